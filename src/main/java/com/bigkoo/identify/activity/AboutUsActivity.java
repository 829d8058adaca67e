/*
 * Shows the app's installed version name on the about screen. onCreate runs the BaseActivity steps
 * in order: initView inflates the layout and finds the title bar and version label, init fills
 * that label, and initEvent wires the inherited back and right buttons.
 */
package com.bigkoo.identify.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bigkoo.identify.R;

/**
 * 关于我们：显示应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before init, because init writes into tvVersion, which initView looks
        // up.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        initTitleBar();
        tvVersion = (TextView) findViewById(R.id.tvVersion);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_about);
    }

    @Override
    protected void init() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.About_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
