/*
 * Checks the topics tab and a category's topic list. t reads a text view from an activity's
 * window, and nextIs asserts the class of the activity's next intent; the other topic tests also
 * use both helpers. One test follows a category from the tab to its list. The other checks an
 * empty category, a redirect to login when posting while logged out, and that scrolling adds a
 * second page below the first.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.bean.TopicListBean;
import com.bigkoo.identify.fragment.TopicFragment;

import org.junit.Test;

/** J25: topics tab → a category's topics, paging on scroll. */
public class TopicListActivityTest extends TestBase {

    static String t(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns the intent so that callers can start the target with its extras.
     */
    static Intent nextIs(Activity a, Class<?> c) {
        Intent i = next(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }


    @Test
    public void topicsTabOpensCategoryTopics() {
        MainActivity m = start(MainActivity.class, null);
        click(m, R.id.tabTopic);
        // The topics fragment is taken as the fragment at index 1 after tabTopic is clicked.
        View tab = ((TopicFragment) m.getFragmentManager().getFragments().get(1)).getView();
        ListView lv = tab.findViewById(R.id.lv);
        ViewGroup banner = tab.findViewById(R.id.topView);
        // head + 3 rows; banner 2: 2 pictures + dots
        waitFor(() -> lv.getCount() == 4 && banner.getChildCount() == 3);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("真假鉴别", text(row, R.id.tvTitle));
        // Row 1 is the first category, after the header row.
        lv.performItemClick(row, 1, 1);

        // Started from the click's extras, the list shows the category's name as its title.
        TopicListActivity l = start(TopicListActivity.class, nextIs(m, TopicListActivity.class).getExtras());
        assertEquals("真假鉴别", t(l, R.id.tvTitle));
        ListView topics = l.findViewById(R.id.lv);
        waitFor(() -> topics.getCount() == 3);
        assertEquals("扫描次数多说明什么", text(topics.getAdapter().getView(0, null, topics), R.id.tvTitle));
    }

    @Test
    public void emptyCategoryPagingAndLoggedOutPost() throws Exception {
        // Category 3 starts empty, and posting from it while logged out must go to LoginActivity.
        TopicListActivity l = start(TopicListActivity.class, extras("id", "3"));
        waitFor(() -> t(l, R.id.tvEmpty).equals("暂无数据"));
        click(l, R.id.tvRight);
        nextIs(l, LoginActivity.class);

        login();
        // After eleven topics are added, the first page gives 11 in getCount and scrolling gives
        // one more. t0, added first, is item 10, the last of the eleven.
        for (int i = 0; i < 11; i++) {
            add("topics", "id", "t" + i, "topicCategoryId", "3", "title", "t" + i, "content", "c", "time", "1700000000000");
        }
        TopicListActivity p = start(TopicListActivity.class, extras("id", "3"));
        ListView lv = p.findViewById(R.id.lv);
        waitFor(() -> lv.getCount() == 11);
        ListAdapter first = lv.getAdapter();
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 12);
        assertSame(first, lv.getAdapter()); // added below, the list is not reset
        assertEquals("t0", ((TopicListBean) lv.getAdapter().getItem(10)).getTitle());
    }
}
