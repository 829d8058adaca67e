/*
 * Tests the favourites screen: opening an entry by tap, deleting one by swipe, paging through 25
 * favourites, and routing to login when logged out. favs() writes favourites straight into the
 * backend JSON. touch() replays a down, move and up gesture so the list's swipe and click handling
 * run as they would on a device. names() reads titles from the adapter items rather than from
 * views, so rows outside the screen are counted too.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.bean.MyfavBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J6: Me → tvFav → MyfavActivity. */
public class MyfavActivityTest extends TestBase {

    /** Adds products "1".."n" (new ones named 酒i) to the seed user's favourites, oldest first. */
    private static void favs(int n) throws Exception {
        JSONObject db = db();
        for (int i = 1; i <= n; i++) {
            // The four seed products already exist, so only from 5 upward is a minimal product
            // added, with an empty parameter list, for each favourite to point at.
            if (i > 4) {
                db.getJSONArray("products").put(new JSONObject().put("id", "" + i).put("fullName", "酒" + i)
                        .put("parameterList", new JSONArray()));
            }
            // Each favourite links the seed member to the product id, stored as a string.
            db.getJSONArray("favorites").put(new JSONObject().put("member", "13812345678").put("productId", "" + i));
        }
    }

    /**
     * Sends DOWN at x1, then MOVE and UP at x2, 50 ms apart at height y. Equal x values make a
     * tap, and x1 right of x2 makes a leftward swipe. The looper then runs for one second so
     * animations and delayed clicks finish.
     */
    private static void touch(View v, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], i == 0 ? x1 : x2, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> names(ListView lv) {
        List<String> l = new ArrayList<>();
        // Stops before the footer views, so only favourite items are cast to MyfavBean.
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            l.add(((MyfavBean) lv.getItemAtPosition(i)).getTitle());
        }
        return l;
    }

    @Test
    public void openAndSwipeDelete() throws Exception {
        login();
        favs(2);
        MainActivity m = start(MainActivity.class, null);
        click(m, R.id.tabMe);
        click(m, R.id.tvFav);
        Intent i = next(m);
        MyfavActivity a = Robolectric.buildActivity(MyfavActivity.class, i).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // More than one child means at least one row besides the footer has been laid out.
        waitFor(() -> lv.getChildCount() > 1);
        View row = lv.getChildAt(0);
        // Product 2, the last favourite added, shows first.
        assertEquals("古法酱香老酒", text(row, R.id.tvName));
        float y = row.getTop() + row.getHeight() / 2f, w = lv.getWidth();
        // A tap in the middle of the row opens that product's detail.
        touch(lv, w / 2, w / 2, y);
        Intent detail = next(a);
        assertEquals(ProductDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));

        // A left swipe from near the right edge reveals the delete button, and a tap on that same
        // edge spot presses it.
        touch(lv, w - 10, w / 4, y);
        touch(lv, w - 10, w - 10, y);
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(List.of("窖藏原浆白酒"), names(lv));
        // A new screen loads from the backend again, which confirms the delete was stored and not
        // only taken off the list.
        ListView again = start(MyfavActivity.class, null).findViewById(R.id.lv);
        waitFor(() -> again.getChildCount() > 1);
        assertEquals(List.of("窖藏原浆白酒"), names(again));
    }

    @Test
    public void pagingAndEmpty() throws Exception {
        MainActivity m = start(MainActivity.class, null);
        click(m, R.id.tabMe);
        click(m, R.id.tvFav);
        // While logged out, favourites route to login.
        assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
        login();
        MyfavActivity a = start(MyfavActivity.class, null);
        // Logged in with no favourites, the empty text is shown.
        waitFor(() -> a.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);

        favs(25);
        MyfavActivity f = start(MyfavActivity.class, null);
        ListView lv = f.findViewById(R.id.lv);
        // The first page holds ten favourites.
        waitFor(() -> names(lv).size() == 10);
        ListAdapter first = lv.getAdapter();
        // Each scroll to the end should add one page: ten, then 20, then the last 5.
        for (int n : new int[] {20, 25}) {
            scrollToEnd(lv);
            waitFor(() -> names(lv).size() >= n);
        }
        assertEquals(25, names(lv).size());
        // A set of the names checks that no page was loaded twice.
        assertEquals(25, new HashSet<>(names(lv)).size());
        assertSame(first, lv.getAdapter()); // pages are added below, the list is not reset
        lv.performItemClick(null, 25, 25); // the footer opens nothing
        assertNull(next(f));
    }
}
