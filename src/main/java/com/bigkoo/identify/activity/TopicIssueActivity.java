/*
 * Lets a user write a new topic with a title, a body and up to three photos, then publishes it.
 * Photos come from a TuSDK avatar component set up in init. Each returned file path goes into
 * images and appears as a thumbnail in loFlow, and tapping a thumbnail removes both. Pressing post
 * calls uploadImage, which uploads every chosen file and stores the returned URLs in imagesUrl.
 * submitIssue then sends the title, body, category id and those URLs with the user's token. With
 * no photos, uploadImage goes straight to submitIssue, and the screen finishes once the server
 * returns code 1.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.ui.util.FlowLayout;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TopicIssueActivity extends BaseActivity {
    private String token;
    /**
     * Read from the "id" extra and sent as topicCategoryId.
     */
    private String topicId;
    private EditText etTitle, etContent;
    private ImageView ivSelect;
    private TextView tvPost;

    private FlowLayout loFlow;

    /**
     * Created in init, so addImage must not run before init.
     */
    TuAvatarComponent component;
    private String title;
    private String content;

    private SVProgressHUD mSVProgressHUD;

    /**
     * Photo limit. onClick refuses to open the picker when images.size() equals it.
     */
    private int MAXIMAGES = 3;
    /**
     * images holds local file paths in the order they were picked. imagesUrl holds the uploaded
     * URLs in response order.
     */
    private ArrayList<String> images = new ArrayList<String>();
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
        setContentView(R.layout.activity_topic_issue);
        initTitleBar();
        etTitle = (EditText) findViewById(R.id.etTitle);    //标题
        etContent = (EditText) findViewById(R.id.etContent);    //帖子内容
        loFlow = (FlowLayout) findViewById(R.id.loFlow);
        ivSelect = (ImageView) findViewById(R.id.ivSelect); //图片选择
        tvPost = (TextView) findViewById(R.id.tvPost);      //帖子提交
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Topic_issue);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("id");
        mSVProgressHUD = new SVProgressHUD(this);
            component = TuSdkGeeV1.avatarCommponent(this,
                    new TuSdkComponent.TuSdkComponentDelegate()
                    {
                        @Override
                        public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment)
                        {
                            // Decodes the whole file to show the thumbnail. The path is kept as
                            // the view's tag so the click listener can find the matching entry
                            // again.
                            String path = result.imageSqlInfo.path;
                            Bitmap bitmap=BitmapFactory.decodeFile(path);
                            images.add(path);
                            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_issue_addimage, null);
                            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
                            imageView.setImageBitmap(bitmap);
                            v.setTag(path);
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // remove(Object) drops the first entry equal to the tag path,
                                    // keeping images in step with the thumbnails.
                                    images.remove(v.getTag());
                                    loFlow.removeView(v);
                                }
                            });
                            loFlow.addView(v);
                        }
                    });
        String[] filterList = new String[]{"SkinNature", "SkinPink", "SkinJelly", "SkinNoir",
                "SkinRuddy", "SkinPowder", "SkinSugar"};
        // Restricts the camera to the listed filter names.
        component.componentOption().cameraOption().setFilterGroup(Arrays.asList(filterList));
        // Edited photos are cut to 640 by 640, temporary files are removed, and results are saved
        // to an album named after the app. The component closes itself when done.
        TuSdkSize size = new TuSdkSize(640, 640);
        component.componentOption().editTurnAndCutOption().setCutSize(size);
        component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
        component.componentOption().editTurnAndCutOption().setSaveToAlbumName(getString(R.string.app_name));
        component.setAutoDismissWhenCompleted(true);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    private void addImage(){
        component.showComponent();
    }

    /**
     * Builds one File per chosen path and sends every part under the same form field name,
     * "files".
     */
    private void uploadImage() {
        File[] files = new File[images.size()];
        String[] paths=new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i);
            File file = new File(path);
            files[i] =file;
            paths[i]=path;
        }
        String[] keyfiles = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            keyfiles[i]="files";
        }
        // With photos, the progress HUD stays up until the upload answers. postAsyn can also throw
        // IOException before any callback runs, and that path only dismisses the HUD.
        if (images.size()>0) {
            mSVProgressHUD.showWithStatus(getString(R.string.Toast_postting));
            try {
                OkHttpClientManager.postAsyn("http://app.topicsite.example/mobile/file/upload.jhtml", files,keyfiles,
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Logger.d(request.toString());
                                mSVProgressHUD.dismiss();
                                showShortToast(getString(R.string.Toast_issue_fail));
                            }

                            @Override
                            public void onResponse(String response) {
                                Logger.d(response.toString());
                                HttpResultUtil result = new HttpResultUtil(response);
                                int code = result.getCode();
                                if (code == 1) {
                                    // Expects "json" to be an array of objects, each carrying a
                                    // "url". The list is cleared first so a repeated post does not
                                    // keep URLs from an earlier upload.
                                    JSONArray array = result.getJSONArrayByKey("json");
                                    imagesUrl.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object=array.optJSONObject(i);
                                        imagesUrl.add(object.optString("url"));
                                    }
                                    // Title and content are checked only inside submitIssue, so an
                                    // empty title is reported after the photos have been uploaded.
                                    submitIssue();
                                    // The HUD is dismissed right after submitIssue starts its
                                    // asynchronous request, not when that request finishes.
                                    mSVProgressHUD.dismiss();
                                } else if (code == 0) {
                                    mSVProgressHUD.dismiss();
                                    showShortToast(getString(R.string.Toast_report_fail));
                                }
                            }
                        });
            }catch (IOException e){
                mSVProgressHUD.dismiss();
            e.printStackTrace();
        }
    }else {
            submitIssue();
        }

    }
    /**
     * Reads the token, title and content, rejecting a blank title before a blank body. It then
     * posts the fields with the token as a header.
     */
    private  void submitIssue(){
        MyInfoBean myInfoBean = MyInfoBean.getInstance();
        token = myInfoBean.getToken();
        title = etTitle.getText().toString().trim();
        content = etContent.getText().toString().trim();
        if (title == null || title.length() == 0) {
            showToast("请填写标题！");
            return;
        } else if (content == null || content.length() == 0) {
            showToast("请填写内容！");
            return;
        } else {
            File[] file = new File[images.size()];
            String[]  paths= new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i);
                File fileone = new File(path);
                file[i] =fileone;
                paths[i]=path;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("title", title);
            params.put("content", content);
            params.put("topicCategoryId", topicId);
            for (int i = 0; i < imagesUrl.size(); i++) {
                // Keys are numbered from 1. Two uploaded URLs become img1 and img2.
                int j=i+1;
                params.put("img"+j,imagesUrl.get(i));
            }
            Logger.d(params+"params");
            OkHttpClientManager.postAsynWithHeader("http://app.topicsite.example/mobile/topic/submit.jhtml",
                    Headers.of("token", token), params, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showShortToast(getString(R.string.Toast_issue_fail));
                        }

                        @Override
                        public void onResponse(String response) {
                            HttpResultUtil result = new HttpResultUtil(response);
                            int code = result.getCode();
                            if (code == 1) {
                                showToast(getString(R.string.Toast_issue_success));
                                // On success the screen closes. Code 0 logs the server message.
                                finish();
                            } else if (code == 0) {
                                showShortToast(getString(R.string.Toast_issue_fail));
                                Logger.d("" + result.getMsg());
                            }
                        }
                    });
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        tvPost.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivSelect: //图片选择
                // At the limit the HUD shows an error instead of the picker. Example: with three
                // photos chosen, it shows "最多添加3张图片".
                if (images.size() == MAXIMAGES) {
                    mSVProgressHUD.showErrorWithStatus("最多添加" + MAXIMAGES + "张图片");
                } else {
                    addImage();
                }
                break;
            case R.id.tvPost:   //发布
                    // Posting always goes through uploadImage, which decides whether an upload is
                    // needed first.
                    uploadImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
