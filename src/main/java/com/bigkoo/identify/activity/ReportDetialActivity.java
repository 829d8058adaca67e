/*
 * Shows the details of one report handed over through Intent extras, with its images listed below
 * a header. init() copies the title, phone, "date", "content" and "type" extras into the header
 * views. It then turns each usable image URL into a ProductDetialBean and binds the list to an
 * ImageListAdapter.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.ImageListAdapter;
import com.bigkoo.identify.bean.ProductDetialBean;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReportDetialActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvRepName, tvRepPeople, tvRepAddress, tvRepPhone;
    private String title, phone, people, address, status;
    private ImageView ivStatus;
    ImageListAdapter mAdapter;
    ArrayList<ProductDetialBean> listItem;

    private String[] imagesUrl;
    private LinearLayout imageLayout;
    private ListView homeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report_detial);
        initTitleBar();
        homeList = (ListView) findViewById(R.id.lv);

        // The header layout is added to the ListView so it scrolls together with the image rows.
        View head = this.getLayoutInflater().inflate(R.layout.activity_report_detial_head, null);
        homeList.addHeaderView(head);
        homeList.setHeaderDividersEnabled(false);

        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        tvRepName = (TextView) findViewById(R.id.tvRepName);
        tvRepAddress = (TextView) findViewById(R.id.tvRepAddress);
        tvRepPeople = (TextView) findViewById(R.id.tvRepPeople);
        tvRepPhone = (TextView) findViewById(R.id.tvRepPhone);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        // Runs after initTitleBar, so any title that call put into tvTitle is replaced by the
        // report-detail title.
        tvTitle.setText(R.string.Title_Report_detial);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_tipic);
    }

    @Override
    protected void init() {
        listItem = new ArrayList<ProductDetialBean>();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        phone = intent.getStringExtra("phone");
        // The "date" extra is shown in the tvRepPeople field, and the "content" extra in the
        // address field.
        people = intent.getStringExtra("date");
        address = intent.getStringExtra("content");
        status = intent.getStringExtra("type");
        imagesUrl = intent.getStringArrayExtra("imagelist");
        tvRepName.setText(title);
        tvRepAddress.setText(address);
        tvRepPeople.setText(people);
        tvRepPhone.setText(phone);
        // Only the exact string "false" selects the in-progress icon; any other value shows the
        // completed icon.
        if (status.equals("false")) {
            ivStatus.setBackgroundResource(R.mipmap.ic_replist_status_ing);
        } else {
            ivStatus.setBackgroundResource(R.mipmap.ic_replist_status_true);
        }

        for (int i = 0; i < imagesUrl.length; i++) {
            // Entries that are the literal text "null" are skipped; for ["a", "null", "b"] the
            // list gets two rows.
            if (!imagesUrl[i].equals("null")) {
                Logger.d("" + imagesUrl[i]);
                ProductDetialBean prductImage = new ProductDetialBean();
                prductImage.setImage(imagesUrl[i]);
                listItem.add(prductImage);
            }

        }


        // listItem is already complete here, so the adapter starts with every image row.
        mAdapter = new ImageListAdapter(this, listItem);
        homeList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }


    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This screen adds no click cases of its own; clicks reach only the BaseActivity handling
        // through super.
        switch (v.getId()) {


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
