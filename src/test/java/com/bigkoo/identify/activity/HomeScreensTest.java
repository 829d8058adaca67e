/*
 * Checks the screens reached from the home tab against BackendServer's data: the product and
 * article lists, product detail, tips detail, sharing, help and the dealer list. Tests change the
 * backend's live data through db() before starting a screen, then run the main looper until
 * answers from other threads arrive. The helpers read rows by asking the adapter for a fresh view,
 * open whatever activity a captured intent names, and return the text an empty view settles on.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.util.TimeUtil;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J3, J4, J7, J8, J9, J24: the screens reached from the home tab. */
public class HomeScreensTest extends TestBase {

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent i) throws Exception {
        // Loads the activity class named in the intent's component by reflection, so callers need
        // not know which screen was started.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static View row(ListView lv, int pos) {
        // Passing no convertView makes the adapter build a new row, so any position can be read,
        // even one that is not on screen.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }


    /** Starts the screen and returns the text its empty view comes to show. */
    private static String why(Class<? extends Activity> cls) {
        Activity a = start(cls, null);
        TextView t = a.findViewById(R.id.tvEmpty);
        waitFor(() -> t.getVisibility() == View.VISIBLE);
        return t.getText().toString();
    }

    @Test
    public void listsTellWhyTheyAreEmpty() throws Exception {
        JSONObject db = db();
        String[] tables = {"products", "articles"};
        for (String t : tables) {
            db.remove(t); // the backend fails
        }
        String err = "网络错误，点击重试";
        assertEquals(err, why(ProductListActivity.class));
        assertEquals(err, why(TipsActivity.class));
        // Restoring each table as an empty array lets the same requests succeed with no rows, and
        // that must show a different message from a failure.
        for (String t : tables) {
            db.put(t, new JSONArray());
        }
        assertEquals("暂无数据", why(ProductListActivity.class));
        assertEquals("暂无数据", why(TipsActivity.class));
    }

    @Test
    public void unknownProductShowsEmptyView() {
        // No product has id 99, so the detail screen must show its empty view and hide the product
        // layout.
        ProductDetialActivity a = start(ProductDetialActivity.class, extras("id", "99"));
        waitFor(() -> a.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rlProduct).getVisibility());
    }

    @Test
    public void tipsPageOnScrollToTheEnd() throws Exception {
        TipsActivity a = start(TipsActivity.class, null);
        ListView lv = list(a);
        ListAdapter first = lv.getAdapter();
        assertEquals(11, lv.getCount()); // 10 articles and the footer
        scrollToEnd(lv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvFoot).getVisibility());
        waitFor(() -> lv.getCount() > 11);
        // Three more articles arrive, giving 13 rows plus the footer, and row 10 is the first of
        // them.
        assertEquals(14, lv.getCount());
        assertSame(first, lv.getAdapter()); // added below, the list is not reset
        assertEquals("包装细节辨真伪", text(row(lv, 10), R.id.tvTitle));
        scrollToEnd(lv);
        // A further scroll to the end leaves the footer hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tvFoot).getVisibility());
    }

    @Test
    public void productWithoutParametersShows() throws Exception {
        // With parameterList removed from the first product, the detail screen, the product list
        // and the home list must all still show it.
        db().getJSONArray("products").getJSONObject(0).remove("parameterList");
        ProductDetialActivity a = start(ProductDetialActivity.class, extras("id", "1"));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvProName).equals("窖藏原浆白酒"));
        assertEquals(View.GONE, a.findViewById(R.id.tvMoreName1).getVisibility());
        assertEquals("窖藏原浆白酒", text(row(list(start(ProductListActivity.class, null)), 0), R.id.tvName));
        ListView home = start(MainActivity.class, null).findViewById(R.id.lv);
        waitFor(() -> home.getCount() == 6);
        assertEquals("窖藏原浆白酒", text(row(home, 1), R.id.tvName));
    }

    @Test
    public void productListOpensDetail() throws Exception {
        ProductListActivity a = start(ProductListActivity.class, null);
        ListView lv = list(a);
        assertEquals(4, lv.getCount());
        assertEquals("古法酱香老酒", text(row(lv, 1), R.id.tvName));
        assertEquals("￥588.00", text(row(lv, 1), R.id.tvPrice));
        // Clicking position 1 must pass that product's id as the string extra "2", not its
        // position.
        lv.performItemClick(null, 1, 1);
        Intent i = next(a);
        assertEquals(ProductDetialActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("id"));
    }

    @Test
    public void productDetailShowsProductDialsAndShares() throws Exception {
        ProductDetialActivity a = start(ProductDetialActivity.class, extras("id", "1"));
        View v = a.getWindow().getDecorView();
        ListView lv = list(a);
        waitFor(() -> lv.getCount() == 3); // header and two detail pictures
        assertEquals("窖藏原浆白酒", text(v, R.id.tvProName));
        assertEquals("￥368.00", text(v, R.id.tvProductPrice));
        assertEquals("浓香型", text(v, R.id.tvProType));
        assertEquals("酒精度:", text(v, R.id.tvMoreName1));
        assertEquals("阴凉干燥处", text(v, R.id.tvCoetent4));
        click(a, R.id.tvPhone);
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is a tel: URI that keeps the parentheses, and ACTION_DIAL opens
        // the dialer without placing a call.
        assertEquals("tel:(0100)55501234", dial.getDataString());
        click(a, R.id.tvRight);
        assertEquals(ShareActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void shareHandsTextToChooserAndCloses() {
        ShareActivity a = start(ShareActivity.class, null);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // ShareActivity is already finishing once it has started the chooser.
        assertTrue(a.isFinishing());
    }

    @Test
    public void tipsOpenArticle() throws Exception {
        TipsActivity a = start(TipsActivity.class, null);
        ListView lv = list(a);
        assertEquals("看酒花辨真假", text(row(lv, 0), R.id.tvTitle));
        lv.performItemClick(null, 0, 0);
        TipsDetialActivity d = open(next(a));
        View v = d.getWindow().getDecorView();
        waitFor(() -> !text(v, R.id.tvDate).isEmpty());
        assertEquals("看酒花辨真假", text(v, R.id.tvTipsTitle));
        // The expected date goes through TimeUtil.getTime as well, so the check holds in any
        // default time zone.
        assertEquals(TimeUtil.getTime(1690000000000L), text(v, R.id.tvDate));
        WebView web = d.findViewById(R.id.tvContent);
        // Only the path suffix is checked, so the host the content is loaded from does not matter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/article/detail/content/1.jhtml"));
    }

    @Test
    public void helpShowsEachPicture() {
        HelpActivity a = start(HelpActivity.class, null);
        ListView lv = a.findViewById(R.id.lvHelp);
        int[] pics = {R.mipmap.help1, R.mipmap.help2, R.mipmap.help3};
        // Help pictures are local resources, so rows are checked at once without waiting, and each
        // must come from its resource in order.
        assertEquals(pics.length, lv.getCount());
        for (int i = 0; i < pics.length; i++) {
            assertEquals(pics[i], shadowOf(((ImageView) row(lv, i)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void dealersListed() {
        CoustomActivity a = start(CoustomActivity.class, null);
        ListView lv = a.findViewById(R.id.lv);
        // Three dealers come from the backend, and each row shows its label and value in one text.
        waitFor(() -> lv.getCount() == 3);
        assertEquals("商家： 成都春熙路专卖店", text(row(lv, 0), R.id.tvName));
        assertEquals("联系电话： 02888886666", text(row(lv, 0), R.id.tvPhone));
    }
}
