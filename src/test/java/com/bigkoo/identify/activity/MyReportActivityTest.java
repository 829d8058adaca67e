/*
 * Seeds ten reports for the seed member and opens my reports from the Me tab. It checks the first
 * page, a second page loaded by scrolling, and the detail screen of the report on that page. Rows
 * come newest-last-added first, so p9 leads. A footer row follows the items and opens nothing when
 * clicked.
 */
package com.bigkoo.identify.activity;

import static com.bigkoo.identify.activity.ScanningActivityTest.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.fragment.RecordFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J16: my reports with paging, and a report's detail. */
public class MyReportActivityTest extends TestBase {

    @Test
    public void reportsPageAndOpenDetail() throws Exception {
        login();
        // Ten added reports fill exactly one page. Together with the report already in the seed
        // data, that leaves a second page of one row.
        for (int i = 0; i < 10; i++) add("reports", "member", "13812345678", "productName", "p" + i, "time", "1700000000000", "status", "false");
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.tabMe);
        click(home, R.id.tvRep);
        MyReportActivity a = Robolectric.buildActivity(MyReportActivity.class, next(home)).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // Ten rows plus the footer.
        assertEquals(11, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("p9", text(row, R.id.tvName));
        assertEquals("处理中", text(row, R.id.tvStatus));

        // Scrolling to the end loads the next page: one more row brings the count from 11 to 12.
        RecordFragmentTest.scroll(lv);
        assertEquals(12, lv.getAdapter().getCount());
        row = lv.getAdapter().getView(10, null, lv);
        assertEquals("窖藏原浆白酒", text(row, R.id.tvName));
        assertEquals("已处理", text(row, R.id.tvStatus));
        assertEquals("地址： 四川省成都市武侯区某小卖部", text(row, R.id.tvAddress));
        lv.performItemClick(null, 11, 11); // the footer opens nothing
        assertNull(next(a));

        // Position 10 is the seed report on the second page. Its detail shows the processed status
        // icon and a list with two items.
        lv.performItemClick(row, 10, 10);
        Intent i = next(a);
        is(ReportDetialActivity.class, i);
        ReportDetialActivity d = Robolectric.buildActivity(ReportDetialActivity.class, i).setup().get();
        View v = d.getWindow().getDecorView();
        assertEquals("窖藏原浆白酒", text(v, R.id.tvRepName));
        assertEquals("王先生", text(v, R.id.tvRepPeople));
        assertEquals(R.mipmap.ic_replist_status_true, shadowOf(d.findViewById(R.id.ivStatus).getBackground()).getCreatedFromResId());
        assertEquals(2, ((ListView) d.findViewById(R.id.lv)).getAdapter().getCount());
    }
}
