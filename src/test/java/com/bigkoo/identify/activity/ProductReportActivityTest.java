/*
 * Tests the fake-report form: filling it, attaching a picture, and sending it to the backend. It
 * also checks the rules for logged-out users, missing fields and the three-picture limit. form()
 * copies a PNG into the public pictures folder before starting the screen, and fills every field
 * with fixed text except the reporter name, which it takes from the argument. pictures() clicks
 * the picker and counts thumbnails in the flow layout.
 */
package com.bigkoo.identify.activity;

import static com.bigkoo.identify.activity.ScanningActivityTest.is;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.ViewGroup;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;

/** J14: reporting a fake, with a picture; logged-out, empty-field and picture-limit rules. */
public class ProductReportActivityTest extends TestBase {

    private static ProductReportActivity form(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Files.copy throws if p.png already exists, so each test is expected to begin with empty
        // storage.
        Files.copy(Paths.get("stubs/backend/img/product.png"), new File(dir, "p.png").toPath());
        // The address extra is expected to prefill the address field.
        ProductReportActivity a = start(ProductReportActivity.class, extras("address", "成都某店"));
        type(a, R.id.etProductName, "窖藏原浆白酒");
        type(a, R.id.etName, name);
        type(a, R.id.etPhone, "13900000000");
        return a;
    }

    /**
     * Clicks the picture button the given number of times, waiting each time for a new thumbnail,
     * and returns the final thumbnail count.
     */
    private static int pictures(ProductReportActivity a, int clicks) {
        ViewGroup flow = (ViewGroup) a.findViewById(R.id.loFlow);
        for (int i = 0; i < clicks; i++) {
            int n = flow.getChildCount();
            click(a, R.id.ivSelect);
            // n == 3 ends the wait at once when the limit is already reached, because no thumbnail
            // is added then.
            waitFor(() -> flow.getChildCount() > n || n == 3);
        }
        return flow.getChildCount();
    }

    @Test
    public void reportWithPictureIsStored() throws Exception {
        login();
        ProductReportActivity a = form("李四");
        assertEquals("成都某店", text(a.getWindow().getDecorView(), R.id.etAddress));
        pictures(a, 1);
        click(a, R.id.tvRight);
        waitFor(a::isFinishing);
        assertEquals("举报成功", toast());
        // Index 1 is used because the seed data already holds one report at index 0.
        JSONObject r = db().getJSONArray("reports").getJSONObject(1);
        assertEquals("窖藏原浆白酒|成都某店|李四|13900000000|false", r.getString("productName") + "|" + r.getString("content")
                + "|" + r.getString("username") + "|" + r.getString("phone") + "|" + r.getString("status"));
        // The stored picture URL must serve a PNG, which shows the upload reached the backend.
        assertEquals("image/png", new URL(r.getString("img1")).openConnection().getContentType());
    }

    @Test
    public void loginEmptyFieldsAndPictureLimit() throws Exception {
        // The empty reporter name keeps the form incomplete for the later check.
        ProductReportActivity a = form("");
        click(a, R.id.tvRight);
        // Sending while logged out opens login first.
        is(LoginActivity.class, next(a));
        login();
        click(a, R.id.tvRight);
        assertEquals("请填写完整的举报信息", toast());
        // Four clicks still give only three thumbnails.
        assertEquals(3, pictures(a, 4));
        ViewGroup flow = (ViewGroup) a.findViewById(R.id.loFlow);
        // Tapping a thumbnail removes it from the flow.
        flow.getChildAt(0).performClick();
        assertEquals(2, flow.getChildCount());
    }
}
