/*
 * Signs a user in with an 11-character account and a password. initTitleBar also looks up the
 * links and input fields, so initEvent can attach click handlers after it. init closes the screen
 * at once if the shared MyInfoBean singleton already reports a login. Tapping login runs local
 * checks and then posts the username and MD5-hashed password asynchronously. A result code of 1
 * stores the returned user data in MyInfoBean, sets RESULT_OK and finishes, so a caller that
 * started this screen for a result can tell the login succeeded.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.Md5Util;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private TextView tvRegister;
    private TextView tvForget;
    private TextView tvLogin;
    private EditText etAccount;
    private EditText etPassword;

    private static final String LOGIN_TYPE_DEFAULT="1";//登陆类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    protected void initView() {
        setContentView(R.layout.activity_login);
        initTitleBar();
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_login);
        // The views are looked up here rather than in initView. initEvent depends on this having
        // run, because it attaches its listeners to these fields.
        tvRegister= (TextView) findViewById(R.id.tvRegister);
        tvForget= (TextView) findViewById(R.id.tvForgetSecret);
        tvLogin= (TextView) findViewById(R.id.tvLogin);
        etAccount= (EditText)findViewById(R.id.etLoginUsername);
        etPassword= (EditText)findViewById(R.id.etLoginSecret);
    }
    protected void init() {
        MyInfoBean info=MyInfoBean.getInstance();
        if(info.isLogin()){
            finish();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }
    private void showToast(String str){
        Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验网络、账号长度和密码，通过后提交登陆信息
     */
    private void submitLogin() {
        String account = etAccount.getText().toString().trim();
        // The request carries the MD5 digest of the trimmed input, not the typed text.
        String password=Md5Util.getMD5(etPassword.getText().toString().trim());
        // The checks run in this order and only the first failure is shown: no network, then an
        // empty account, then an account whose length is not 11 (a 10-character entry gets the
        // length toast), then an empty password.
        if (!isNetworkConnected(this)) {
            showShortToast(R.string.no_network);
        }else if(account==null||account.length()==0){
            showShortToast(R.string.Toast_login_account_empty);
        } else if (account.length() != 11) {
            showShortToast(R.string.Toast_accout_length);
        } else if(password==null||password.length()==0){
            showShortToast(R.string.Toast_login_password_empty);
        }else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", account);
            params.put("password", password);
            OkHttpClientManager.postAsyn("http://app.service.example/mobile/login/submit.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showShortToast(R.string.network_error);
                }

                @Override
                public void onResponse(String response) {
                    Logger.d(response);
                    HttpResultUtil result = new HttpResultUtil(response);
                    // Only code 1 counts as success. Any other code shows the failure toast and
                    // leaves the screen open for another try.
                    if (result.getCode() == 1) {
                        MyInfoBean info=MyInfoBean.getInstance();
                        // The response's "json" object is parsed into the singleton, the same
                        // instance the report and favourite lists read their token from.
                        info.parse(result.getJSONObjectByKey("json"));//存储用户信息
                        showToast(getString(R.string.Toast_login_success));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(getString(R.string.Toast_login_fail));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvLogin:
                submitLogin();
                break;
            case R.id.tvRegister:
                startActivity(RegisterActivity.class);
                break;
            case R.id.tvForgetSecret:
                startActivity(FindPasswordActivity.class);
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
