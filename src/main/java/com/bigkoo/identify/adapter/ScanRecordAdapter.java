/*
 * Lists ScanRecordBean entries as rows with the product picture, name, scan time and tag number,
 * using the cached view-holder pattern. The picture loads asynchronously through the shared
 * ImageLoader on top of a placeholder drawable.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.ScanRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 扫描记录列表
 */
public class ScanRecordAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<ScanRecordBean> listItem;

    public ScanRecordAdapter(Context context, ArrayList<ScanRecordBean> listItem) {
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
        // A new row is inflated only when the list has none to recycle, and its view lookups are
        // stored in the tag for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_scan_record, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.title = (TextView) convertView.findViewById(R.id.tvName);
            holder.date = (TextView) convertView.findViewById(R.id.tvDate);
            holder.cardId = (TextView) convertView.findViewById(R.id.tvCardID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScanRecordBean item = listItem.get(position);
        // Clears to the placeholder before loading, so recycled rows do not show a stale picture.
        holder.image.setImageResource(R.mipmap.bg_product_list);
        ImageLoader.getInstance().displayImage(item.getImage(), holder.image);
        holder.title.setText(item.getTitle());
        // Unlike the report and tips lists, the date string is shown as stored and is not parsed
        // as milliseconds.
        holder.date.setText(item.getDate());
        // The label is prepended by string concatenation, so a null card id would print as the
        // text null.
        holder.cardId.setText("标签编号： " + item.getCardId());
        return convertView;
    }

    private final class ViewHolder {
        public ImageView image;
        public TextView title, date, cardId;
    }
}
