/*
 * Lets a user set a new password for the account named in the launching intent. A tap on the
 * complete button runs checkDataAvailable, which checks the two trimmed inputs against the length
 * and match rules. Only if they pass does it call editPassword, which hashes the password with
 * Md5Util and posts it with the account asynchronously. A success code from the server closes the
 * screen. Any other reply or a network error leaves the screen open with a toast.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.Md5Util;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SettingPasswordActivity extends BaseActivity {
    private EditText etLoginSecret, etLoginSureSerret;
    private TextView tvComplete;
    /**
     * Both hold the trimmed field text and are overwritten on every validation pass, so they
     * always reflect the latest tap.
     */
    private String password;
    private String comfirmPassword;
    /**
     * Read from the intent extra "name" and sent as the username. It stays null if the launching
     * intent carried no such extra.
     */
    private String account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_password);
        // initTitleBar also binds the input views and the complete button, so it must run after
        // setContentView and before initEvent attaches the click listener.
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_setting_password);
        etLoginSecret = (EditText) findViewById(R.id.etLoginSecret);
        etLoginSureSerret = (EditText) findViewById(R.id.etLoginSureSecret);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
    }



    @Override
    protected void init() {
        Intent i = getIntent();
        account = i.getStringExtra("name");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvComplete.setOnClickListener(this);
    }

    /**
     * 检测数据是否符合规则
     */
    private void checkDataAvailable() {
        password = etLoginSecret.getText().toString().trim();
        comfirmPassword = etLoginSureSerret.getText().toString().trim();
        // Length is checked before the match. For example, "abc12" (5 chars) gets the length toast
        // even if both fields agree, while "abc123" against "abc124" gets the confirm toast.
        if (!TextUtils.isEmpty(password) && password.length() >= 6) {
            if (!TextUtils.isEmpty(comfirmPassword) && password.equals(comfirmPassword)) {
                editPassword();
            } else {
                showToast(getString(R.string.Toast_passwrod_comfirm));
            }
        } else {
            showToast(getString(R.string.Toast_password_length));
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void editPassword() {
        // Re-reads the same fields. This runs synchronously right after validation, so the values
        // equal the ones just checked.
        password = etLoginSecret.getText().toString().trim();
        comfirmPassword = etLoginSureSerret.getText().toString().trim();
        //MD5 摘要
        String newPassword = Md5Util.getMD5(password);
        Logger.d(account);
        Map<String, String> params = new HashMap<>();
        // Only the Md5Util digest of the new password is sent. The "password" and "reset" entries
        // are fixed values, not user input.
        params.put("newPassword", newPassword);
        params.put("username", account);
        params.put("password", "1");
        params.put("reset", "0");
        Logger.d(params.keySet().toString());
        OkHttpClientManager.postAsyn("http://app.identify.example/mobile/login/find.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil hru = new HttpResultUtil(response);
                // A code of 1 means success. Any other code shows the server's own message
                // instead.
                if (hru.getCode() == 1) {
                    showToast(getString(R.string.Toast_setting_password_sucess));//修改成功
                    // The screen closes only on success, so after a failure the user can correct
                    // the input and retry.
                    finish();
                } else {
                    showToast(hru.getMsg());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the complete button is handled here; every other click goes to the base class.
        switch (v.getId()) {
            case R.id.tvComplete:
                //判断输入是否合格
                checkDataAvailable();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics session for this screen is opened and closed with
        // it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
