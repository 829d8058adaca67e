/*
 * Lists the user's favourite products page by page, and lets a left swipe on a row delete it.
 * Paging works as in the report list: favoriteList requests a page with the MyInfoBean token as a
 * header and appends the parsed MyfavBean entries to listItem. It takes pageNumber and hasNext
 * from the response, and the scroll listener asks for the next page at the end of the list while
 * hasNext is 1. One ListView is held twice, as homeList and as myfavListView, so both share one
 * adapter and one set of rows. A swipe-menu tap posts a delete for that row's id; a plain tap
 * opens the product detail screen with the id.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.MyfavAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.bean.MyfavBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.identify.util.OperationUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */

public class MyfavActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeMenuListView.OnMenuItemClickListener{
    private ListView homeList;
    private TextView tvEmpty;
    private TextView tvFoot;
    ArrayList<MyfavBean> listItem;
    MyfavAdapter mAdapter;
    private TextView tvEdit;
    private String myFavId;

    private SwipeMenuListView myfavListView;

    /**
     * The width of the swipe button in dp, converted to pixels in menuCreator.
     */
    private final int MENU_WIDTH=90;

    /**
     * Set to 1 while the server reports more pages. It is zeroed during a load, so the scroll
     * listener sends only one request at a time.
     */
    private int hasNext = 0;
    /**
     * The page last requested or last returned by the server, starting at 1.
     */
    private int pageNumber = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }
    protected void initView() {
        setContentView(R.layout.activity_myfav);
        initTitleBar();
        homeList = (ListView) findViewById(R.id.lv);
        homeList.addFooterView(LayoutInflater.from(this).inflate(R.layout.foot, null));
        // This uses the same view id as homeList, cast to the swipe subclass, so the footer added
        // just above also belongs to this view.
        myfavListView=(SwipeMenuListView)findViewById(R.id.lv);
        tvEmpty=(TextView)findViewById(R.id.tvEmpty);
        tvFoot=(TextView)findViewById(R.id.tvFoot);
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_myfav);
    }
    protected void init() {
        listItem=new ArrayList<>();
        mAdapter=new MyfavAdapter(this,listItem);

        if (isNetworkConnected(this)) {
            favoriteList(pageNumber);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_network);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        homeList.setOnItemClickListener(this);
        // Both calls reach the one view with the same listener, so the second registration simply
        // replaces the first.
        myfavListView.setOnItemClickListener(this);
        myfavListView.setOnMenuItemClickListener(this);
        homeList.setOnScrollListener(productScrollListener);
        tvFoot.setOnClickListener(this);
    }
    private void showToast(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void favoriteList(final int page) {
        MyInfoBean myInfoBean = MyInfoBean.getInstance();

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(page));
        OkHttpClientManager.getAsynWithHeader("http://app.service.example/mobile/member/favorite/list.jhtml", Headers.of("token", myInfoBean.getToken()), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
                // On failure the page counter is rolled back one page and hasNext is restored, so
                // the next scroll to the end retries. For example, a failed page 2 leaves
                // pageNumber at 1, and ++pageNumber asks for 2 again.
                hasNext = 1;
                pageNumber = page - 1;
            }

            @Override
            public void onResponse(String response) {
                Logger.d( response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == 1) {
                    Logger.d(response);
                    JSONObject object = result.getJSONObjectByKey("json");
                    // Both counters come from the server as strings and are parsed with
                    // Integer.parseInt, so a non-numeric value throws here.
                    hasNext = Integer.parseInt(object.optString("hasNext"));
                    pageNumber = Integer.parseInt(object.optString("pageNumber"));
                    JSONArray array = object.optJSONArray("productList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject productArray = array.optJSONObject(i);
                        MyfavBean product = new MyfavBean();
                        JSONArray paramMap = productArray.optJSONArray("parameterList");
                        // The label text is prefixed into the bean values here, so each setter
                        // receives the full display string.
                        product.setContent_value("净含量:  " + productArray.optString("unit"));
                        product.setImage(productArray.optString("image"));
                        product.setTitle(productArray.optString("fullName"));
                        product.setType_value("酒类型:  " + productArray.optString("subTitle"));
                        // The null check lets through products that have no parameter list. For
                        // each entry, setWine_value is called once with a "key:  value" string.
                        for (int j = 0; paramMap != null && j < paramMap.length(); j++) {
                            JSONObject paramMapObject = paramMap.optJSONObject(j);
                            product.setWine_value(paramMapObject.optString("key") + ":  " + paramMapObject.optString("value"));
                        }
                        product.setPrice_value("￥" + productArray.optString("price"));
                        product.setId(productArray.optString("id"));
                        listItem.add(product);
                    }
                    // Page 1 attaches the adapter to homeList, and again below to myfavListView.
                    // Both are the same view, so both calls act on the same list.
                    if (pageNumber == 1) {
                        homeList.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();

                    if (mAdapter.getCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }


                    if (pageNumber == 1) {
                        myfavListView.setAdapter(mAdapter);
                    }
                    // The menu creator and swipe direction are set again after every successful
                    // page, repeating the same settings each time.
                    myfavListView.setMenuCreator(menuCreator);
                    myfavListView.setSwipeDirection(1);// 左滑
                } else if (code == 0) {
                    showShortToast(result.getMsg());
                }

            }
        });
    }
    /**
     *设置左滑出现删除
     */
    SwipeMenuCreator menuCreator=new SwipeMenuCreator() {
        // Builds one red delete button per row, MENU_WIDTH dp wide, converted with
        // OperationUtil.dp2px. It is the only item, so its index in onMenuItemClick is 0.
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem=new SwipeMenuItem(MyfavActivity.this);
            deleteItem.setBackground(R.color.red);
            deleteItem.setWidth(OperationUtil.dp2px(MyfavActivity.this,MENU_WIDTH));
            deleteItem.setIcon(R.mipmap.ic_delete);
            deleteItem.setTitle(R.string.Button_delete);
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Matches the index of the single item that menuCreator adds.
     */
    private static final int DELETE=0;
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index){
            case DELETE:
                deleteMyfav(position);
                break;
        }
        return false;
    }

    private void deleteMyfav(int position) {
        // position comes from the swipe menu. Rows are built from listItem in the same order, so
        // it picks the matching favourite.
        String myfavId=listItem.get(position).getId();
        delete(myfavId,position);
    }

    /**
     * 删除收藏
     */
    private void delete(String id, final int index){
        MyInfoBean myInfoBean=MyInfoBean.getInstance();
        Map<String,String> params=new HashMap<>();
        params.put("id",id);
        OkHttpClientManager.postAsynWithHeader("http://app.service.example/mobile/member/favorite/delete.jhtml",
                Headers.of("token",myInfoBean.getToken())
                ,params
                ,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result=new HttpResultUtil(response);
                int code=result.getCode();
                if(code==1){
                    showToast(getString(R.string.Toast_fav_delete_success));
                    // listItem is removed first and the adapter notified after, so the adapter
                    // never redraws with a row that is no longer in the list.
                    listItem.remove(index);
                    mAdapter.notifyDataSetChanged();
                }else if(code==0){
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer view sits after the last favourite
        if (position >= listItem.size()) {
            return;
        }
        if (isNetworkConnected(this)) {
            MyfavBean myfavBean = listItem.get(position);
            String productId = myfavBean.getId();
            Bundle bundle = new Bundle();

            bundle.putString("id", productId);
            startActivity(ProductDetialActivity.class, bundle);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * Works like the report list's listener: it records the scroll state and loads the next page
     * only during an active scroll that reaches the end.
     */
    private AbsListView.OnScrollListener productScrollListener = new AbsListView.OnScrollListener() {
        private int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState != SCROLL_STATE_IDLE) {
            // This is true when the footer row is on screen. For example, first 4 plus 7 visible
            // equals 11 total (10 favourites and the footer).
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (hasNext == 1) {
                    tvFoot.setVisibility(View.VISIBLE);
                    // hasNext is cleared before the request, so further end-of-list scroll events
                    // do nothing until the response or an error sets it again.
                    hasNext = 0;
                    favoriteList(++ pageNumber);
                }else {
                    // With no more pages, the loading footer is hidden.
                    tvFoot.setVisibility(View.GONE);
                }
            }
        }
    }
    };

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
