/*
 * Starts MainActivity and taps each bottom tab in turn. After each tap it checks that exactly the
 * matching fragment is the only one not hidden. The home list is awaited first, so its load is
 * finished before the tab switches begin. Ends on the home tab and checks that the launcher is
 * still open.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.fragment.MainFragment;
import com.bigkoo.identify.fragment.MeFragment;
import com.bigkoo.identify.fragment.RecordFragment;
import com.bigkoo.identify.fragment.TopicFragment;

import org.junit.Test;

/** J1: the launcher holds the four tabs; tapping one shows its fragment. */
public class MainActivityTest extends TestBase {

    /**
     * Returns the one attached fragment that is not hidden, and fails the test if a second visible
     * one is found. Returns null when every fragment is hidden.
     */
    private static Fragment shown(MainActivity a) {
        Fragment visible = null;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertTrue("only one tab shows", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsShowTheirFragments() {
        MainActivity a = start(MainActivity.class, null);
        assertTrue(shown(a) instanceof MainFragment);
        ListView home = (ListView) a.findViewById(R.id.lv);
        // More than two items means products have arrived beyond the header and footer rows.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 2);
        assertEquals("首页", text(a.findViewById(R.id.content), R.id.tvTitle));

        click(a, R.id.tabTopic);
        assertTrue(shown(a) instanceof TopicFragment);
        click(a, R.id.tabRecord);
        assertTrue(shown(a) instanceof RecordFragment);
        click(a, R.id.tabMe);
        assertTrue(shown(a) instanceof MeFragment);
        click(a, R.id.tabHome);
        assertTrue(shown(a) instanceof MainFragment);
        // Switching tabs must not finish the launcher.
        assertFalse(a.isFinishing());
    }
}
