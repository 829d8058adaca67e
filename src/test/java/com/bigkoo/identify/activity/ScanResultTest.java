/*
 * Checks the genuine-result screen for known tags and how it hands an unknown code to the
 * fake-result screen. It also checks the fake screen's report and close actions. show() starts the
 * genuine screen with a code and waits until the product panel appears, which marks the tag lookup
 * as done. Texts are compared as read from the decor view.
 */
package com.bigkoo.identify.activity;

import static com.bigkoo.identify.activity.ScanningActivityTest.is;
import static com.bigkoo.identify.activity.ScanningActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;

import org.junit.Test;

/** J12: the genuine result screen; J13: the fake result screen. */
public class ScanResultTest extends TestBase {

    /**
     * Starts the genuine screen for the given code and returns once the product panel is visible.
     */
    static ScanResultTrueActivity show(String code) {
        ScanResultTrueActivity a = start(ScanResultTrueActivity.class, extras("code", code));
        waitFor(() -> a.findViewById(R.id.rlProduct).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void showsTagAndOpensDetailAndShare() {
        ScanResultTrueActivity a = show("04A1B2C3D4E582"); // scanned 4 times before; showing it counts no scan
        View v = a.getWindow().getDecorView();
        String shown = "";
        // Each field's text is joined with a bar, so a single comparison shows every mismatch at
        // once.
        for (int id : new int[]{R.id.tvName, R.id.tvTypeValue, R.id.tvCat, R.id.tvCardID, R.id.tvProNum, R.id.tvScanCount, R.id.tvScanRemind})
            shown += text(v, id) + "|";
        assertEquals("产品名称： 庄园干红葡萄酒|产品规格： 750ml|产品类型： 葡萄酒|标签编号： 04A1B2C3D4E582|生产编号： 20221020C|4次|(多次扫描请谨慎购买！)|", shown);
        // Either of the two days is accepted for the production date.
        assertTrue(text(v, R.id.tvDate).matches("生产时间： 2022-10-(19|20)"));
        click(a, R.id.tvButton);
        Intent i = next(a);
        is(ProductDetialActivity.class, i);
        assertEquals("3", i.getStringExtra("id"));
        click(a, R.id.tvRight);
        is(ShareActivity.class, next(a));
    }

    @Test
    public void fewScansAndUnknownTag() {
        View v = show("04A1B2C3D4E580").getWindow().getDecorView();
        // A count of 0 selects the reassuring remind text instead of the warning shown for 4
        // scans.
        assertEquals("0次", text(v, R.id.tvScanCount));
        assertEquals("(此商品是正品请放下购买)", text(v, R.id.tvScanRemind));

        // An unknown code starts the fake-result screen and finishes this one.
        ScanResultTrueActivity b = start(ScanResultTrueActivity.class, extras("code", "FF"));
        is(ScanResultFlaseActivity.class, started(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void fakeResultReportsOrCloses() {
        ScanResultFlaseActivity a = start(ScanResultFlaseActivity.class, extras("address", "成都"));
        // Reporting passes the address on to the report form.
        click(a, R.id.btrop);
        Intent i = next(a);
        is(ProductReportActivity.class, i);
        assertEquals("成都", i.getStringExtra("address"));
        // tvAgain only finishes the fake screen.
        click(a, R.id.tvAgain);
        assertTrue(a.isFinishing());
    }
}
