/*
 * Feeds a list or grid with one picture per entry of the given drawable resource array. Each row
 * is an ImageView inflated from adapter_help, and the list hands it back for reuse once it scrolls
 * away.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bigkoo.identify.R;

/**
 * 帮助图片列表
 */
public class HelpAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int[] pictures;

    public HelpAdapter(Context context, int[] pictures) {
        this.mInflater = LayoutInflater.from(context);
        this.pictures = pictures;
    }

    public int getCount() {
        return pictures.length;
    }

    public Object getItem(int position) {
        return pictures[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated layout's root must itself be an ImageView, because the cast below
            // relies on it.
            convertView = mInflater.inflate(R.layout.adapter_help, parent, false);
        }
        ((ImageView) convertView).setImageResource(pictures[position]);
        return convertView;
    }
}
