/*
 * Hosts the four main tabs. onCreate adds all four fragments to the content container in one
 * transaction and tags each tab view with its index. showTab then shows the chosen fragment, hides
 * the others, and colours the chosen tab red and the rest gray. Because fragments are only hidden,
 * each keeps its views and state between switches.
 */
package com.bigkoo.identify.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.fragment.MainFragment;
import com.bigkoo.identify.fragment.MeFragment;
import com.bigkoo.identify.fragment.RecordFragment;
import com.bigkoo.identify.fragment.TopicFragment;

/**
 * 启动页：底部四个标签切换首页、话题、扫描记录、我的
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Array position matches the tab index and the order of ids in onCreate.
     */
    private Fragment[] fragments = {new MainFragment(), new TopicFragment(), new RecordFragment(), new MeFragment()};
    private TextView[] tabs = new TextView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.tabHome, R.id.tabTopic, R.id.tabRecord, R.id.tabMe};
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            // The tag is the index that onClick reads back. It is stored as an autoboxed Integer,
            // so the cast there succeeds.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            ft.add(R.id.content, fragments[i]);
        }
        ft.commit();
        // Added fragments start out visible, so this call hides all but the first tab.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        showTab((Integer) v.getTag());
    }

    //显示选中的标签页，隐藏其它页（保留状态）
    private void showTab(int index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(i == index ? Color.RED : Color.GRAY);
        }
        ft.commit();
    }
}
