/*
 * Shows topic categories as rows with an icon, name and description. Each inflated row caches its
 * views in a holder stored as the tag, and the icon URL is loaded asynchronously by the shared
 * ImageLoader on top of a placeholder.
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
import com.bigkoo.identify.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 话题分类列表
 */
public class TopicAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The adapter holds the list by reference and reads it on every getCount and getView call, so
     * changes to the list show up when the view next refreshes.
     */
    ArrayList<TopicBean> listItem;

    public TopicAdapter(Context context, ArrayList<TopicBean> listItem) {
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
            convertView = mInflater.inflate(R.layout.adapter_topic, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.detial = (TextView) convertView.findViewById(R.id.tvDetial);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicBean item = listItem.get(position);
        // Sets the placeholder first, because a recycled row would otherwise keep the previous
        // category's icon until the new one arrives.
        holder.image.setImageResource(R.mipmap.bg_product_list);
        ImageLoader.getInstance().displayImage(item.getImage(), holder.image);
        holder.title.setText(item.getTitle());
        holder.detial.setText(item.getDetial());
        return convertView;
    }

    private final class ViewHolder {
        public ImageView image;
        public TextView title, detial;
    }
}
