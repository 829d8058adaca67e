/*
 * Base class for the app's screens. It holds the shared title bar views and helpers for
 * navigation, toasts and network checks. Subclasses call initView, which calls initTitleBar after
 * setContentView so back, tvTitle and tvRight are found. initEvent then registers this activity as
 * click listener on back and tvRight, so calling it before initTitleBar throws a
 * NullPointerException. onClick here only handles back by finishing; subclasses override it, call
 * super, and add their own ids.
 */
package com.bigkoo.identify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;

/**
 * 所有页面的基类：标题栏（返回、标题、右侧按钮）、页面跳转、提示和网络判断
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * These stay null until initTitleBar runs.
     */
    protected TextView tvTitle, tvRight;
    protected View back;

    protected void initView() {
    }

    protected void init() {
    }

    protected void initEvent() {
        back.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * 从布局中的标题栏（layout/title_bar）取出返回、标题和右侧按钮
     */
    protected void initTitleBar() {
        back = findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
    }

    /**
     * Activity.setTitle(int) 也经过这里，标题同时写入标题栏
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before initTitleBar has found the view, tvTitle is null and only the window title is
        // set.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setRight(int resId) {
        setRight(getString(resId));
    }

    protected void setRight(String text) {
        tvRight.setText(text);
        // Only screens that call setRight make the button visible; the others keep whatever
        // visibility the layout gives it.
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // The one-argument overload passes null, which starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        return info != null && info.isConnected();
    }
}
