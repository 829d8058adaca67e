/*
 * Checks a scanned tag code with the server and shows the product it belongs to. init() reads the
 * "code" extra, shows a loading text and sends a GET request. A code of 1 reveals the product
 * panel and fills it from the "json" object and its nested "product" object. Any other code, or a
 * request error, replaces this screen with ScanResultFlaseActivity. The stored product id is what
 * the detail button later passes to ProductDetialActivity.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.identify.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanResultTrueActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvName, tvTypeValue, tvCardID, tvDate, tvCat, tvProNum, tvEmpty,tvScanRemind;
    private TextView tvButton, tvScanCount;
    private RelativeLayout rlProduct;
    /**
     * productId stays null until a successful check response fills it.
     */
    private String cardId, productId,scanCount;
    private ImageView ivProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_true);
        initTitleBar();
        tvButton = (TextView) findViewById(R.id.tvButton);
        ivProduct = (ImageView) findViewById(R.id.ivProduct);

        tvCardID = (TextView) findViewById(R.id.tvCardID);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTypeValue = (TextView) findViewById(R.id.tvTypeValue);
        tvCat = (TextView) findViewById(R.id.tvCat);
        tvScanCount = (TextView) findViewById(R.id.tvScanCount);
        tvProNum = (TextView) findViewById(R.id.tvProNum);
        rlProduct = (RelativeLayout) findViewById(R.id.rlProduct);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvScanRemind=(TextView) findViewById(R.id.tvScanRemind);

    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        cardId = intent.getStringExtra("code");
        // tvEmpty shows the loading text until a response arrives; success hides it and shows
        // rlProduct instead.
        tvEmpty.setText(R.string.Toast_loading);
        cardidIndetfy(cardId);
    }

    private void cardidIndetfy(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", id);
        OkHttpClientManager.getParamsAsyn("http://app.service.example/mobile/tag/check.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // The screen finishes before the failure screen starts, so back navigation from
                // there skips this one.
                finish();
                startActivity(ScanResultFlaseActivity.class);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == 1) {
                    rlProduct.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);

                    JSONObject object = result.getJSONObjectByKey("json");
                    JSONObject product = object.optJSONObject("product");
                    tvName.setText("产品名称： " + product.optString("fullName"));
                    tvTypeValue.setText("产品规格： " + product.optString("unit"));
                    tvCardID.setText("标签编号： " + cardId);
                    // "time" arrives as a string holding a number; it is parsed to a long before
                    // TimeUtil formats it.
                    tvDate.setText("生产时间： " + TimeUtil.getTime(Long.parseLong(object.optString("time"))));
                    tvCat.setText("产品类型： " + product.optString("sn"));
                    tvProNum.setText("生产编号： " + object.optString("batchno"));
                    String count = object.optString("count");
                    tvScanCount.setText(count + "次");
                    // A count of 3 or less shows the reassuring note, and a higher count shows the
                    // caution note; for example a count of "4" gets the caution text.
                    if (Integer.valueOf(count) <= 3) {
                        tvScanRemind.setText("(此商品是正品请放下购买)");
                        
                    } else {
                        tvScanRemind.setText("(多次扫描请谨慎购买！)");
                        
                    }
                    // The bundled placeholder is shown first; ImageLoader then loads the product's
                    // "image" URL into the same view.
                    ivProduct.setImageResource(R.mipmap.bg_product);
                    ImageLoader.getInstance().displayImage(product.optString("image"), ivProduct);
                    productId = product.optString("id");
                } else {
                    startActivity(ScanResultFlaseActivity.class);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        setTitle(R.string.Title_scan_result);
        // The right-hand title item gets the share label, and onClick opens ShareActivity for the
        // R.id.tvRight case.
        setRight(R.string.Button_share);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvButton:
                Bundle bundle = new Bundle();
                // Opening details before a successful check passes a null id.
                bundle.putString("id", productId);
                startActivity(ProductDetialActivity.class, bundle);
                break;
            case R.id.tvRight:
                startActivity(ShareActivity.class);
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
