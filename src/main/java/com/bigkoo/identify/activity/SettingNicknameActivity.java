/*
 * Edits the user's nickname. The field is prefilled from MyInfoBean, and the title bar's right
 * button labelled "保存" triggers setNickname. setNickname trims the input, rejects an empty value,
 * and posts it with the token header. On server code 1 it stores the nickname in MyInfoBean and
 * finishes, so the settings screen shows it on resume; code 0 shows the server's message.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 昵称设置
 */
public class SettingNicknameActivity extends BaseActivity {

	private ImageView ivClean;
	private EditText etNickName;
	private String nickname;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		init();
		initEvent();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting_nickname);
		initTitleBar();

		etNickName=(EditText) findViewById(R.id.etNickName);
		ivClean=(ImageView) findViewById(R.id.ivClean);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitle(R.string.Title_setting_Nickname);
		setRight("保存");
	}

	@Override
	protected void init() {
		MyInfoBean myInfo = MyInfoBean.getInstance();
		token=myInfo.getToken();

		etNickName.setText(myInfo.getNickname());
		// Puts the cursor after the prefilled nickname.
		etNickName.setSelection(etNickName.getText().length());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ivClean.setOnClickListener(this);
	}

	private void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 设置用户昵称
	 */
	private void setNickname(){
		// The input is trimmed before checking: "  Tom " is sent as "Tom", and whitespace-only
		// input becomes empty and only shows a toast.
		nickname = etNickName.getText().toString().trim();
		if( TextUtils.isEmpty(nickname) ){
			showToast(getString(R.string.Toast_nickname_empty));
			return ;
		}
		Map<String,String> params=new HashMap<String, String>();
		params.put("nickname", nickname);
		OkHttpClientManager.postAsynWithHeader("http://app.tagcheck.example/mobile/member/profile/update.jhtml",
				Headers.of("token",token), params, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						showShortToast(R.string.network_error);
					}

					@Override
					public void onResponse(String response) {
						Logger.d(response);
						HttpResultUtil result = new HttpResultUtil(response);
						int status = result.getCode();
						// Status 1 saves the new nickname and closes the screen. Status 0 shows
						// the server message and keeps the screen open. Other codes do nothing,
						// and network errors show a generic toast.
						if (status == 1) {
							MyInfoBean myInfoBean = MyInfoBean.getInstance();
							myInfoBean.setNickname(nickname);
							showToast(getString(R.string.Toast_setting_nickname_success));
							finish();
						} else if (status == 0) {
							String msg = result.getMsg();
							showShortToast(msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right title-bar button set up in initTitleBar lands here and triggers the save.
		case R.id.tvRight:
			setNickname();
			break;
		case R.id.ivClean:
			etNickName.setText("");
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
