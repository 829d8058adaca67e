/*
 * Recovers a password in two steps keyed on the phone number. getCode checks the number and asks
 * the server to send a code. verifyCode posts the number with the entered code. On result code 1
 * it opens the new-password screen with the number under "name" and finishes this one. Both
 * buttons reach onClick because initEvent registers this activity on them, after super has wired
 * back and the right button.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：手机号收验证码，验证通过后设置新密码
 */
public class FindPasswordActivity extends BaseActivity {
    private EditText etAccount, etCode;
    private TextView tvGetCode, tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_password);
        initTitleBar();
        etAccount = (EditText) findViewById(R.id.etAccount);
        etCode = (EditText) findViewById(R.id.etCode);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        tvNext = (TextView) findViewById(R.id.tvNext);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_find_password);
    }

    @Override
    protected void initEvent() {
        // super runs first so back and the right button keep their listeners.
        super.initEvent();
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super handles back; the switch below handles this screen's two buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvGetCode:
                getCode();
                break;
            case R.id.tvNext:
                verifyCode();
                break;
        }
    }

    //获取验证码
    private void getCode() {
        String account = etAccount.getText().toString().trim();
        // Empty input and wrong length get separate toasts. Any length other than 11 characters,
        // for example 10 or 12, is rejected before a request is sent; the characters themselves
        // are not checked.
        if (account.length() == 0) {
            showShortToast(R.string.Toast_login_account_empty);
            return;
        } else if (account.length() != 11) {
            showShortToast(R.string.Toast_accout_length);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        OkHttpClientManager.postAsyn("http://app.service.example/mobile/login/code.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                // Code 1 only shows that the server accepted the send request. Nothing is stored
                // here; the code is checked by the server in verifyCode.
                if (result.getCode() == 1) {
                    showShortToast(R.string.Toast_code_send);
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    //校验验证码，通过后去设置新密码
    private void verifyCode() {
        // The number is final so the response callback can pass it on. It is read again at this
        // step, so editing the field after getting a code sends the edited number.
        final String account = etAccount.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Only emptiness is checked; the code's length and format are left to the server.
        if (code.length() == 0) {
            showShortToast(R.string.Toast_code_fail);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("code", code);
        OkHttpClientManager.postAsyn("http://app.service.example/mobile/login/verify.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                if (result.getCode() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", account);
                    startActivity(SettingPasswordActivity.class, bundle);
                    finish();
                } else {
                    // Every code other than 1 shows the same code-failed toast rather than the
                    // server's message, unlike getCode.
                    showShortToast(R.string.Toast_code_fail);
                }
            }
        });
    }
}
