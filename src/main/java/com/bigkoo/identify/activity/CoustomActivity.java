/*
 * Lists dealers fetched from the server. init creates an empty list, binds the adapter to it, and
 * then starts the request, so the ListView begins empty. When the response arrives with code 1,
 * each element of its "json" array becomes a bean appended to that same list, and the adapter is
 * told to redraw. A failed request or any other code leaves the list empty.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.CoustomListAdapter;
import com.bigkoo.identify.bean.CoustomListBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经销商列表
 */
public class CoustomActivity extends BaseActivity {
    private ListView lv;
    /**
     * This is the list handed to the adapter in init. Responses append to it rather than replacing
     * it.
     */
    private ArrayList<CoustomListBean> listItem;
    private CoustomListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coustom);
        initTitleBar();
        lv = (ListView) findViewById(R.id.lv);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_coustom);
    }

    @Override
    protected void init() {
        listItem = new ArrayList<>();
        mAdapter = new CoustomListAdapter(this, listItem);
        lv.setAdapter(mAdapter);
        // Called after setAdapter, so the rows added by the callback land in a list that is
        // already bound.
        getCoustomList();
    }

    private void getCoustomList() {
        OkHttpClientManager.getAsyn("http://app.service.example/mobile/store/list.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                if (result.getCode() == 1) {
                    JSONArray array = result.getJSONArrayByKey("json");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        CoustomListBean item = new CoustomListBean();
                        // optString gives an empty string for a missing field, so a partial record
                        // still becomes a row.
                        item.setName(object.optString("name"));
                        item.setPro(object.optString("pro"));
                        item.setCity(object.optString("city"));
                        item.setAddress(object.optString("address"));
                        item.setPhone(object.optString("phone"));
                        item.setImage(object.optString("image"));
                        listItem.add(item);
                    }
                    // Redraw happens once after all rows are added, not once per row.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
