/*
 * Checks that favouriting product 3 from its detail screen stores it once. A second tap reports it
 * as already saved, and the favourites screen then lists only that product above the footer.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;

import org.junit.Test;

/** J5: tvMyfav on the product detail. */
public class ProductDetialActivityTest extends TestBase {

    @Test
    public void favouriteIsStored() {
        login();
        ProductDetialActivity a = start(ProductDetialActivity.class, extras("id", "3"));
        click(a, R.id.tvMyfav);
        waitFor(() -> "收藏成功".equals(toast()));
        click(a, R.id.tvMyfav);
        waitFor(() -> "已收藏".equals(toast()));
        ListView lv = start(MyfavActivity.class, null).findViewById(R.id.lv);
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("庄园干红葡萄酒", text(lv.getChildAt(0), R.id.tvName));
    }
}
