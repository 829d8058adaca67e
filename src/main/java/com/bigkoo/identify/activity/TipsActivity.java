/*
 * Shows a paged list of tips, loading page 1 in init and appending later pages to listItem, which
 * the adapter displays. The scroll listener asks for the next page when the user scrolls to the
 * bottom and the last response set hasNext to 1. hasNext and pageNumber are shared by the scroll
 * listener and the network callbacks and act as a simple load guard. Tapping a row opens
 * TipsDetialActivity with that tip's title and id, but only when a network connection is reported.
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
import com.bigkoo.identify.adapter.TipsAdapter;
import com.bigkoo.identify.bean.TipsBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View ivBack;
    private TextView tvEmpty,tvFoot;

    private ListView homeList;
    /**
     * The same list instance backs mAdapter. Responses only append to it, so pages accumulate in
     * order.
     */
    ArrayList<TipsBean> listItem;
    /**
     * 1 means the server reported another page. It is cleared to 0 when a request starts, so
     * further scroll events cannot start a second load.
     */
    private int hasNext = 0;
    /**
     * The page last requested, replaced by the page number the server echoes back.
     */
    private int pageNumber = 1;
    TipsAdapter mAdapter;
    private String title;
    private String tipId;
    private String content;
    private String date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tips);
        initTitleBar();
        homeList = (ListView) findViewById(R.id.lv);
        // The footer counts as an extra row after the data items, which is why onItemClick ignores
        // positions at or beyond listItem.size().
        homeList.addFooterView(LayoutInflater.from(this).inflate(R.layout.foot,null));
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvFoot = (TextView) findViewById(R.id.tvFoot);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_tips);
    }


    @Override
    protected void init() {
        listItem = new ArrayList<>();
        // The adapter is created empty and is attached to the list only when the first page
        // arrives.
        mAdapter = new TipsAdapter(this, listItem);
        getTipslList(pageNumber);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        homeList.setOnItemClickListener(this);
        homeList.setOnScrollListener(productScrollListener);

    }

    private AbsListView.OnScrollListener productScrollListener = new AbsListView.OnScrollListener() {
        // Starts at 0, which equals SCROLL_STATE_IDLE, so only user-driven scrolling can trigger a
        // load.
        private int scrollState;//滚动状态

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            //记录当前滚动状态
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible row is the last row. For example, first 8 plus 5 visible
            // equals a total of 13, and that total includes the footer.
            if (this.scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount == totalItemCount) {
                if (hasNext == 1) {
                    tvFoot.setVisibility(View.VISIBLE);
                    hasNext = 0;
                    // Pre-increment advances the field before the request: after page 1 this asks
                    // for page 2.
                    getTipslList(++pageNumber);
                } else {
                    tvFoot.setVisibility(View.GONE);
                }

            }
        }
    };


    private void getTipslList(int pageNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNumber", String.valueOf(pageNumber));
        //请求网络，获取数据
        OkHttpClientManager.getParamsAsyn("http://app.identify.example/mobile/article/list/1.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.d(e.toString(), "返回错误");
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.network_error);
                // Re-arms paging and steps the counter back so the next scroll retries the same
                // page. If page 3 fails, the field becomes 2, and the next ++ asks for 3 again.
                hasNext = 1;
                TipsActivity.this.pageNumber = pageNumber - 1;
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil hru = new HttpResultUtil(response);
                Logger.d("" + response);
                if (hru.getCode() == 1) {
                    JSONObject object = hru.getJSONObjectByKey("json");
                    // Both values must be numeric strings; Integer.parseInt throws on an empty or
                    // non-numeric value.
                    hasNext = Integer.parseInt(object.optString("hasNext"));
                    TipsActivity.this.pageNumber = Integer.parseInt(object.optString("pageNumber"));
                    JSONArray array = object.optJSONArray("articleList");
                    Logger.d("" + array);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objectdetial = array.optJSONObject(i);
                        Logger.d("" + object);
                        TipsBean tipsBean = new TipsBean();
                        tipsBean.setTitle(objectdetial.optString("title"));
                        tipsBean.setId(objectdetial.optString("id"));
                        tipsBean.setContent(objectdetial.optString("content"));
                        tipsBean.setAuthor(objectdetial.optString("author"));
                        tipsBean.setDate(objectdetial.optString("time"));
                        listItem.add(tipsBean);

                    }
                    // This is the method parameter, not the field, so the adapter is attached
                    // once, for the first page; later pages only notify it.
                    if (pageNumber == 1) {
                        homeList.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    // A successful reply with no items at all shows the "no data" text instead of
                    // an empty list.
                    if (mAdapter.getCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.nodate);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    // On a non-success code hasNext stays 0, so scrolling will not request further
                    // pages.
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(R.string.network_error);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 显示toast
     *
     * @param message 提示内容
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //点击底部加载视图时不处理
        if (i >= listItem.size()) {
            return;
        }

        // Without a connection only a toast is shown and no screen opens.
        if (isNetworkConnected(this)) {
            TipsBean tipb = listItem.get(i);
            title = tipb.getTitle();
            tipId = tipb.getId();
            content = tipb.getContent();
            Bundle bBundle = new Bundle();
            // TipsDetialActivity reads these keys, "title" and "id", from its intent.
            bBundle.putString("title", title);
            bBundle.putString("id", tipId);
            startActivity(TipsDetialActivity.class, bBundle);

        } else {
            showToast(getString(R.string.no_network));
        }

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
