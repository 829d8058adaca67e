/*
 * Collects a counterfeit-goods report and submits it in two requests. Photos come back through the
 * image component's callback: each path goes into images and a thumbnail goes into the flow
 * layout, where tapping it removes both. On submit, if the user is logged in and all four fields
 * are filled, uploadImage posts the files, stores the returned urls in imagesUrl and then calls
 * submitReport. With no photos it goes straight to submitReport. submitReport sends the fields
 * plus img1, img2 and so on, with the login token as a header.
 */
package com.bigkoo.identify.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.ui.util.FlowLayout;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * 假货举报：填写产品、地址、举报人、电话，最多3张图片
 */
public class ProductReportActivity extends BaseActivity {
    private EditText etProductName, etAddress, etName, etPhone;
    private ImageView ivSelect;
    private FlowLayout loFlow;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Photo picker component, built and configured in init and opened by showComponent from the
     * select button.
     */
    TuAvatarComponent component;

    /**
     * Photo cap, checked only when the select button is tapped.
     */
    private int MAXIMAGES = 3;
    /**
     * Local file paths of the chosen photos, in pick order. Each path is also the tag of its
     * thumbnail, which is how a tap finds its entry.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Server urls returned by the upload, in the order the server lists them. Cleared each time a
     * successful upload response is read.
     */
    private ArrayList<String> imagesUrl = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_report);
        initTitleBar();
        etProductName = (EditText) findViewById(R.id.etProductName);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        loFlow = (FlowLayout) findViewById(R.id.loFlow);
        ivSelect = (ImageView) findViewById(R.id.ivSelect); //图片选择
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_product_report);
        setRight(R.string.Button_submit);
    }

    @Override
    protected void init() {
        String address = getIntent().getStringExtra("address");
        // The field is filled only when the starting intent carries an address; otherwise it stays
        // empty for the user to fill in.
        if (address != null) {
            etAddress.setText(address);
        }
        mSVProgressHUD = new SVProgressHUD(this);
        component = TuSdkGeeV1.avatarCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                // File path of the picked and cropped image.
                String path = result.imageSqlInfo.path;
                images.add(path);
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_issue_addimage, null);
                ((ImageView) v.findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(path));
                // Tagging the thumbnail with its path links the view to its entry in images.
                v.setTag(path);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getTag returns an Object, so this calls remove(Object) and drops the
                        // first equal path, not an index.
                        images.remove(v.getTag());
                        loFlow.removeView(v);
                    }
                });
                loFlow.addView(v);
            }
        });
        String[] filterList = new String[]{"SkinNature", "SkinPink", "SkinJelly", "SkinNoir",
                "SkinRuddy", "SkinPowder", "SkinSugar"};
        component.componentOption().cameraOption().setFilterGroup(Arrays.asList(filterList));
        // Picked images are cut to 640 by 640.
        component.componentOption().editTurnAndCutOption().setCutSize(new TuSdkSize(640, 640));
        component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
        component.componentOption().editTurnAndCutOption().setSaveToAlbumName(getString(R.string.app_name));
        // The component closes itself once a picture is done, returning to this form.
        component.setAutoDismissWhenCompleted(true);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ivSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivSelect: //图片选择
                // The check is equality with the cap: with 3 photos the error HUD shows, and with
                // fewer the picker opens.
                if (images.size() == MAXIMAGES) {
                    mSVProgressHUD.showErrorWithStatus("最多添加" + MAXIMAGES + "张图片");
                } else {
                    component.showComponent();
                }
                break;
            case R.id.tvRight:  //提交
                if (!MyInfoBean.getInstance().isLogin()) {
                    // When not logged in, the login screen opens and nothing is sent; the form
                    // keeps its contents.
                    startActivity(LoginActivity.class);
                } else if (text(etProductName).length() == 0 || text(etAddress).length() == 0
                        || text(etName).length() == 0 || text(etPhone).length() == 0) {
                    showShortToast(R.string.Toast_report_empty);
                } else {
                    uploadImage();
                }
                break;
        }
    }

    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    //先上传图片，再提交举报
    private void uploadImage() {
        // With no photos, no upload request is made.
        if (images.size() == 0) {
            submitReport();
            return;
        }
        File[] files = new File[images.size()];
        String[] keyfiles = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            files[i] = new File(images.get(i));
            // Every file is sent under the same form key "files", one entry per file.
            keyfiles[i] = "files";
        }
        // The HUD shows only around the upload and is dismissed on error, on response, and on
        // IOException.
        mSVProgressHUD.showWithStatus(getString(R.string.Toast_postting));
        try {
            // This overload can throw IOException while building the request, which the catch
            // below handles.
            OkHttpClientManager.postAsyn("http://app.service.example/mobile/file/upload.jhtml", files, keyfiles,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            mSVProgressHUD.dismiss();
                            showShortToast(R.string.Toast_report_fail);
                        }

                        @Override
                        public void onResponse(String response) {
                            mSVProgressHUD.dismiss();
                            HttpResultUtil result = new HttpResultUtil(response);
                            if (result.getCode() == 1) {
                                JSONArray array = result.getJSONArrayByKey("json");
                                imagesUrl.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    // Takes each element's "url" in order; a missing key gives an
                                    // empty string.
                                    imagesUrl.add(array.optJSONObject(i).optString("url"));
                                }
                                // The report is sent only after the urls are in imagesUrl, so they
                                // can be attached as parameters.
                                submitReport();
                            } else {
                                showShortToast(R.string.Toast_report_fail);
                            }
                        }
                    });
        } catch (IOException e) {
            mSVProgressHUD.dismiss();
            e.printStackTrace();
        }
    }

    private void submitReport() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productName", text(etProductName));
        // The address field is sent under the key "content".
        params.put("content", text(etAddress));
        params.put("username", text(etName));
        params.put("phone", text(etPhone));
        for (int i = 0; i < imagesUrl.size(); i++) {
            // Keys are numbered from 1: three urls become img1, img2 and img3.
            params.put("img" + (i + 1), imagesUrl.get(i));
        }
        // The token header relies on the login check done in onClick before uploadImage.
        OkHttpClientManager.postAsynWithHeader("http://app.service.example/mobile/member/report/submit.jhtml",
                Headers.of("token", MyInfoBean.getInstance().getToken()), params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showShortToast(R.string.Toast_report_fail);
                    }

                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result = new HttpResultUtil(response);
                        if (result.getCode() == 1) {
                            showShortToast(R.string.Toast_report_success);
                            finish();
                        } else {
                            showShortToast(result.getMsg());
                        }
                    }
                });
    }
}
