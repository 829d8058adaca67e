/*
 * Turns a list of CoustomListBean shop entries into rows showing an image, name, province, city,
 * address and phone, each text prefixed with a Chinese label. Rows are recycled through a
 * ViewHolder stored in the view's tag, so findViewById runs only when a row is first inflated. The
 * adapter reads the caller's list directly, so changes to it appear after the caller notifies the
 * adapter.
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
import com.bigkoo.identify.bean.CoustomListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CoustomListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ArrayList<CoustomListBean> listItem;

	public CoustomListAdapter(Context context,
			ArrayList<CoustomListBean> listItem) {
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
			convertView = mInflater.inflate(R.layout.adapter_coustom_list, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.pro = (TextView) convertView.findViewById(R.id.tvPro);
			holder.city = (TextView) convertView.findViewById(R.id.tvCity);
			holder.address = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.phone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.image = (ImageView) convertView.findViewById(R.id.ivProduct);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set before loading, so a recycled row does not keep showing the
		// previous shop's picture while the new one loads.
		holder.image.setImageResource(R.mipmap.bg_product_list);
		CoustomListBean item = this.listItem
				.get(position);
		ImageLoader.getInstance().displayImage(item.getImage(),
				holder.image);
		holder.name.setText("商家： " + this.listItem.get(position).getName());
		holder.pro.setText("省份： " + this.listItem.get(position).getPro());
		holder.city.setText("城市： " + this.listItem.get(position).getCity());
		holder.address.setText("地址： " + this.listItem.get(position).getAddress());
		// 如果电话不为空。就显示
		if (this.listItem.get(position).getPhone() != null) {
			holder.phone
					.setText("联系电话： " + this.listItem.get(position).getPhone());
		} else {
			holder.phone.setText("联系电话： " + " 暂无");
		}

		return convertView;
	}

	/**
	 * Caches the six child views of one row layout between binds.
	 */
	private final class ViewHolder {
		public TextView address;
		public TextView city;
		public ImageView image;
		public TextView name;
		public TextView phone;
		public TextView pro;
	}

}
