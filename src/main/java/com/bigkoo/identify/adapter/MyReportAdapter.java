/*
 * Binds MyReportBean items to rows of adapter_my_report, showing the title, formatted time,
 * address and processing status. Uses the view-holder pattern: the four TextViews are looked up
 * once per inflated row and cached in the row's tag.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.MyReportBean;
import com.bigkoo.identify.util.TimeUtil;

import java.util.ArrayList;

/**
 * 我的举报列表
 */
public class MyReportAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<MyReportBean> listItem;

    public MyReportAdapter(Context context, ArrayList<MyReportBean> listItem) {
        this.mInflater = LayoutInflater.from(context);
        this.listItem = listItem;
    }

    public int getCount() {
        return listItem.size();
    }

    public Object getItem(int position) {
        return listItem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_my_report, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvName);
            holder.date = (TextView) convertView.findViewById(R.id.tvDate);
            holder.address = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            // Recycled rows already carry the holder set when they were inflated, so no
            // findViewById calls are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        MyReportBean item = listItem.get(position);
        holder.title.setText(item.getTitle());
        // 举报时间为毫秒数
        holder.date.setText(TimeUtil.getTime(Long.parseLong(item.getDate())));
        holder.address.setText("地址： " + item.getAddress());
        // Only the exact string "false" counts as in progress; any other value, null included,
        // shows as handled.
        holder.status.setText("false".equals(item.getStatus()) ? "处理中" : "已处理");
        return convertView;
    }

    private final class ViewHolder {
        public TextView title, date, address, status;
    }
}
