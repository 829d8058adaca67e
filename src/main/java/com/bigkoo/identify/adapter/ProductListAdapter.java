/*
 * Renders any list of ProductListBean or subclass items as product rows with a picture, name,
 * type, net content, parameter and price. HomeAdapter and MyfavAdapter pass their lists straight
 * here. Child views are cached in a per-row holder stored as the view tag, and pictures load
 * through the global ImageLoader.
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
import com.bigkoo.identify.bean.ProductListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 产品列表（首页和我的收藏的列表同样显示）
 */
public class ProductListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The wildcard lets HomeBrandBean and MyfavBean lists be passed in without copying; this
     * adapter only reads items and never adds any.
     */
    ArrayList<? extends ProductListBean> listItem;

    public ProductListAdapter(Context context, ArrayList<? extends ProductListBean> listItem) {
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
            convertView = mInflater.inflate(R.layout.adapter_product_list, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.title = (TextView) convertView.findViewById(R.id.tvName);
            holder.type = (TextView) convertView.findViewById(R.id.tvTypeValue);
            holder.content = (TextView) convertView.findViewById(R.id.tvContentValue);
            holder.wine = (TextView) convertView.findViewById(R.id.tvWineValue);
            holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are set as given, with no formatting; TextView shows a null value as empty text.
        ProductListBean item = listItem.get(position);
        // Sets the placeholder before the asynchronous load, so a reused row does not flash the
        // previous product's picture.
        holder.image.setImageResource(R.mipmap.bg_product_list);
        ImageLoader.getInstance().displayImage(item.getImage(), holder.image);
        holder.title.setText(item.getTitle());
        holder.type.setText(item.getType_value());
        holder.content.setText(item.getContent_value());
        holder.wine.setText(item.getWine_value());
        holder.price.setText(item.getPrice_value());
        return convertView;
    }

    private final class ViewHolder {
        public ImageView image;
        public TextView title, type, content, wine, price;
    }
}
