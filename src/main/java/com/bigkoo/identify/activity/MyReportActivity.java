/*
 * Lists the signed-in user's reports, one page at a time. init creates the backing list and
 * adapter, and requests page 1 if the network is up, sending the MyInfoBean token as a header.
 * Each successful response appends that page's reports to listItem, takes pageNumber and hasNext
 * from the server, attaches the adapter on page 1 and refreshes it. The scroll listener asks for
 * the next page when the list is scrolled to its end while hasNext is 1. Tapping a report packs
 * its fields into a Bundle and opens the detail screen.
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

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.MyReportAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.bean.MyReportBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReportActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView homeList;
    private TextView tvEmpty;
    private TextView tvFoot;
    ArrayList<MyReportBean> listItem;
    MyReportAdapter mAdapter;

    /**
     * The page last requested or last returned by the server. It starts at 1, and the scroll
     * listener advances it before each next-page request.
     */
    private int pageNumber = 1;
    /**
     * Set to 1 when the server says another page exists. It is cleared to 0 while a page is in
     * flight, so repeated scroll callbacks do not request the same page twice.
     */
    private int hasNext = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    protected void initView() {
        setContentView(R.layout.activity_my_report);
        initTitleBar();
        homeList = (ListView) findViewById(R.id.lv);
        // The footer holds tvFoot, the loading indicator. Because it is a list row, positions at
        // or past listItem.size() refer to it.
        homeList.addFooterView(LayoutInflater.from(this).inflate(R.layout.foot, null));
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvFoot=(TextView)findViewById(R.id.tvFoot);
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_myreport);
    }
    protected void init() {
        listItem = new ArrayList<>();
        mAdapter = new MyReportAdapter(this, listItem);
        if (isNetworkConnected(this)) {
            // Without a network no request is sent and the empty view shows the no-network text.
            // The scroll listener will not load either, because hasNext stays 0.
            getReprotList(pageNumber);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_network);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        homeList.setOnItemClickListener(this);
        homeList.setOnScrollListener(productScrollListener);
    }

    private void getReprotList(final int page) {
        MyInfoBean myInfoBean=MyInfoBean.getInstance();

        Map<String,String> params=new HashMap<String,String>();
        params.put("pageNumber", Integer.toString(page));
        OkHttpClientManager.getAsynWithHeader("http://app.service.example/mobile/member/report/list.jhtml", Headers.of("token", myInfoBean.getToken()), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
                // On failure hasNext is set back to 1 and pageNumber is rolled back one page, so
                // the next scroll to the end asks for the failed page again. For example, a failed
                // page 3 leaves pageNumber at 2, and the listener's ++pageNumber requests 3 again.
                hasNext = 1;
                pageNumber = page - 1;
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == 1) {
                    JSONObject object = result.getJSONObjectByKey("json");
                    JSONArray array = object.optJSONArray("reportList");
                    // The server's values overwrite the local counters. Both are read as strings
                    // and parsed with Integer.parseInt, so a non-numeric value throws.
                    pageNumber = Integer.parseInt(object.optString("pageNumber"));
                    hasNext = Integer.parseInt(object.optString("hasNext"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject productArray = array.optJSONObject(i);
                        MyReportBean product = new MyReportBean();
                        product.setTitle(productArray.optString("productName"));
                        product.setDate(productArray.optString("time"));
                        product.setPhone(productArray.optString("phone"));
                        product.setAddress(productArray.optString("content"));
                        product.setPeople(productArray.optString("username"));
                        product.setStatus(productArray.optString("status"));
                        // Every report gets a three-slot image array, each slot holding whatever
                        // optString returns for img1, img2 and img3.
                        String[] image=new String[]{productArray.optString("img1"),productArray.optString("img2"),productArray.optString("img3")};
                        product.setImageUrl(image);

                        listItem.add(product);
                    }

                    // The adapter is attached only when page 1 arrives. Later pages only add to
                    // listItem and notify, so the list keeps its scroll position.
                    if (pageNumber == 1) {
                        homeList.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    // This only ever shows the empty view; nothing in this screen hides it again.
                    if (mAdapter.getCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }

                } else if (code == 0) {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        homeList.setOnScrollListener(productScrollListener);
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer view sits after the last report
        if (position >= listItem.size()) {
            return;
        }
        if (isNetworkConnected(this)) {
            MyReportBean product = listItem.get(position);
            String title=product.getTitle();
            String people=product.getPeople();
            String address=product.getAddress();
            String phone=product.getPhone();
            String status=product.getStatus();
            String[] imagesUrl=product.getImageUrl();
            Bundle bundle=new Bundle();
            bundle.putString("title", title);
            bundle.putString("date", people);
            bundle.putString("content", address);
            bundle.putString("phone", phone);
            bundle.putString("type",status);
            bundle.putStringArray("imagelist",imagesUrl);
            startActivity(ReportDetialActivity.class, bundle);
        } else {
            showToast(getString(R.string.no_network));
        }
    }

    /**
     * onScrollStateChanged records the current state, so onScroll acts only while the user is
     * scrolling or flinging. Calls the list makes while idle, such as after a layout pass, do not
     * trigger loading.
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
                // This is true when the last visible row is the last row, footer included. For
                // example, first 5 plus 6 visible equals 11 total (10 reports and the footer), so
                // the footer is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (hasNext == 1) {
                        tvFoot.setVisibility(View.VISIBLE);
                        // hasNext is cleared before the request, so further scroll events at the
                        // end do nothing until the response or an error sets it again.
                        hasNext = 0;
                        getReprotList(++pageNumber);
                    }else {
                        // With no more pages, the footer text is switched to the finished string
                        // and the footer is then hidden.
                        tvFoot.setText(R.string.loadding_finsh);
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
