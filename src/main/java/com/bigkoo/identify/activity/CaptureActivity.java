/*
 * Reads a QR code from the camera preview and checks it with the server. The camera is opened in
 * onResume and released in onPause, while the surface callbacks track hasSurface. The preview
 * starts only once both a camera and a surface exist, from whichever of the two arrives last. Each
 * preview frame goes through onPreviewFrame until one decodes; the found flag then stops further
 * decoding and the code is sent along with the address extra. The server's reply chooses the
 * success screen or the failure screen, and this activity finishes in both cases.
 */
package com.bigkoo.identify.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码验证：相机预览帧里识别二维码，再到服务器校验
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView svPreview;
    private Camera camera;
    private boolean hasSurface;
    private boolean found;//已识别到二维码，不再解码
    /**
     * Location text from the starting intent. It is sent with the scanned code and forwarded to
     * the failure screen.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_capture);
        initTitleBar();
        svPreview = (SurfaceView) findViewById(R.id.svPreview);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_capture);
    }

    @Override
    protected void init() {
        address = getIntent().getStringExtra("address");
        svPreview.getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening here and releasing in onPause means the camera is held only while this screen is
        // resumed.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        // If the surface is not ready yet, surfaceCreated starts the preview once it is.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        if (camera != null) {
            // The callback is cleared before stopPreview so no frame reaches onPreviewFrame during
            // release. Nulling camera tells surfaceCreated there is nothing to preview.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            // The display must be set before startPreview so the frames have a surface to draw
            // into.
            camera.setPreviewDisplay(svPreview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames keep arriving until the screen finishes, so this flag stops a second request
        // after a hit.
        if (found) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame: crop offset 0,0 at full width and height, not mirrored. Only the
        // first width*height bytes are read as luminance; for example, a 640x480 preview reads
        // 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException when the frame holds no readable code, so the catch
            // below just waits for the next frame.
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The flag is set before the request starts, so later frames are ignored while the
            // reply is pending.
            found = true;
            cardidIndetfy(code);
        } catch (ReaderException e) {
            //这一帧没有识别到，等下一帧
        }
    }

    /**
     * 到服务器校验扫到的编码
     */
    private void cardidIndetfy(final String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("location", address);
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showFalse();
            }

            @Override
            public void onResponse(String response) {
                // Only result code 1 counts as a valid tag. The scanned code is passed on to the
                // success screen.
                if (new HttpResultUtil(response).getCode() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    startActivity(ScanResultTrueActivity.class, bundle);
                    finish();
                } else {
                    showFalse();
                }
            }
        };
        String url = "http://app.tagcheck.example/mobile/tag/check.jhtml";
        MyInfoBean myInfoBean = MyInfoBean.getInstance();
        // Logged-in users send their token as a header; otherwise the same parameters go without
        // it.
        if (myInfoBean.isLogin()) {
            OkHttpClientManager.getAsynWithHeader(url, Headers.of("token", myInfoBean.getToken()), params, callback);
        } else {
            OkHttpClientManager.getParamsAsyn(url, params, callback);
        }
    }

    /**
     * Used both for a network error and for any result code other than 1.
     */
    private void showFalse() {
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        startActivity(ScanResultFlaseActivity.class, bundle);
        finish();
    }
}
