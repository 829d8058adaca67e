/*
 * Shows the result screen for a tag that failed the authenticity check. It keeps the "address"
 * extra it was opened with. The report button passes that address on to ProductReportActivity in a
 * Bundle, and the again button finishes this screen to return to the previous one.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.umeng.analytics.MobclickAgent;

public class ScanResultFlaseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvButtonRep;
    private TextView tvAgain;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_false);
        initTitleBar();
        tvButtonRep = (TextView) findViewById(R.id.btrop);
        tvAgain=(TextView) findViewById(R.id.tvAgain);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        setTitle(R.string.Title_scan_result);
    }

    @Override
    protected void init() {
        Intent intent=getIntent();
        address=intent.getStringExtra("address");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvButtonRep.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btrop:

                // The address is passed on under the same "address" key that init() read, so the
                // report screen receives the value unchanged.
                Bundle bundle=new Bundle();
                bundle.putString("address",address);
                startActivity(ProductReportActivity.class, bundle);
                break;
            case R.id.tvAgain:
                finish();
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
