/*
 * Registers an account with a phone number and password. submitRegister checks in a fixed order:
 * network, account present, account length of 11, password of at least 6 characters, then both
 * password entries matching. It shows the toast for the first check that fails. Only then does it
 * post the number and the MD5 of the password. On result code 1 the returned "json" object is
 * parsed into the MyInfoBean singleton, and the profile-completion screen replaces this one.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.Md5Util;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号和密码，成功后进入完善资料
 */
public class RegisterActivity extends BaseActivity {
    private EditText etAccount, etPassword, etConfirm;
    private TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        initTitleBar();
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirm = (EditText) findViewById(R.id.etConfirm);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_register);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // super wires back and the right button; the register button is added here.
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRegister) {
            submitRegister();
        }
    }

    /**
     * 校验网络、账号和两次密码，通过后提交注册
     */
    private void submitRegister() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirm = etConfirm.getText().toString().trim();
        // The network is checked before any field, so an offline user sees only the no-network
        // toast.
        if (!isNetworkConnected(this)) {
            showShortToast(R.string.no_network);
        } else if (account.length() == 0) {
            showShortToast(R.string.Toast_login_account_empty);
        } else if (account.length() != 11) {
            showShortToast(R.string.Toast_accout_length);
        } else if (password.length() < 6) {
            showShortToast(R.string.Toast_password_length);
        } else if (!password.equals(confirm)) {
            showShortToast(R.string.Toast_passwrod_comfirm);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", account);
            // Only the hash from Md5Util is sent, not the typed password.
            params.put("password", Md5Util.getMD5(password));
            OkHttpClientManager.postAsyn("http://app.service.example/mobile/register/submit.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showShortToast(R.string.Toast_register_fail);
                }

                @Override
                public void onResponse(String response) {
                    HttpResultUtil result = new HttpResultUtil(response);
                    if (result.getCode() == 1) {
                        // The user data is parsed into the singleton before the next screen
                        // starts.
                        MyInfoBean.getInstance().parse(result.getJSONObjectByKey("json"));//存储用户信息
                        startActivity(RegisterCompleteActivity.class);
                        finish();
                    } else {
                        // On any code other than 1, the server's message is shown and the form
                        // stays open.
                        showShortToast(result.getMsg());
                    }
                }
            });
        }
    }
}
