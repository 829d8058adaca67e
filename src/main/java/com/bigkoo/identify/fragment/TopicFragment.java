/*
 * Shows a list of topic categories under a header that holds an auto-playing image carousel, and
 * opens a category's topic list when a row is tapped. init starts two independent asynchronous
 * requests: getTopicList fills listItem, which TopicAdapter displays, and getIndexPicture loads
 * the carousel image URLs. Each request falls back on its own, the list to a message in tvEmpty
 * and the carousel to a default background. tvEmpty also acts as a retry button, and tapping it
 * reloads only the topic list.
 */
package com.bigkoo.identify.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.activity.TopicListActivity;
import com.bigkoo.identify.adapter.TopicAdapter;
import com.bigkoo.identify.bean.TopicBean;
import com.bigkoo.identify.ui.util.AutoPlayManager;
import com.bigkoo.identify.ui.util.ImageIndicatorView;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView homeList;
    private ImageIndicatorView topView;
    private String topicId, topicName;
    private ImageView ivImag;
    private TextView tvEmpty;
    ArrayList<TopicBean> listItem;
    TopicAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The inflated view is cached and reused, so the requests in init run once per
            // fragment instance; a reused view is first removed from its previous parent.
            rootView = inflater.inflate(R.layout.fragment_topic, null);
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

    @Override
    protected void initView() {
        initTitleBar();

        homeList = (ListView) rootView.findViewById(R.id.lv);
        // The header takes list position 0, so every topic row's position is one more than its
        // index in listItem.
        homeList.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_topic_head, null));
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.Title_tipic);
        ivImag = (ImageView) rootView.findViewById(R.id.ivImage);
        topView = (ImageIndicatorView) rootView.findViewById(R.id.topView);
        tvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_tipic);
    }

    @Override
    protected void init() {
        listItem = new ArrayList<TopicBean>();
        mAdapter = new TopicAdapter(getActivity(), listItem);
        if (isNetworkConnected(getActivity())) {
            getTopicList();
            getIndexPicture();
        } else {
            // While offline the empty adapter is still attached, so the header with its default
            // background shows above the message.
            homeList.setAdapter(mAdapter);
            topView.setBackgroundResource(R.mipmap.bg_index);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_network);
        }
    }

    @Override
    protected void initEvent() {
        homeList.setOnItemClickListener(this);
        tvEmpty.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the header view
        if (i < 1 || i > listItem.size()) {
            return;
        }
        TopicBean topicBean = listItem.get(i - 1);
        String topicId = topicBean.getId();
        String topicName = topicBean.getTitle();
        Bundle bundle = new Bundle();
        // The topic list screen receives the category id and its display name under the keys "id"
        // and "name".
        bundle.putString("id", topicId);
        bundle.putString("name", topicName);
        startActivity(TopicListActivity.class, bundle);
    }

    private void getIndexPicture() {
        if (isNetworkConnected(getActivity())) {
            OkHttpClientManager.getAsyn("http://app.tagtrace.example/mobile/ad/list/2.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Logger.d(e.toString(), "返回错误");
                    topView.setBackgroundResource(R.mipmap.bg_index);
                }

                @Override
                public void onResponse(String response) {
                    HttpResultUtil result = new HttpResultUtil(response);
                    Logger.d(response.toString());
                    int code = result.getCode();
                    if (code == 1) {
                        // The carousel data is an array of objects whose "path" strings are taken,
                        // in order, as image URLs.
                        JSONArray array = result.getJSONArrayByKey("json");
                        List<String> images = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            images.add(object.optString("path"));
                            Logger.d(object.optString("path"));
                        }
                        topView.setupLayoutByUrl(images);
                        topView.setIndicateStyle(0);
                        topView.show();
                        AutoPlayManager autoBrocastManager = new AutoPlayManager(topView);
                        autoBrocastManager.setBroadcastEnable(true);
                        // Playback is configured with a times value of 5 and two interval
                        // arguments of 3000 milliseconds each before the loop starts.
                        autoBrocastManager.setBroadCastTimes(5);
                        autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
                        autoBrocastManager.loop();
                        // An empty array still sets up the carousel but falls back to the default
                        // background image.
                        if (images.size() == 0) {
                            topView.setBackgroundResource(R.mipmap.bg_index);
                        }
                    } else {
                        topView.setBackgroundResource(R.mipmap.bg_index);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_network);
        }
    }

    private void getTopicList() {
        // Clearing before each request stops a retry from tvEmpty from appending duplicate topics.
        listItem.clear();
        OkHttpClientManager.getAsyn("http://app.tagtrace.example/mobile/topiccategory/list.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                if (result.getCode() == 1) {
                    JSONArray array = result.getJSONArrayByKey("json");
                    for (int i = 0; i < array.length(); i++) {
                        TopicBean topic = new TopicBean();
                        JSONObject object = array.optJSONObject(i);
                        // Server fields map to the bean as name to title, id to id, icon to image
                        // and content to detail.
                        topic.setTitle(object.optString("name"));
                        topic.setId(object.optString("id"));
                        topic.setImage(object.optString("icon"));
                        topic.setDetial(object.optString("content"));
                        Logger.d(object.toString());
                        listItem.add(topic);
                    }
                    // The adapter is attached only after the rows are parsed, and attaching it
                    // again on a retry is harmless.
                    homeList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Only an empty response shows the no-data text; a successful retry does not
                    // hide a message shown earlier.
                    if (mAdapter.getCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.nodate);
                    }
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(R.string.network_error);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvEmpty:
                // Retries only the topic list; the carousel keeps whatever image or fallback
                // background it already has.
                getTopicList();
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics library can record how long this screen stays in the
        // foreground.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
