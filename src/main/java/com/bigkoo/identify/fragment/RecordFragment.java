/*
 * Shows the signed-in user's scan history as a paged list and opens a record's detail screen when
 * a row is tapped. getRecordList fetches one page with the user's token, and its callback turns
 * the JSON into ScanRecordBean rows in listItem, which mAdapter displays. pageNumber and hasNext
 * are written by the server response and read by the scroll listener, which asks for the next page
 * once the list bottom is reached. rlEmpty is one panel that shows either an offline, error, empty
 * or sign-in message, and tapping it retries the current page.
 */
package com.bigkoo.identify.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.activity.LoginActivity;
import com.bigkoo.identify.activity.ScanResultTrueActivity;
import com.bigkoo.identify.adapter.ScanRecordAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.bean.ScanRecordBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.identify.util.TimeUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    ArrayList<ScanRecordBean> listItem;
    ScanRecordAdapter mAdapter;
    private TextView tvEmpty;
    private RelativeLayout rlEmpty;
    private ListView homeList;
    private TextView tvLogin;
    private TextView tvCardId;
    /**
     * Holds the page to request next, but each successful response overwrites it with the server's
     * pageNumber.
     */
    private int pageNumber = 1;//当前页
    /**
     * 1 means the server reported another page; the scroll listener sets it to 0 once it starts a
     * load, so at most one load runs until a response comes back.
     */
    private int hasNext = 0;
    private ImageView ivProduct;
    private TextView tvFoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation, so setup runs once per fragment
        // instance; on reuse it is detached from its old parent because a view can have only one
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scan_record, null);
            initView();
            init();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    protected void initView() {
        initTitleBar();
        homeList = (ListView) rootView.findViewById(R.id.lv);
        ivProduct = (ImageView) rootView.findViewById(R.id.ivProduct);
        tvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
        rlEmpty = (RelativeLayout) rootView.findViewById(R.id.rlEmpty);

        // The footer is added here, before any adapter is attached in the response callback, and
        // it counts in the ListView's item total, which onItemClick and the scroll listener rely
        // on.
        homeList.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.foot, null));

        tvLogin = (TextView) rootView.findViewById(R.id.tvLogin);
        tvCardId = (TextView) rootView.findViewById(R.id.tvCardID);
        tvFoot = (TextView) rootView.findViewById(R.id.tvFoot);
    }

    protected void init() {
        listItem = new ArrayList<ScanRecordBean>();
        // The adapter wraps the same list object that the callbacks fill, so adding to listItem
        // and calling notifyDataSetChanged is enough to refresh rows.
        mAdapter = new ScanRecordAdapter(getActivity(), listItem);
        getRecordList(pageNumber);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_record);
    }

    private void getRecordList(int page) {
        final MyInfoBean myInfoBean = MyInfoBean.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(page));
        // Three outcomes: offline shows the no-network text, signed out shows the sign-in prompt
        // with its button, and otherwise a request is sent with the token header and the page as a
        // query parameter.
        if (isNetworkConnected(getActivity())) {
            if (myInfoBean.isLogin()) {
                OkHttpClientManager.getAsynWithHeader("http://app.tagtrace.example/mobile/tag/log.jhtml", Headers.of("token", myInfoBean.getToken()), params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        rlEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result = new HttpResultUtil(response);
                        if (result.getCode() == 1) {
                            Logger.d(response.toString());
                            JSONObject object = result.getJSONObjectByKey("json");
                            JSONArray array = object.optJSONArray("logList");
                            // Both fields are read as strings and parsed, so parseInt throws if
                            // either is missing or not numeric.
                            hasNext = Integer.parseInt(object.optString("hasNext"));
                            pageNumber = Integer.parseInt(object.optString("pageNumber"));
                            // A first page replaces the old rows rather than appending, so a
                            // refresh from onResume or a retry of page 1 does not duplicate
                            // records.
                            if (pageNumber == 1) {
                                listItem.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                ScanRecordBean record = new ScanRecordBean();
                                JSONObject recordObject = array.optJSONObject(i);
                                // Each log entry nests a tag object with a product object; the
                                // title and image come from product, and the card code that
                                // onItemClick passes on comes from tag.
                                JSONObject tagObject = recordObject.optJSONObject("tag");
                                JSONObject productObjcet = tagObject.optJSONObject("product");
                                record.setTitle(productObjcet.optString("fullName"));
                                record.setDate(TimeUtil.getTime(Long.parseLong(recordObject.optString("time"))));
                                record.setImage(productObjcet.optString("image"));
                                record.setCardId(tagObject.optString("code"));
                                record.setId(recordObject.optString("id"));
                                listItem.add(record);
                            }
                            if (pageNumber == 1) {
                                // The adapter is attached only on the first page; later pages just
                                // notify, so the list keeps its scroll position while rows are
                                // appended.
                                homeList.setAdapter(mAdapter);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Only an empty result overall shows the no-data text; a non-empty
                            // response does not hide a panel shown earlier.
                            if (mAdapter.getCount() == 0) {
                                rlEmpty.setVisibility(View.VISIBLE);
                                tvLogin.setVisibility(View.GONE);
                                tvEmpty.setText(R.string.nodate);
                            }
                        } else {
                            rlEmpty.setVisibility(View.VISIBLE);
                            tvLogin.setVisibility(View.GONE);
                            tvEmpty.setText(R.string.network_error);
                        }

                    }
                });

            } else {
                rlEmpty.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.Toast_login);
            }
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
            tvEmpty.setText(R.string.no_network);
        }
    }

    protected void initEvent() {
        homeList.setOnItemClickListener(this);
        rlEmpty.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        homeList.setOnScrollListener(productScrollListener);
        tvFoot.setOnClickListener(this);
    }

    private void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // the footer view sits after the last record
        if (i >= listItem.size()) {
            return;
        }
        if (isNetworkConnected(getActivity())) {
            ScanRecordBean scanRecordBean = listItem.get(i);
            String cardId = scanRecordBean.getCardId();
            Logger.d(cardId.toString());
            Bundle bundle = new Bundle();
            bundle.putString("code", cardId);
            // The detail screen receives the tag code under the key "code".
            startActivity(ScanResultTrueActivity.class, bundle);
        } else {
            showToast(getString(R.string.no_network));
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLogin:
                startActivity(LoginActivity.class);
                break;
            case R.id.rlEmpty:
                // Retries whatever page was last requested or returned, not always page 1.
                getRecordList(pageNumber);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        MyInfoBean myInfoBean = MyInfoBean.getInstance();
        if (myInfoBean.isLogin()) {
            // On return from sign-in, an empty list is rebuilt with a new list and adapter and
            // page 1 is requested; the page 1 response then attaches this new adapter to the
            // ListView.
            if (mAdapter.getCount() == 0) {
                rlEmpty.setVisibility(View.GONE);
                listItem = new ArrayList<ScanRecordBean>();
                mAdapter = new ScanRecordAdapter(getActivity(), listItem);
                getRecordList(1);
            }
        } else {
            // Signing out clears the rows already shown and switches the panel to the sign-in
            // prompt.
            listItem.clear();
            mAdapter.notifyDataSetChanged();
            rlEmpty.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.Toast_login);
        }
        super.onResume();
        // Pairs with the onPause call so the analytics library can time this screen's session.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    private AbsListView.OnScrollListener productScrollListener = new AbsListView.OnScrollListener() {

        private int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Callbacks while idle, such as those fired when an adapter is attached or notified,
            // are ignored, so only user scrolling can trigger loading.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }
            // Bottom reached, for example first visible 5 plus 6 visible equals 11 total, footer
            // included.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (hasNext == 1) {
                    tvFoot.setVisibility(View.VISIBLE);
                    hasNext = 0;
                    // Pre-increment sends the next page number, for example 2 after page 1, before
                    // the response writes back the server's value.
                    getRecordList(++pageNumber);
                } else {
                    tvFoot.setVisibility(View.GONE);
                }
            }
        }
    };
}
