/*
 * Drives the NFC scanning screen with Robolectric. Helpers switch the shadow NFC adapter on or
 * off, build a tag-discovered intent from a hex id, and wait for the activity's next started
 * intent. One test follows a logged-in scan from the home scan button to the result screen, the
 * capture path and the records tab, checking the scan count each time. The other starts with NFC
 * disabled, checks the settings and capture buttons, then re-enables NFC and resumes the activity
 * before feeding two more tags.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.fragment.RecordFragmentTest;

import java.util.HexFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J10: NFC scan from home ivScan; NFC off, unknown tag, logged-out branch. */
public class ScanningActivityTest extends TestBase {

    /**
     * The NFC feature is always declared present before the adapter is looked up, so only the
     * adapter's enabled state changes with on.
     */
    static void nfc(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on);
    }

    /**
     * id must be an even-length hex string, or parseHex throws; 04A1B2C3D4E580 gives a 7-byte tag
     * id, sent with one technology entry and its sak and atqa extras.
     */
    static Intent tag(String id) {
        Bundle a = new Bundle();
        a.putShort("sak", (short) 8);
        a.putByteArray("atqa", new byte[]{4, 0});
        Tag t = Tag.createMockTag(HexFormat.of().parseHex(id), new int[]{1}, new Bundle[]{a}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, t);
    }

    /**
     * The one-element array lets the lambda keep the intent it polls for; the result is the first
     * non-null value of next(a).
     */
    static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    /**
     * An explicit intent's component holds the target's class name, so comparing names is enough.
     */
    static void is(Class<?> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    @Test
    public void loggedInScanCountsOnceAndShowsInRecords() throws Exception {
        nfc(true);
        login();
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.ivScan);
        // The scan button must lead to ScanningActivity, and that same intent is replayed into a
        // freshly built controller.
        Intent i = next(home);
        is(ScanningActivity.class, i);
        ActivityController<ScanningActivity> c = Robolectric.buildActivity(ScanningActivity.class, i).setup();
        // With NFC on, the NFC-off panel rlNfc stays hidden.
        assertEquals(View.GONE, c.get().findViewById(R.id.rlNfc).getVisibility());
        // newIntent hands the tag to the running activity as a tag-discovered intent.
        c.newIntent(tag("04A1B2C3D4E580"));
        i = started(c.get());
        is(ScanResultTrueActivity.class, i);
        assertEquals("04A1B2C3D4E580", i.getStringExtra("code"));
        // The first scan of this tag shows 1次 (1 time); scanning the same code again through
        // tvCapture must show 2.
        assertEquals("1次", count(i));
        click(c.get(), R.id.tvCapture);
        assertEquals("2次", count(CaptureActivityTest.decode(next(c.get()), "04A1B2C3D4E580")));

        // The new home's records list must count 3: the two scan rows plus the footer, as in
        // RecordFragmentTest, where a lone footer counts 1.
        MainActivity home2 = start(MainActivity.class, null);
        ListView lv = RecordFragmentTest.records(home2);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("标签编号： 04A1B2C3D4E580", text(lv.getAdapter().getView(0, null, lv), R.id.tvCardID));
        lv.performItemClick(null, 0, 0);
        // Still 2: opening the result screens through count() and through the record row did not
        // raise the count.
        assertEquals("2次", count(next(home2)));
    }

    /** The scan count that the result screen opened by this intent shows. */
    private static String count(Intent i) {
        return text(ScanResultTest.show(i.getStringExtra("code")).getWindow().getDecorView(), R.id.tvScanCount);
    }

    @Test
    public void nfcOffUnknownTagAndLoggedOut() {
        nfc(false);
        // The address extra is given so the test can check that it is passed on to capture and to
        // the failure screen.
        ActivityController<ScanningActivity> c = Robolectric.buildActivity(ScanningActivity.class, new Intent().putExtra("address", "成都")).setup();
        ScanningActivity s = c.get();
        // With NFC off, the rlNfc prompt shows, layoutScan is hidden, and clicking the prompt must
        // start the system NFC settings action.
        assertEquals(View.VISIBLE, s.findViewById(R.id.rlNfc).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.layoutScan).getVisibility());
        click(s, R.id.rlNfc);
        assertEquals("android.settings.NFC_SETTINGS", next(s).getAction());
        click(s, R.id.tvCapture);
        Intent i = next(s);
        is(CaptureActivity.class, i);
        assertEquals("成都", i.getStringExtra("address"));

        // After NFC is re-enabled, a pause and resume cycle is enough for the two panels to swap.
        nfc(true);
        c.pause().resume();
        assertEquals(View.GONE, s.findViewById(R.id.rlNfc).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.layoutScan).getVisibility());
        // This id is expected to fail: ScanResultFlaseActivity opens with the address forwarded,
        // and a verification-failed toast appears.
        c.newIntent(tag("04A1B2C3D4E5FF"));
        i = started(s);
        is(ScanResultFlaseActivity.class, i);
        assertEquals("成都", i.getStringExtra("address"));
        assertEquals("验证失败!", toast());
        // A different id still succeeds after a failed one.
        c.newIntent(tag("04A1B2C3D4E581"));
        is(ScanResultTrueActivity.class, started(s));
    }
}
