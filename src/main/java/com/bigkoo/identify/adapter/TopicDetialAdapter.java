/*
 * Binds the comments under a topic to rows showing the commenter's avatar, name, date, level and
 * text, plus a report area. One click listener, supplied by the caller, is shared by the report
 * areas of every row. It tells rows apart by the position stored in the clicked view's tag. Child
 * views are cached in a ViewHolder kept in the row's tag.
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
import com.bigkoo.identify.bean.TopicDetialBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TopicDetialAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	ArrayList<TopicDetialBean> listItem;
	/**
	 * Receives clicks from every row's report area. Its view argument carries that row's position
	 * as an Integer tag.
	 */
	private View.OnClickListener reportClickListener;

	public TopicDetialAdapter(Context context,
			ArrayList<TopicDetialBean> listItem, View.OnClickListener rpListener) {
		this.mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
		this.reportClickListener = rpListener;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_topic_detial_comment,
					null);
			holder = new ViewHolder();
			holder.comvatar = (ImageView) convertView
					.findViewById(R.id.ivAdavar);
			holder.comName = (TextView) convertView.findViewById(R.id.tvName);
			holder.comDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.comContent = (TextView) convertView
					.findViewById(R.id.tvDetial);
			holder.comLevel = (TextView) convertView.findViewById(R.id.tvLevel);
			// Kept as a plain View, since only its tag and its click listener are used.
			holder.comReport = convertView.findViewById(R.id.layoutReport);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.comName.setText(this.listItem.get(position).getComName());
		holder.comDate.setText(this.listItem.get(position).getComDate());
		holder.comLevel.setText(this.listItem.get(position).getComLevel());

		holder.comContent.setText(this.listItem.get(position).getComContent());
		// 加载头像
		TopicDetialBean item = this.listItem
				.get(position);
		// 加载评论的用户头像
		ImageLoader.getInstance().displayImage(item.getComvatar(), holder.comvatar 
				);
		// 设置举报的监听。把position放入Tag中
		holder.comReport.setTag(position);
		// The tag is written on every bind, not only at inflate, because a recycled row may now
		// show a different position.
		holder.comReport.setOnClickListener(reportClickListener);

		return convertView;
	}

	/**
	 * Holds the avatar, the four texts and the report area of one row layout.
	 */
	class ViewHolder {
		ImageView comvatar;
		TextView comName, comDate, comLevel, comContent;
		View comReport;

	}

}
