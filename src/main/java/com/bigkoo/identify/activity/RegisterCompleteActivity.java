/*
 * Lets a newly registered user set a nickname and an optional avatar, then saves both to the
 * server profile. Tapping the avatar opens the TuSdk avatar component, whose callback keeps the
 * chosen file path in images and shows a preview. Tapping complete runs uploadImage, which uploads
 * that file first when there is one and then calls complete(), or calls complete() straight away
 * when there is none. complete() posts the nickname and any uploaded URL with the token read in
 * init(). On success it copies both into the shared MyInfoBean and closes the screen.
 */
package com.bigkoo.identify.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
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

/**
 * The progress HUD is shared by both requests: uploadImage shows it, and every path through the
 * upload and profile callbacks that reaches a code of 0 or 1, or an error, dismisses it.
 */
public class RegisterCompleteActivity extends BaseActivity {
    private EditText etNickname;
    private ImageView ivAvatar;
    private TextView tvComplete;
    private String nickName;
    private String icon;
    private String token;
    TuAvatarComponent component;
    private int MAXIMAGES = 3;//最大图片
    /**
     * Local file paths of the picked avatar; the picker callback clears the list before adding, so
     * it holds at most one path.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * URLs the upload endpoint returned, filled only by a successful upload; complete() uses the
     * first one as the icon.
     */
    private ArrayList<String> imagesUrl = new ArrayList<String>();
    /**
     * Shared singleton: init() reads the token from it and a successful profile update writes the
     * new avatar and nickname back into it.
     */
    MyInfoBean myInfoBean = MyInfoBean.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init() reads the token that complete() later sends, and initEvent()
        // attaches listeners to views that initView() has bound.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_complete);
        initTitleBar();

        etNickname = (EditText) findViewById(R.id.etNickname);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_register);
    }

    @Override
    protected void init() {
        token = myInfoBean.getToken();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        ivAvatar.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private SVProgressHUD mSVProgressHUD;

    /**
     * Builds, configures and shows the avatar picker each time the avatar is tapped. It also
     * creates the HUD, so that uploadImage can reuse it.
     */
    private void seleteIcon() {
        Logger.d("注册");
        mSVProgressHUD = new SVProgressHUD(this);
        component = TuSdkGeeV1.avatarCommponent(this,
                new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result,
                                                    Error error, TuFragment lastFragment) {

                        // The picked image replaces any earlier pick, so a second choice
                        // overwrites the first rather than adding a second upload.
                        String path = result.imageSqlInfo.path;
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        images.clear();
                        images.add(path);
                        ivAvatar.setImageBitmap(bitmap);

                    }
                });
        //筛选滤镜
        String[] modesFilters = {"SkinNature", "SkinPink", "SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar"};
        component.componentOption().cameraOption().setFilterGroup(Arrays.asList(modesFilters));

        // Crops are cut to 640 by 640 pixels before the path reaches the callback.
        TuSdkSize size=new TuSdkSize(640,640);
        component.componentOption().editTurnAndCutOption().setCutSize(size);

        component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
        component.componentOption().editTurnAndCutOption().setSaveToAlbumName(getString(R.string.app_name));
        // The component closes itself after the result is delivered, returning to this screen with
        // the preview set.
        component.setAutoDismissWhenCompleted(true).showComponent();


    }

    private void uploadImage() {
        // the HUD is only created when an avatar was picked
        if (mSVProgressHUD == null) {
            mSVProgressHUD = new SVProgressHUD(this);
        }
        mSVProgressHUD.showWithStatus("提交中...");

        // Turns each stored path into a File for the multipart upload; the paths array is filled
        // alongside but is not passed on.
        File[] files = new File[images.size()];
        String[] paths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i);
            files[i] = new File(path);
            paths[i] = path;
        }
        String[] keyfiles = new String[files.length];
        // Every file goes under the same form key "files"; with one picked avatar this gives files
        // of length 1 and keyfiles ["files"].
        for (int i = 0; i < keyfiles.length; i++) {
            keyfiles[i] = "files";
        }

        if (images.size() > 0) {
            // Replaces the status text shown just above, so the user sees the upload status while
            // the file is being sent.
            mSVProgressHUD.showWithStatus("上传中...");


            try {

                OkHttpClientManager.postAsyn("http://app.service.example/mobile/file/upload.jhtml", files, keyfiles, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mSVProgressHUD.dismiss();
                        showShortToast(getString(R.string.Toast_setting_avatar_fail));
                        Logger.d(request.toString());
                    }


                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        // Code 1 means the upload succeeded: each element of the "json" array
                        // contributes its "url" field, and only then does the profile update
                        // start.
                        if (code == 1) {
                            JSONArray array = result.getJSONArrayByKey("json");
                            imagesUrl.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                imagesUrl.add(object.optString("url"));
                            }
                            mSVProgressHUD.dismiss();
                            complete();

                        } else if (code == 0) {
                            mSVProgressHUD.dismiss();
                            showShortToast(getString(R.string.Toast_setting_avatar_fail));
                        }

                    }
                });

            } catch (IOException e) {
                mSVProgressHUD.dismiss();
                e.printStackTrace();
            }
        } else {
            // With no picked image, the profile update runs at once under the HUD already shown,
            // and imagesUrl stays empty so no icon is sent.
            complete();
        }


    }

    private void complete() {
        // The nickname is trimmed, so input made only of spaces counts as empty and is rejected
        // before any request is made.
        nickName = etNickname.getText().toString().trim();
        // no avatar uploaded when none was picked
        icon = imagesUrl.isEmpty() ? null : imagesUrl.get(0);

        if (TextUtils.isEmpty(nickName)) {
            mSVProgressHUD.dismiss();
            showToast(getString(R.string.Toast_nickname_empty));
        } else {
            // Only nickname and, when present, icon are posted. The token travels as a "token"
            // header rather than as a form field.
            Map<String, String> params = new HashMap<String, String>();
            params.put("nickname", nickName);
            if (icon != null) {
                params.put("icon", icon);
            }
            OkHttpClientManager.postAsynWithHeader("http://app.service.example/mobile/member/profile/update.jhtml", Headers.of("token", token), params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    mSVProgressHUD.dismiss();
                    showShortToast(getString(R.string.Toast_register_fail));
                }

                @Override
                public void onResponse(String response) {
                    mSVProgressHUD.dismiss();
                    Logger.d(response);
                    HttpResultUtil result = new HttpResultUtil(response);
                    int code = result.getCode();
                    if (code == 1) {
                        // The local profile is updated only after the server confirms with code 1;
                        // icon is null here when no image was uploaded.
                        myInfoBean.setAvatar(icon);
                        myInfoBean.setNickname(nickName);
                        showToast(getString(R.string.Toast_register_success));
                        finish();

                    } else if (code == 0) {
                        showShortToast(getString(R.string.Toast_register_fail));
                    }
                }
            });


        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tvComplete:
                uploadImage();
                break;
            case R.id.ivAvatar:
                seleteIcon();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();    //统计时长
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
