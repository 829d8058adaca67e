/*
 * Shows one product's details, fetched by the id that arrives in the launching intent's "id"
 * string extra. onCreate runs initView, init and initEvent in that order: views are bound first,
 * then init starts the asynchronous detail request and creates the image list and adapter, and
 * initEvent attaches the click handlers. A successful response fills the header fields and up to
 * four parameter rows, and appends one image entry per product image to listItem, which mAdapter
 * shows. A failed request or a non-success code hides the product area and shows the empty view
 * instead. Clicks open the share screen, open the dialer, or add the product to favorites when the
 * user is logged in.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.ImageListAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.bean.ProductDetialBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetialActivity extends BaseActivity implements View.OnClickListener{

    private ListView homeList;
    /**
     * Backing list for mAdapter; the detail callback appends one entry per product image, and the
     * adapter displays them.
     */
    ArrayList<ProductDetialBean> listItem;// 存放文字、图片信息
    ImageListAdapter mAdapter;
    private RelativeLayout rlProduct;//产品
    private TextView tvEmpty;//空页面

    private TextView tvPrName;//产品名称
    private ImageView ivProduct;//产品照片
    private TextView tvProductPrice;//产品价格
    private TextView tvProType;//产品类别
    private TextView tvShare;//分享
    private TextView tvPhone;//致电客服
    private TextView tvMyfav;//我的收藏
    private TextView tvMoreName1;//规格1
    private TextView tvMoreName2;//规格2
    private TextView tvMoreName3;//规格3
    private TextView tvMoreName4;//规格4
    private TextView tvCoetent1;//规格1
    private TextView tvCoetent2;//规格2
    private TextView tvCoetent3;//规格3
    private TextView tvCoetent4;//规格4
    private TextView tvProContent;//详情

    private String productID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_detial);

        initTitleBar();

        homeList = (ListView)findViewById(R.id.lv);

        // The detail header is inflated with no parent and added as a ListView header, so it
        // scrolls together with the image rows beneath it.
        View header = getLayoutInflater().inflate(R.layout.activity_product_detial_head,null);
        homeList.addHeaderView(header);
        homeList.setHeaderDividersEnabled(false);

        ivProduct=(ImageView)findViewById(R.id.ivProduct);
        tvProductPrice=(TextView)findViewById(R.id.tvProductPrice);
        tvPrName =(TextView)findViewById(R.id.tvProName);
        tvProType=(TextView)findViewById(R.id.tvProType);

        rlProduct=(RelativeLayout)findViewById(R.id.rlProduct);
        tvEmpty =(TextView)findViewById(R.id.tvEmpty);
        tvPhone=(TextView)findViewById(R.id.tvPhone);
        tvMyfav=(TextView)findViewById(R.id.tvMyfav);

        tvMoreName1=(TextView)findViewById(R.id.tvMoreName1);
        tvMoreName2=(TextView)findViewById(R.id.tvMoreName2);
        tvMoreName3=(TextView)findViewById(R.id.tvMoreName3);
        tvMoreName4=(TextView)findViewById(R.id.tvMoreName4);
        tvCoetent1=(TextView)findViewById(R.id.tvCoetent1);
        tvCoetent2=(TextView)findViewById(R.id.tvCoetent2);
        tvCoetent3=(TextView)findViewById(R.id.tvCoetent3);
        tvCoetent4=(TextView)findViewById(R.id.tvCoetent4);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Puts the share label on the title bar's right button; its clicks arrive in onClick as
        // R.id.tvRight.
        setRight(R.string.Button_share);
    }

    @Override
    protected void init() {
        productID=getIntent().getStringExtra("id");
        // This only starts the request. Its callback later writes into listItem and mAdapter,
        // which are created on the next lines.
        getProDetial(productID);

        listItem = new ArrayList<ProductDetialBean>();
        mAdapter = new ImageListAdapter(this, listItem);
        homeList.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvPhone.setOnClickListener(this);
        tvMyfav.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The super call runs first, so the base class can handle its own title-bar clicks before
        // this switch handles the ids it knows.
        super.onClick(v);
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.tvRight:


                intent.setClass(ProductDetialActivity.this, ShareActivity.class);
                startActivity(intent);
                break;
            case R.id.tvPhone:
                submitPhoneCall();
                break;
            case R.id.tvMyfav:
                 MyInfoBean myInfoBean = MyInfoBean.getInstance();
                // Adding a favorite needs the session token, so a user who is not logged in is
                // sent to the login screen instead.
                if (myInfoBean.isLogin()){
                    //登录了收藏商品
                    favoriteAdd();
                }else {
                    //未登录，显示重新登录
                    startActivity(LoginActivity.class);
                }
                break;
        }

    }

    /**
     * 获取产品详情
     */
    private void getProDetial(String id){
        Map<String,String> params=new HashMap<>();
        params.put("id",id);
        Logger.d(id.toString());
        // The product id is sent as the "id" query parameter. Both outcomes below update views, so
        // the callbacks are assumed to run on the UI thread.
        OkHttpClientManager.getParamsAsyn("http://app.shop.example/mobile/product/detail.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                    Logger.d(e.toString(),"返回错误");
                // A network failure shows the same empty page as a non-success result code.
                rlProduct.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response.toString());
                HttpResultUtil result = new HttpResultUtil(response);
                // A code of 1 means success, and the product object is read from the "json" key.
                // Any other code falls through to the empty page.
                if (result.getCode() == 1) {
                    Logger.d(response.toString());
                    JSONObject object=result.getJSONObjectByKey("json");

                    tvPrName.setText(object.optString("fullName"));
                    // The product's full name is also used as the screen title.
                    tvTitle.setText(object.optString("fullName"));
                    tvProductPrice.setText("￥"+object.optString("price"));
                    // A bundled placeholder is shown while ImageLoader fetches the remote "image"
                    // URL into the same view.
                    ivProduct.setImageResource(R.mipmap.bg_product);
                    ImageLoader.getInstance().displayImage(object.optString("image"), ivProduct);
                    tvProType.setText(object.optString("subTitle"));

                    JSONArray paramMap=object.optJSONArray("parameterList");

                    // Only four fixed rows exist, so entries after index 3 are ignored. A missing
                    // parameterList skips the loop. For example, with two entries, only rows 1 and
                    // 2 are made visible, each showing "key:" and its value, while rows 3 and 4
                    // keep their layout visibility.
                    for (int j = 0;paramMap!=null&&j<paramMap.length();j++){
                        JSONObject paramMapObject = paramMap.optJSONObject(j);
                        if (j==0){
                            tvMoreName1.setVisibility(View.VISIBLE);
                            tvCoetent1.setVisibility(View.VISIBLE);
                            tvMoreName1.setText(paramMapObject.optString("key")+":");
                            tvCoetent1.setText(paramMapObject.optString("value"));
                        }else if (j==1){
                            tvMoreName2.setVisibility(View.VISIBLE);
                            tvCoetent2.setVisibility(View.VISIBLE);
                            tvMoreName2.setText(paramMapObject.optString("key")+":");
                            tvCoetent2.setText(paramMapObject.optString("value"));
                        }else if (j==2){
                            tvMoreName3.setVisibility(View.VISIBLE);
                            tvCoetent3.setVisibility(View.VISIBLE);
                            tvMoreName3.setText(paramMapObject.optString("key")+":");
                            tvCoetent3.setText(paramMapObject.optString("value"));
                        }else if (j==3){
                            tvMoreName4.setVisibility(View.VISIBLE);
                            tvCoetent4.setVisibility(View.VISIBLE);
                            tvMoreName4.setText(paramMapObject.optString("key")+":");
                            tvCoetent4.setText(paramMapObject.optString("value"));
                        }
                    }

                    //产品详情
                    JSONArray productImages = object.optJSONArray("productImages");
                    // Each element's "source" URL becomes one ProductDetialBean appended to
                    // listItem, so the list gets one row per product image.
                    for(int i=0; i<productImages.length(); i++){

                        JSONObject image=productImages.optJSONObject(i);
                        ProductDetialBean prductImage=new ProductDetialBean();

                        prductImage.setImage(image.optString("source"));

                        listItem.add(prductImage);

                    }

                    // The adapter is set again and then notified, so the ListView redraws with the
                    // newly appended images.
                    homeList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }else{
                    rlProduct.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    private void showToast(String string){
        Toast.makeText(this,string, Toast.LENGTH_SHORT).show();
    }
    /**
     * 添加收藏
     */
    private void favoriteAdd(){
        MyInfoBean myInfoBean = MyInfoBean.getInstance();
        Map<String,String> params = new HashMap<>();

        params.put("id", productID);

        // The session token goes in a "token" header and the product id in the form body. A code
        // of 1 shows the success toast, a code of 0 shows the server's message, and any other code
        // shows nothing.
        OkHttpClientManager.postAsynWithHeader("http://app.shop.example/mobile/member/favorite/add.jhtml", Headers.of("token", myInfoBean.getToken()),params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == 1) {
                    //成功
                    showToast(getString(R.string.Toast_fav_add_success));
                } else if (code == 0) {
                    //失败
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 拨打客服电话
     */
    private void submitPhoneCall(){
            String phoneStr = "(0100)55501234";
            // Hyphens are stripped before the "tel:" URI is built. ACTION_DIAL opens the dialer
            // with the number filled in, but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr.replace("-", "")));
            startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base class handling runs; this screen reads no results of its own.
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen. It is paired with
        // MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
