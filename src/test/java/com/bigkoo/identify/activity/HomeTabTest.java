/*
 * Drives the launcher's home tab under Robolectric. It starts MainActivity, waits until the banner
 * and product list have loaded, then checks what they show and which screen each tap opens. The
 * second test turns the shadowed network off and on and edits the JSON from db(). This walks the
 * empty view through its no-network, error and no-data messages and back to a loaded list. The
 * third test gives the Geocoder inside the application's location service a fixed address and
 * checks that only the first fix reaches the scan intent. Timed steps move the main looper's clock
 * forward with later() instead of sleeping.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.application.MainApplication;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** J2 home tab and J29 location, both run by MainFragment inside the launcher. */
public class HomeTabTest extends TestBase {

    /**
     * Runs every main-looper task due within the given number of seconds, so timers such as the
     * banner's picture change fire without real waiting.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Clicks the view with the given id and returns the short class name of the next started
     * intent, such as ".activity.HelpActivity". The name is relative to the app package, so moving
     * the class changes the expected string.
     */
    private static String opens(MainActivity a, int id) {
        click(a, id);
        return next(a).getComponent().getShortClassName();
    }

    @Test
    public void homeShowsBannerAndProducts() {
        MainActivity a = start(MainActivity.class, null);
        ListView lv = a.findViewById(R.id.lv);
        ViewGroup banner = a.findViewById(R.id.topView);
        // onCreate and onResume both fetch the banner: wait for both answers, then 3 pictures and the dots
        waitFor(() -> noCalls() && lv.getAdapter() != null && banner.getChildCount() == 4);
        assertEquals(6, lv.getCount()); // header, 4 products, footer
        // Position 1 is the first product because position 0 is the list header.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("窖藏原浆白酒", text(row, R.id.tvName));
        assertEquals("￥368.00", text(row, R.id.tvPrice));
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        // Three seconds later the banner should have moved from the first picture to the second.
        // The first is left INVISIBLE rather than GONE, which keeps its space in the layout.
        later(3);
        assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());

        // Clicking position 1, the first product after the header, should start a detail screen
        // whose intent carries product id "1".
        lv.performItemClick(null, 1, 0);
        assertEquals("1", next(a).getStringExtra("id"));
        assertEquals(".activity.ProductListActivity", opens(a, R.id.tvMore));
        assertEquals(".activity.TipsActivity", opens(a, R.id.tvRight));
        assertEquals(".activity.HelpActivity", opens(a, R.id.ivHelp));
        assertEquals(".activity.CoustomActivity", opens(a, R.id.ivCustom));
    }

    @Test
    public void emptyViewTellsWhyAndTapRetries() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the current network info so it can be restored after the activity starts with a
        // null active network.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = start(MainActivity.class, null);
        View empty = a.findViewById(R.id.lyEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.no_network), text(empty, R.id.tvEmpty));
        // With the network back, tapping the empty view is expected to retry the load at once,
        // with no resume needed.
        shadowOf(cm).setActiveNetworkInfo(on);
        click(a, R.id.lyEmpty);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(6, lv.getCount());
        assertEquals(View.GONE, empty.getVisibility());

        // The test expects edits to this JSON to change the backend's next answer, so each case
        // below is set up by changing a key.
        JSONObject db = db();
        Object products = db.remove("products"); // the backend fails
        // Built through a controller rather than start(), so the same activity can later be paused
        // and resumed.
        ActivityController<MainActivity> bc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity b = bc.get();
        // Waiting for noCalls() as well makes sure the message read is the one left after every
        // pending request has answered.
        waitFor(() -> noCalls() && b.findViewById(R.id.lyEmpty).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.network_error), text(b.findViewById(R.id.lyEmpty), R.id.tvEmpty));
        db.put("products", products); // back again: coming back to the tab loads the list
        bc.pause().resume();
        waitFor(() -> ((ListView) b.findViewById(R.id.lv)).getCount() == 6);
        assertEquals(View.GONE, b.findViewById(R.id.lyEmpty).getVisibility());
        db.put("products", new JSONArray()); // no products
        // A fresh activity is used so that an empty products array, not a leftover list, decides
        // the message.
        MainActivity c = start(MainActivity.class, null);
        waitFor(() -> c.findViewById(R.id.lyEmpty).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.nodate), text(c.findViewById(R.id.lyEmpty), R.id.tvEmpty));
    }

    @Test
    public void firstFixAddressGoesToScanScreen() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Address addr = new Address(Locale.CHINA);
        addr.setAddressLine(0, "成都市锦江区春熙路88号");
        addr.setFeatureName("春熙路");
        // Reaches through the private client field of the application's location service to its
        // Geocoder, so its shadow answers any coordinates with the one canned address.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(app.locationService, "client"), "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(addr));
        MainActivity a = start(MainActivity.class, null);
        click(a, R.id.ivScan); // no fix yet
        assertNull(next(a).getStringExtra("address"));

        // The coordinates do not matter, because the shadow geocoder returns the same list for any
        // location.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.65);
        l.setLongitude(104.08);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        // Gives the location callback and the geocoding time to run before the scan button is
        // read.
        later(3);
        click(a, R.id.ivScan);
        // The extra joins the address line and the feature name as line + "在" + feature + "附近",
        // which is how the expected string is built.
        assertEquals("成都市锦江区春熙路88号在春熙路附近", next(a).getStringExtra("address"));
        addr.setAddressLine(0, "北京市"); // later fixes are not taken
        // Six more seconds leaves room for any repeated update to re-geocode before the check.
        later(6);
        click(a, R.id.ivScan);
        assertEquals("成都市锦江区春熙路88号在春熙路附近", next(a).getStringExtra("address"));
    }
}
