/*
 * Covers a topic's detail screen opened from a category's list, its comment list and comment box,
 * and the report screen for a comment. open builds the list for category 1, clicks a row and
 * starts the detail screen with the extras of the resulting intent. comments waits for the comment
 * list to reach a given adapter count. The tests check posting after a login redirect, empty
 * comments, paging on scroll, and reporting with and without login, including a report that fails.
 */
package com.bigkoo.identify.activity;

import static com.bigkoo.identify.activity.TopicListActivityTest.nextIs;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;

import org.junit.Test;

/** J26: a topic with its pictures and comments; J28: reporting a comment. */
public class TopicDetialActivityTest extends TestBase {

    /**
     * Waits for three rows in category 1 before clicking position; the detail screen is started
     * fresh from the extras of the intent the click produced.
     */
    static TopicDetialActivity open(int position) {
        TopicListActivity l = start(TopicListActivity.class, extras("id", "1"));
        ListView lv = l.findViewById(R.id.lv);
        waitFor(() -> lv.getCount() == 3);
        lv.performItemClick(null, position, position);
        return start(TopicDetialActivity.class, nextIs(l, TopicDetialActivity.class).getExtras());
    }

    /**
     * rows is the full adapter count, so 4 means two comments between the header and the footer.
     */
    static ListView comments(TopicDetialActivity d, int rows) {
        ListView lv = d.findViewById(R.id.lvComment);
        waitFor(() -> lv.getCount() == rows); // head + rows + foot
        return lv;
    }

    @Test
    public void topicShowsAndTakesComments() {
        TopicDetialActivity d = open(1);
        assertEquals("如何看瓶盖辨真假", TopicListActivityTest.t(d, R.id.tvTopicTitle));
        ImageView pic = (ImageView) ((ViewGroup) d.findViewById(R.id.imageLayout)).getChildAt(0);
        assertNotNull(pic.getDrawable());
        ListView lv = comments(d, 4);
        // Position 1 is the first comment, just after the header.
        assertEquals("学到了，谢谢分享", text(lv.getAdapter().getView(1, null, lv), R.id.tvDetial));

        type(d, R.id.etComment, "不错");
        click(d, R.id.tvComment);
        // Posting while logged out must open LoginActivity; after login, the same click posts the
        // typed text.
        nextIs(d, LoginActivity.class);
        login();
        click(d, R.id.tvComment);
        // A count of 5 means one comment was added; it sits at position 3, the last row before the
        // footer.
        waitFor(() -> lv.getCount() == 5);
        assertEquals("评论成功", toast());
        assertEquals("不错", text(lv.getAdapter().getView(3, null, lv), R.id.tvDetial));
        // Reopening topic 1 also shows 5 rows, so the comment was stored and not only displayed.
        comments(open(1), 5);
    }

    @Test
    public void commentsPageEmptyOneRefusedUnknownReportFails() throws Exception {
        login();
        // Eleven comments under topic 2 give 12 rows at first (header, ten comments, footer) and
        // 13 after scrolling.
        for (int i = 0; i < 11; i++) {
            add("topics", "id", "c" + i, "parentId", "2", "content", "c" + i, "time", "1700000000000");
        }
        TopicDetialActivity d = open(0);
        // Clicking post with an empty box must toast that a comment cannot be empty.
        click(d, R.id.tvComment);
        assertEquals("评论不能为空", toast());
        ListView lv = comments(d, 12);
        ListAdapter first = lv.getAdapter();
        scrollToEnd(lv);
        waitFor(() -> lv.getCount() == 13);
        assertSame(first, lv.getAdapter()); // added below, the list is not reset
        assertEquals("c10", text(lv.getAdapter().getView(11, null, lv), R.id.tvDetial));

        // The report for id 99 is expected to fail: picking the first reason must finish the
        // screen with a failure toast.
        TopicReportActivity r = start(TopicReportActivity.class, extras("id", "99"));
        ((GridView) r.findViewById(R.id.gvReport)).performItemClick(null, 0, 0);
        waitFor(r::isFinishing);
        assertEquals("举报失败！", toast());
    }

    @Test
    public void commentIsReported() {
        TopicDetialActivity d = open(1);
        ListView lv = comments(d, 4);
        // getView on row 2 builds the second comment's view, whose report button asks for login
        // first.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.layoutReport).performClick();
        assertEquals("请登录！", toast());
        nextIs(d, LoginActivity.class);
        login();
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.layoutReport).performClick();
        TopicReportActivity r = start(TopicReportActivity.class, nextIs(d, TopicReportActivity.class).getExtras());
        GridView g = r.findViewById(R.id.gvReport);
        // Five reasons are shown, the first being 广告 (advertisement); clicking it must finish the
        // screen with a success toast.
        assertEquals(5, g.getCount());
        View cell = g.getAdapter().getView(0, null, g);
        assertEquals("广告", ((TextView) cell).getText());
        g.performItemClick(cell, 0, 0);
        waitFor(r::isFinishing);
        assertEquals("举报成功", toast());
    }
}
