/*
 * Tests the topic posting form opened from category 2's list. form logs in, writes one 800×600 PNG
 * into the public Pictures folder and follows the list's post button. pick clicks the picture
 * button and waits for the flow layout to hold a given number of thumbnails. One test removes a
 * picture, fails a post with the upload dropped, then posts successfully and finds the new topic
 * first in the list; the other checks the title rule and the three-picture cap.
 */
package com.bigkoo.identify.activity;

import static com.bigkoo.identify.activity.TopicListActivityTest.nextIs;
import static org.junit.Assert.*;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.bean.TopicListBean;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** J27: posting a topic with pictures from a category's list. */
public class TopicIssueActivityTest extends TestBase {

    /** A photo in Pictures: the TuSDK stand-in takes the newest. */
    private static TopicIssueActivity form() throws Exception {
        login();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder is created first because ImageIO.write fails when the target directory does
        // not exist.
        dir.mkdirs();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
        TopicListActivity l = start(TopicListActivity.class, extras("id", "2"));
        click(l, R.id.tvRight);
        return start(TopicIssueActivity.class, nextIs(l, TopicIssueActivity.class).getExtras());
    }

    private static ViewGroup pick(TopicIssueActivity a, int shown) {
        ViewGroup flow = a.findViewById(R.id.loFlow);
        click(a, R.id.ivSelect);
        waitFor(() -> flow.getChildCount() == shown);
        return flow;
    }

    @Test
    public void postsTopicWithPicture() throws Exception {
        TopicIssueActivity a = form();
        type(a, R.id.etTitle, "新帖");
        type(a, R.id.etContent, "正文");
        pick(a, 1);
        ViewGroup flow = pick(a, 2);
        // Clicking the second thumbnail removes it, which leaves one picture.
        flow.getChildAt(1).performClick();
        assertEquals(1, flow.getChildCount());
        // With /file/upload dropped, the post must fail and leave no overlay; drop(null) is called
        // before the retry, which then succeeds.
        drop("/file/upload");
        tap(a, R.id.tvPost, "发布失败");
        assertFalse(overlay());
        drop(null);
        click(a, R.id.tvPost);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());

        ListView lv = start(TopicListActivity.class, extras("id", "2")).findViewById(R.id.lv);
        waitFor(() -> lv.getCount() == 3);
        // The new topic is the first of three rows, with an upload URL in its first picture slot
        // and the string "null" in the second, since only one picture was posted.
        TopicListBean b = (TopicListBean) lv.getAdapter().getItem(0);
        assertEquals("新帖", b.getTitle());
        assertTrue(b.getImage()[0].contains("/upload/"));
        assertEquals("null", b.getImage()[1]);
    }

    @Test
    public void needsTitleAndTakesAtMostThreePictures() throws Exception {
        TopicIssueActivity a = form();
        click(a, R.id.tvPost);
        assertEquals("请填写标题！", toast());
        // These are the expected thumbnail counts after each click; the last click leaves the
        // count at 3.
        for (int n : new int[] {1, 2, 3, 3}) {
            pick(a, n); // a 4th is refused
        }
    }
}
