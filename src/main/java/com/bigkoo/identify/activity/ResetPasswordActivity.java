/*
 * Changes the password of the account named in the "name" extra. The old password, the new one and
 * its confirmation are read from three fields and checked locally. Only when all checks pass is a
 * request sent with MD5 hashes of the old and new passwords. A code of 1 closes the screen; any
 * other code shows the server's message.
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

public class ResetPasswordActivity extends BaseActivity {
    private String password, comfirmPassword, account, oldPasswrod;
    private EditText etLoginSecret, etLoginSureSerret, etoldSecret;
    private TextView tvComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_password);
        initTitleBar();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_setting_password);
        // The input views are bound here rather than in initView; initView calls initTitleBar, so
        // they exist before initEvent attaches the listener.
        etLoginSecret = (EditText) findViewById(R.id.etLoginSecret);
        etLoginSureSerret = (EditText) findViewById(R.id.etLoginSureSecret);
        etoldSecret = (EditText) findViewById(R.id.etoldSecret);

        tvComplete = (TextView) findViewById(R.id.tvComplete);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        account = intent.getStringExtra("name");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvComplete.setOnClickListener(this);
    }


    /**
     * The checks run in a fixed order and stop at the first failure: missing old password, then a
     * new password shorter than 6 characters, then a confirmation that is empty or different. For
     * example "abc12" fails the length check. Trimming means "  abcdef  " counts as 6 characters.
     */
    private void checkDataAvailable() {
        oldPasswrod = etoldSecret.getText().toString().trim();
        password = etLoginSecret.getText().toString().trim();
        comfirmPassword = etLoginSureSerret.getText().toString().trim();
        if (TextUtils.isEmpty(oldPasswrod)) {
            showToast(getString(R.string.Toast_login_password_empty));
            return;
        }
        if (TextUtils.isEmpty(password)||password.length()<6) {
            showToast(getString(R.string.Toast_password_length));
        } else {
            if (TextUtils.isEmpty(comfirmPassword) || !password.equals(comfirmPassword)) {
                showToast(getString(R.string.Toast_passwrod_comfirm));
            } else {
                editPassword();
            }
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void editPassword() {
        Logger.d(account);
        Map<String, String> params = new HashMap<String, String>();
        // Both passwords are sent as MD5 hashes; the username goes as typed in the extra, and
        // "reset" is fixed at "1".
        params.put("newPassword", Md5Util.getMD5(password));
        params.put("username", account);
        params.put("password", Md5Util.getMD5(oldPasswrod));
        params.put("reset", "1");
        // Logs only the parameter names, not the hashed values.
        Logger.d(params.keySet().toString());
        OkHttpClientManager.postAsyn("http://app.service.example/mobile/login/find.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a transport failure the screen stays open, so the user can retry with the
                // same input.
                showShortToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == 1) {
                    showToast(getString(R.string.Toast_setting_password_sucess));
                    finish();
                } else {
                    // Any code other than 1, including failed checks on the server, shows the
                    // message from the response and keeps the screen open.
                    showToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvComplete:
                checkDataAvailable();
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
