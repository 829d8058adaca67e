/*
 * Gives tab fragments a shared skeleton: empty hook methods to override, title bar setup, a
 * connectivity check and shortcuts for launching activities with optional extras. A subclass must
 * assign rootView before calling initTitleBar, and must call initTitleBar before setTitle or
 * setRight, which use the views it finds.
 */
package com.bigkoo.identify.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.identify.R;

/**
 * 各个标签页的基类：根视图、标题栏、页面跳转和网络判断
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected TextView tvTitle, tvRight;

    /**
     * Empty hooks; nothing in this class calls them, so each subclass decides when to run them.
     */
    protected void initView() {
    }

    protected void init() {
    }

    protected void initEvent() {
    }

    protected void initTitleBar() {
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvRight = (TextView) rootView.findViewById(R.id.tvRight);
        // 标签页没有上一页，隐藏返回
        rootView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
    }

    protected void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    protected void setRight(int resId) {
        tvRight.setText(resId);
        tvRight.setVisibility(View.VISIBLE);
    }

    protected boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and a network that exists but is
        // not connected also returns false.
        return info != null && info.isConnected();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(newIntent(cls, bundle));
    }

    /**
     * 由本页面发起，结果回到本页面的 onActivityResult
     */
    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(newIntent(cls, bundle), requestCode);
    }

    private Intent newIntent(Class<?> cls, Bundle bundle) {
        // Uses the host activity as the context, so the fragment must be attached when these
        // helpers run.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
