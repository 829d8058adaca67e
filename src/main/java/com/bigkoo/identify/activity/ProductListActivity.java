/*
 * Loads the product catalogue in a single asynchronous GET request and shows it in a ListView
 * backed by listItem and mAdapter. Each product object is turned into a ProductListBean with
 * formatted display strings. Tapping a row opens ProductDetialActivity with that product's id, but
 * only when a network connection is available. Errors, non-success codes and empty results are
 * reported through the tvEmpty text view.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.ProductListAdapter;
import com.bigkoo.identify.bean.ProductListBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private GridView gvProduct;
    private ListView homeList;
    ArrayList<ProductListBean> listItem;// 存放文字、图片信息
    ProductListAdapter mAdapter;

    private TextView tvEmpty;
    private RadioGroup rgSort;

    private static final int SORT_SALE=0;
    private static final int SORT_PRICE_UP=1;
    private static final int SORT_SALE_DOWN=2;
    private static final int SORT_USER=3;
    private static final int SORT_DEFAULT=4;
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_productlist);
        initTitleBar();

        homeList = (ListView)findViewById(R.id.lv);
        tvEmpty=(TextView)findViewById(R.id.tvEmpty);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_product_list);
    }

    @Override
    protected void init() {
        // The adapter is created here but only attached to the list inside the success callback.
        listItem = new ArrayList<>();
        mAdapter = new ProductListAdapter(this, listItem);
        getProudctList();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        homeList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    private void getProudctList(){
        OkHttpClientManager.getAsyn("http://app.shop.example/mobile/product/list.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a failed request, tvEmpty shows the network error text.
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                Logger.d(response.toString()+"http://app.shop.example/mobile/product/list.jhtml");
                if (code == 1) {
                    //成功
                    JSONArray array = result.getJSONArrayByKey("json");
                    // The list is cleared before it is refilled, so a response replaces earlier
                    // rows instead of adding duplicates.
                    listItem.clear();
                    for (int i=0;i<array.length();i++){
                        JSONObject object=array.optJSONObject(i);
                        ProductListBean product=new ProductListBean();
                        JSONArray paramMap=object.optJSONArray("parameterList");

                            product.setContent_value("净含量:  "+object.optString("unit"));
                            product.setImage(object.optString("image"));
                            product.setTitle(object.optString("fullName"));

                            // Each parameter overwrites wine_value, so only the last entry is
                            // kept. For example, with two parameters, the second one's formatted
                            // key and value is what gets shown.
                            for (int j = 0;paramMap!=null&&j<paramMap.length();j++){
                                JSONObject paramMapObject = paramMap.optJSONObject(j);
                                product.setWine_value(String.format(getString(R.string.Product_degree), paramMapObject.optString("key"), paramMapObject.optString("value")));
                            }


                            product.setType_value("酒类型:  "+object.optString("subTitle"));
                            product.setPrice_value("￥"+object.optString("price"));
                            product.setId(object.optString("id"));
                            listItem.add(product);
                        }
                        homeList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // When a successful response holds an empty array, the adapter count is 0
                        // and the no-data text is shown.
                        if (mAdapter.getCount() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.nodate);
                        }
                    }else {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.network_error);
                    }
                }


        });
    }
    private void showToast(String string){
        Toast.makeText(this,string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(isNetworkConnected(this)) {
            // The position is used directly as an index into listItem, because this list has no
            // header rows to offset it.
            ProductListBean product=listItem.get(position);
            String productId=product.getId();
            Bundle bundle = new Bundle();
            // The key "id" matches the string extra that ProductDetialActivity reads to load the
            // product.
            bundle.putString("id", productId);
            startActivity(ProductDetialActivity.class,bundle);
        }else{
            showToast(getString(R.string.no_network));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen. It is paired with
        // MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
