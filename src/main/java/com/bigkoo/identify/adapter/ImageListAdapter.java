/*
 * Shows one remote picture per row for a list of ProductDetialBean entries. Each row's root view
 * is an ImageView, and the image URL is handed to Universal Image Loader, which loads it
 * asynchronously into the reused view.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.ProductDetialBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 详情图片列表，每行一张图片
 */
public class ImageListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<ProductDetialBean> listItem;

    public ImageListAdapter(Context context, ArrayList<ProductDetialBean> listItem) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_image_list, parent, false);
        }
        ImageView image = (ImageView) convertView;
        // Resets the row to the placeholder first, so a recycled row does not keep showing the
        // previous item's picture while the new one loads.
        image.setImageResource(R.mipmap.bg_product);
        ImageLoader.getInstance().displayImage(listItem.get(position).getImage(), image);
        return convertView;
    }
}
