/*
 * Shows the help screen as a list of images. init reads the resource IDs from the help array
 * resource into an int array and hands them to HelpAdapter, which backs the ListView. onCreate
 * runs initView first, because init needs lvHelp to have been found. onResume and onPause report
 * the page's lifetime to the analytics agent.
 */
package com.bigkoo.identify.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.HelpAdapter;
import com.bigkoo.identify.ui.util.ImageIndicatorView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;


/**
 * 程序帮助页面
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout black;
    private ImageView ivHlep;
    private LinearLayout layoutHelp;
    private ListView lvHelp;

    HelpAdapter helpAdapter;
    private ImageIndicatorView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    protected void initView() {
        setContentView(R.layout.activity_help);
        initTitleBar();

        lvHelp= (ListView) findViewById(R.id.lvHelp);
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_help);
    }
    protected void init() {
        //资源数组
        TypedArray typeArray = getResources().obtainTypedArray(R.array.help);

        Logger.d(typeArray.toString());
        // The array is sized to the typed array's length, so there is one slot per entry. Each
        // entry is resolved to its resource ID, and 0 is stored if the entry is not a resource.
        int [] pic = new int[typeArray.length()];
        for (int i = 0; i < typeArray.length(); i++) {
            pic[i] = typeArray.getResourceId(i, 0);
            Logger.d(pic[i]+"");
        }
        // Recycling has to come after the loop, because a TypedArray cannot be read once it is
        // recycled.
        typeArray.recycle(); //函数用于将TypeArray对象回收重用
        helpAdapter=new HelpAdapter(this,pic);
        lvHelp.setAdapter(helpAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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
