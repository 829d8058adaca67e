/*
 * Reuses the shared product row adapter unchanged for HomeBrandBean items and adds no behaviour of
 * its own.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;

import com.bigkoo.identify.bean.HomeBrandBean;

import java.util.ArrayList;

/**
 * 首页产品列表
 */
public class HomeAdapter extends ProductListAdapter {

    public HomeAdapter(Context context, ArrayList<HomeBrandBean> listItem) {
        super(context, listItem);
    }
}
