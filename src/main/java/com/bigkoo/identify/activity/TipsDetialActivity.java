/*
 * Shows one tip whose title and id come from the intent. The title appears at once, and a WebView
 * loads the article body by id. A separate asynchronous request then fetches the tip's details to
 * refresh the title and fill in a formatted date. Either a network error or a non-success code
 * reveals the tvEmpty view, while the title from the intent and the WebView content stay on
 * screen.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.identify.util.TimeUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class TipsDetialActivity extends BaseActivity {
    private WebView tvContent;
    private TextView tvTipsTitle, tvDate, tvEmpty;
    private String title;
    private String tipsId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tips_detial);
        initTitleBar();
        tvContent = (WebView) findViewById(R.id.tvContent);
        tvTipsTitle = (TextView) findViewById(R.id.tvTipsTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_tips);
    }


    @Override
    protected void init() {
        Intent i = getIntent();
        title = i.getStringExtra("title");
        // The title from the intent is shown immediately and replaced by the server's title if the
        // detail request succeeds.
        tvTipsTitle.setText(title);
        tipsId = i.getStringExtra("id");
        // The id is substituted for %1$s. A missing extra yields the text "null" in the path,
        // because String.format renders null that way.
        String tipsdeUrl = String.format("http://app.identify.example/mobile/article/detail/content/%1$s.jhtml", tipsId);
        // The body is rendered by the WebView independently of the detail request below, so it can
        // load even if that request fails.
        tvContent.loadUrl(tipsdeUrl);
        getTipsDetial(tipsId);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void getTipsDetial(String tipsId) {
        String tipsDetialUrl = String.format("http://app.identify.example/mobile/article/detail/%1$s.jhtml", tipsId);
        OkHttpClientManager.getAsyn(tipsDetialUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil hru = new HttpResultUtil(response);
                Logger.d("" + response);
                if (hru.getCode() == 1) {
                    JSONObject object = hru.getJSONObjectByKey("json");
                    tvTipsTitle.setText(object.optString("title"));
                    // The "time" field must be a numeric string; Long.parseLong throws on an empty
                    // or non-numeric value before TimeUtil formats it.
                    tvDate.setText(TimeUtil.getTime(Long.parseLong(object.optString("time"))));
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);

                }
            }
        });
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
