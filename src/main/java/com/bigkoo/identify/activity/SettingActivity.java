/*
 * Shows the logged-in user's avatar and nickname from MyInfoBean and routes to logout, nickname
 * and password screens. Changing the avatar runs a chain: checkAvatar opens the TuSdk avatar
 * component and previews the chosen image. uploadImage then posts the image file and collects the
 * returned URLs into imagesUrl. Finally, updateAvatar saves the first URL as the profile icon with
 * the token header. On success MyInfoBean is updated; on failure avatarNotSaved restores the
 * stored avatar. onResume refreshes the nickname after the nickname screen may have changed it.
 */
package com.bigkoo.identify.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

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
 * 个人信息设置
 */
public class SettingActivity extends BaseActivity {

	private TextView tvLogout,tvEditAvatar,tvEditNickname,tvEditPassword,tvNickname;
	private ImageView ivAvatar;
	private RelativeLayout rlSetAvatar;
	private String icon;
	/**
	 * Read once in init and sent as the "token" header when updating the avatar.
	 */
	private String token;
	private String[] type;
	private SVProgressHUD mSVProgressHUD;

	/**
	 * Local file paths picked in the avatar component; checkAvatar replaces the contents with one
	 * path each time.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * URLs returned by the upload, in response order; updateAvatar uses only the first.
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
		setContentView(R.layout.activity_setting);
		initTitleBar();
		tvLogout=(TextView) findViewById(R.id.tvLogout);
		tvEditAvatar=(TextView) findViewById(R.id.tvEditAvatar);
		tvEditNickname=(TextView) findViewById(R.id.tvEditNickname);
		tvEditPassword=(TextView) findViewById(R.id.tvEditPassword);
		ivAvatar=(ImageView) findViewById(R.id.ivAvatar);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		rlSetAvatar = (RelativeLayout) findViewById(R.id.rlSetAvatar);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitle(R.string.Title_setting);
	}

	@Override
	protected void init() {
		MyInfoBean myInfoBean = MyInfoBean.getInstance();
		ImageLoader.getInstance().displayImage(myInfoBean.getAvatar(), ivAvatar);
		tvNickname.setText(myInfoBean.getNickname());
		token = myInfoBean.getToken();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		tvLogout.setOnClickListener(this);
		tvEditAvatar.setOnClickListener(this);
		tvEditPassword.setOnClickListener(this);
		tvEditNickname.setOnClickListener(this);
		rlSetAvatar.setOnClickListener(this);
	}

	private void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * TuSdkComponent
	 */
	TuAvatarComponent component;

	/**
	 * 选择头像
	 */
	private void checkAvatar(){
		// The HUD is created here, so uploadImage, updateAvatar and avatarNotSaved depend on
		// checkAvatar having run first.
		mSVProgressHUD = new SVProgressHUD(this);
		component = TuSdkGeeV1.avatarCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
			@Override
			public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
				// The picked image is previewed at once. If the later upload or update fails,
				// avatarNotSaved reloads the stored avatar over it.
				String imgPath = result.imageSqlInfo.path;
				bitmap = BitmapFactory.decodeFile(imgPath);
				images.clear();
				images.add(imgPath);
				ivAvatar.setImageBitmap(bitmap);
				uploadImage();
			}
		});

		// 当前可用 FilterCode
		// {"SkinNature","SkinPink","SkinJelly","SkinNoir","SkinRuddy","SkinPowder","SkinSugar"}
		String[] codes = new String[] { "SkinNature", "SkinPink",
				"SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar" };
		component.componentOption().cameraOption().setFilterGroup(Arrays.asList(codes));

		// The avatar is cropped to 640x640, temp files are removed automatically, and the result
		// is saved to an album named after the app.
		TuSdkSize cutSize = new TuSdkSize(640, 640);
		component.componentOption().editTurnAndCutOption().setCutSize(cutSize);
		component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
		component.componentOption().editTurnAndCutOption().setSaveToAlbumName(getString(R.string.app_name));
		component.setAutoDismissWhenCompleted(true).showComponent();
	}

	Bitmap bitmap;

	/**
	 * 上传头像
	 */
	private void uploadImage() {
		mSVProgressHUD.showWithStatus("提交中...");
		// 转换文件格式及路径
		File[] files = new File[images.size()];
		String[] paths = new String[images.size()];
		for (int i = 0; i < images.size(); i++) {
			String name = images.get(i);
			files[i] = new File(name);
			paths[i] = name;
		}
		// Every file is posted under the same form key; one picked image gives keyfiles {"files"}.
		String[] keyfiles = new String[files.length];
		for (int j = 0; j < keyfiles.length; j++) {
			keyfiles[j] = "files";
		}
		// 有待上传的图片时，传输图片
		if (images.size() > 0) {
			mSVProgressHUD.showWithStatus("上传中...");
			try {
				// 调用图片异步上传接口
				OkHttpClientManager.postAsyn("http://app.tagcheck.example/mobile/file/upload.jhtml",
						files, keyfiles, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						Logger.d(request.toString());
						avatarNotSaved(getString(R.string.Toast_setting_avatar_fail));
					}
					@Override
					public void onResponse(String response) {
						Logger.d(response.toString());
						HttpResultUtil result = new HttpResultUtil(response);
						if(result.getCode() == 1){
							// Each object in the response's "json" array adds its "url" to
							// imagesUrl, in the same order.
							JSONArray array = result.getJSONArrayByKey("json");
							imagesUrl.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.optJSONObject(i);
								imagesUrl.add(json.optString("url"));
							}
							//上传头像RUL给服务器
							updateAvatar();
							mSVProgressHUD.dismiss();
						} else {
							avatarNotSaved(getString(R.string.Toast_setting_avatar_fail));
						}
					}
				});
			} catch (IOException e) {
				mSVProgressHUD.dismiss();
				Logger.d("error");
				e.printStackTrace();
			}
		} else {
			updateAvatar();
		}
	}
	/**
	 * 更新头像
	 */
	private void updateAvatar() {
		// The first uploaded URL is stored in icon so the success callback can save and display
		// the same value.
		icon=imagesUrl.get(0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("icon", icon);
		OkHttpClientManager.postAsynWithHeader("http://app.tagcheck.example/mobile/member/profile/update.jhtml",
				Headers.of("token",token), params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				avatarNotSaved(getString(R.string.network_error));
			}

			@Override
			public void onResponse(String response) {
				Logger.d(response);
				HttpResultUtil result = new HttpResultUtil(response);
				int status = result.getCode();
				// Status 1 saves the icon into MyInfoBean and reloads it from the URL. Status 0
				// shows the server message and restores the old avatar. Any other code changes
				// nothing on screen.
				if (status == 1) {
					mSVProgressHUD.dismiss();
					MyInfoBean myInfo = MyInfoBean.getInstance();
					myInfo.setAvatar(icon);
					ImageLoader.getInstance().displayImage(icon, ivAvatar);
					showToast(getString(R.string.Toast_setting_avatar_success));
				} else if (status == 0) {
					String msg = result.getMsg();
					avatarNotSaved(msg);
				}
			}
		});
	}

	/**
	 * 头像未保存：关闭进度框，提示原因，恢复显示原头像
	 */
	private void avatarNotSaved(String msg) {
		mSVProgressHUD.dismiss();
		showShortToast(msg);
		ImageLoader.getInstance().displayImage(MyInfoBean.getInstance().getAvatar(), ivAvatar);
	}

	@Override
	public void onClick(View v) {
		// Fetched before the switch because both the logout and password branches need it.
		MyInfoBean myInfo=MyInfoBean.getInstance();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvLogout:
			myInfo.logout();
			showToast(getString(R.string.Toast_logout_success));
			finish();
			break;
		case R.id.tvEditAvatar:
			break;
		case R.id.rlSetAvatar:
			checkAvatar();
			break;
		case R.id.tvEditNickname:
			startActivity(SettingNicknameActivity.class);
			break;
		case R.id.tvEditPassword:
			//传参数
			Bundle bundle=new Bundle();
			// The account is passed as "name" to the reset-password screen.
			bundle.putString("name", myInfo.getAccount());
			startActivity(ResetPasswordActivity.class,bundle);
			break;
		}
	}

	@Override
	public void onResume() {
		MyInfoBean myInfoBean = MyInfoBean.getInstance();
		// Re-reads the nickname each time the screen returns, since SettingNicknameActivity writes
		// a new one into MyInfoBean.
		tvNickname.setText(myInfoBean.getNickname());
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
