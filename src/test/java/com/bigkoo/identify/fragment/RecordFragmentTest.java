/*
 * Checks the records tab on the home screen, logged out and logged in. records clicks the tab and
 * returns the list view of the first RecordFragment found, or null. scroll asserts that a page is
 * appended without replacing the adapter. With 25 scan logs, one test walks three pages, then logs
 * out and back in to see the list cleared and reset to page 1. The other checks the login prompt
 * and the empty state.
 */
package com.bigkoo.identify.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.activity.LoginActivity;
import com.bigkoo.identify.activity.MainActivity;
import com.bigkoo.identify.bean.MyInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J15: the records tab, logged out and logged in, with paging. */
public class RecordFragmentTest extends TestBase {

    /**
     * Looks through every attached fragment rather than using an index; returns null when none is
     * a RecordFragment.
     */
    public static ListView records(MainActivity home) {
        click(home, R.id.tabRecord);
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof RecordFragment) return (ListView) f.getView().findViewById(R.id.lv);
        }
        return null;
    }

    /** Scrolls to the list's end and waits for the next page, added below without resetting the list. */
    public static void scroll(ListView lv) {
        ListAdapter before = lv.getAdapter();
        int n = lv.getCount();
        scrollToEnd(lv);
        scrollToEnd(lv); // a second callback before the answer asks for nothing more
        // n is the count before scrolling, so the wait ends only once noCalls() holds and the
        // count has changed.
        waitFor(() -> noCalls() && lv.getCount() != n);
        assertSame(before, lv.getAdapter());
    }

    private static String card(ListView lv, int position) {
        // substring(6) strips the six-character label 标签编号： and its space, so only the code is
        // compared.
        return text(lv.getAdapter().getView(position, null, lv), R.id.tvCardID).substring(6);
    }

    @Test
    public void scansPageByPageAndOpenResult() throws Exception {
        login();
        String[] codes = {"04A1B2C3D4E580", "04A1B2C3D4E581", "04A1B2C3D4E582"};
        // Trace: counts are rows plus a footer (10+1, 20+1, 25+1). Newest first, row 0 is log 24
        // (24 % 3 = 0), row 10 is log 14 (codes[2]) and row 20 is log 4 (codes[1]).
        for (int i = 0; i < 25; i++) add("logs", "id", "" + i, "member", "13812345678", "time", "1700000000000", "code", codes[i % 3]);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        ListView lv = records(home);
        waitFor(() -> noCalls() && lv.getAdapter() != null);
        assertEquals(11, lv.getAdapter().getCount());
        assertEquals(codes[0], card(lv, 0));
        lv.performItemClick(null, 0, 0);
        assertEquals(codes[0], next(home).getStringExtra("code"));

        scroll(lv);
        assertEquals(21, lv.getCount());
        assertEquals(codes[0], card(lv, 0));
        assertEquals(codes[2], card(lv, 10));
        scroll(lv);
        assertEquals("page 3", 26, lv.getCount());
        assertEquals(codes[1], card(lv, 20));

        // Logging out and resuming must drop every row; logging in again and resuming reloads from
        // the first page, not the third.
        MyInfoBean.getInstance().logout();
        c.pause().resume();
        assertEquals(1, lv.getCount()); // only the footer: no rows left from the user
        login();
        c.pause().resume();
        waitFor(() -> noCalls() && lv.getCount() == 11);
        assertEquals(codes[0], card(lv, 0)); // page 1 again
    }

    @Test
    public void loggedOutPromptAndNoScans() {
        MainActivity home = start(MainActivity.class, null);
        // The list's parent holds the empty-state text and the login button.
        View root = (View) records(home).getParent();
        assertEquals("请先登录", text(root, R.id.tvEmpty));
        root.findViewById(R.id.tvLogin).performClick();
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());

        login();
        View in = (View) records(start(MainActivity.class, null)).getParent();
        // Logged in with no logs, the empty text changes to 暂无数据 (no data) and the login button is
        // hidden.
        waitFor(() -> "暂无数据".equals(text(in, R.id.tvEmpty)));
        assertEquals(View.GONE, in.findViewById(R.id.tvLogin).getVisibility());
    }
}
