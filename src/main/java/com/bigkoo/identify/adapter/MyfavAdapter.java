/*
 * Uses the shared product row adapter unchanged for the user's saved MyfavBean items and adds no
 * behaviour.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;

import com.bigkoo.identify.bean.MyfavBean;

import java.util.ArrayList;

/**
 * 我的收藏列表
 */
public class MyfavAdapter extends ProductListAdapter {

    public MyfavAdapter(Context context, ArrayList<MyfavBean> listItem) {
        super(context, listItem);
    }
}
