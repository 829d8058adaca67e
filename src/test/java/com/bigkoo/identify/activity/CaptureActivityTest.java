/*
 * Drives the scan screen with synthetic camera preview frames and checks which result screen a
 * decoded code opens. scan clicks the home scan button and passes the started intent to decode.
 * decode builds the capture activity, reaches into its camera field and delivers frames through
 * Robolectric's camera shadow. A blank frame must start nothing before the frame holding the code
 * is shown.
 */
package com.bigkoo.identify.activity;

import static com.bigkoo.identify.activity.ScanningActivityTest.is;
import static com.bigkoo.identify.activity.ScanningActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** J11: code scan from home ivScan on a device without NFC. */
public class CaptureActivityTest extends TestBase {

    /** An NV21 preview frame showing the code (null: a blank frame). */
    private static byte[] frame(Camera camera, String code) throws Exception {
        Camera.Size s = camera.getParameters().getPreviewSize();
        // NV21 layout: width*height luma bytes followed by half as many interleaved chroma bytes,
        // so a 640x480 preview takes 460800 bytes.
        byte[] f = new byte[s.width * s.height * 3 / 2];
        // 128 is neutral chroma; the luma plane is then overwritten with 255, giving an all-white
        // image.
        Arrays.fill(f, (byte) 128);
        Arrays.fill(f, 0, s.width * s.height, (byte) 255);
        // The QR code is encoded at the preview's full size and each set module turns its luma
        // byte black; a 1x1 empty matrix leaves the frame white.
        BitMatrix m = code == null ? new BitMatrix(1) : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, s.width, s.height);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) f[y * s.width + x] = 0;
        return f;
    }

    private static Intent scan(String code) throws Exception {
        MainActivity home = start(MainActivity.class, null);
        click(home, R.id.ivScan);
        return decode(next(home), code);
    }

    /** Opens the capture screen by its intent and shows it a blank frame, then the code. */
    static Intent decode(Intent i, String code) throws Exception {
        is(CaptureActivity.class, i);
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
        Camera camera = ReflectionHelpers.getField(a, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertNull(next(a));
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        return started(a);
    }

    @Test
    public void codesOpenTheirResults() throws Exception {
        Intent i = scan("04A1B2C3D4E581");
        is(ScanResultTrueActivity.class, i);
        assertEquals("04A1B2C3D4E581", i.getStringExtra("code"));
        is(ScanResultFlaseActivity.class, scan("NOT-A-TAG"));
    }
}
