/*
 * Feeds a grid with a fixed set of report reasons from a String array. Each cell's root view is a
 * TextView inflated from adapter_topic_report and reused when recycled.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.identify.R;

/**
 * 举报理由表格
 */
public class TopicReportAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] reasons;

    public TopicReportAdapter(Context context, String[] reasons) {
        this.mInflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    public int getCount() {
        return reasons.length;
    }

    public Object getItem(int position) {
        // Returns the reason text itself, so a click handler can read the chosen reason straight
        // from getItem.
        return reasons[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_topic_report, parent, false);
        }
        ((TextView) convertView).setText(reasons[position]);
        return convertView;
    }
}
