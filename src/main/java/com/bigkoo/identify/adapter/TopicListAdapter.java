/*
 * Binds topics to list rows showing the author's avatar, a bold title, the author name, the text,
 * a formatted date, the reply count and a row of topic pictures. The other views are cached in a
 * ViewHolder kept in the row's tag. The pictures are new ImageViews added to a container on every
 * bind, because how many are shown depends on the item. The kept Context is used to create those
 * ImageViews.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.TopicListBean;
import com.bigkoo.identify.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	ArrayList<TopicListBean> listItem;
	


	public TopicListAdapter(Context context, ArrayList<TopicListBean> listItem) {
		this.mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
		this.context=context;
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
			convertView = mInflater.inflate(R.layout.adapter_topic_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.detial = (TextView) convertView.findViewById(R.id.tvDetial);
			holder.date = (TextView) convertView.findViewById(R.id.tvDate);
			holder.count = (TextView) convertView.findViewById(R.id.tvCount);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			// Set only once at inflate, since the paint setting stays with the view when it is
			// recycled.
			holder.title.getPaint().setFakeBoldText(true);

			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.ivAdavar);
			// 动态加载图片的容器
			holder.lineraLayoutimage = (LinearLayout) convertView
					.findViewById(R.id.imageLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicListBean item = this.listItem.get(position);
		// 下载头像
		ImageLoader.getInstance().displayImage(item.getAvatarimage(),
				holder.avatarImage);

		holder.title.setText(this.listItem.get(position).getTitle());
		holder.name.setText(this.listItem.get(position).getName());
		holder.detial.setText(this.listItem.get(position).getDetial());
		holder.date.setText(TimeUtil.getStandardDate(this.listItem.get(position).getDate()));

		// A missing count, or the string "null" as the JSON gives it, shows as 0.
		if (this.listItem.get(position).getCount() == null
				|| this.listItem.get(position).getCount().equals("null")) {
			holder.count.setText("0");
		} else {
			holder.count.setText(this.listItem.get(position).getCount());
		}
		// 先清除加载的图片 防止图片错位
		holder.lineraLayoutimage.removeAllViews();
		// 如果有图片内容 加载图片
		if (this.listItem.get(position).getImage() != null) {

			// 如果加载的图片数组长度不为0
			if (this.listItem.get(position).getImage().length > 0) {
				// 如果图片数为空
				if (this.listItem.get(position).getImage()[0].equals("null")
						&& this.listItem.get(position).getImage()[1]
								.equals("null")
						&& this.listItem.get(position).getImage()[2]
								.equals("null")) {
					// 不显示图片
					holder.lineraLayoutimage.setVisibility(View.GONE);

				} else {
					// 如果图片数不为空
					// 显示控件图片
					holder.lineraLayoutimage.setVisibility(View.VISIBLE);
					// Reached when at least one of the first three entries is not "null". One 273
					// by 273 pixel ImageView is added per entry, with margins of 0 left, 30 top,
					// 15 right and 15 bottom. For {"a", "null", "null"}, three views are added and
					// only the first gets the placeholder before ImageLoader is called.
					for (int i = 0; i < item.getImage().length; i++) {
						ImageView ivImage = new ImageView(context);
						String ImageUrl = item.getImage()[i];

						if (!this.listItem.get(position).getImage()[i]
								.equals("null")) {
							ivImage.setImageResource(R.mipmap.bg_product_list);
						} 
						
						ImageLoader.getInstance()
								.displayImage(ImageUrl, ivImage);						
					
						// 设置大小
						LinearLayout.LayoutParams linerLayoutParm = new LinearLayout.LayoutParams(
								273, 273);
						// 底部间隙
						linerLayoutParm.setMargins(0, 30, 15, 15);
						// 设置照片样式
						ivImage.setLayoutParams(linerLayoutParm);
						//如果有图片内容 加载图片
						holder.lineraLayoutimage.addView(ivImage);
					
						
					}
				}
			} else {
				// An empty picture array, like a null one below, hides the container.
				holder.lineraLayoutimage.setVisibility(View.GONE);

			}

		} else {
			holder.lineraLayoutimage.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Caches the row's fixed views. The picture container is cleared and refilled on each bind
	 * instead.
	 */
	private final class ViewHolder {
		public ImageView avatarImage;
		public TextView count;
		public TextView detial;
		public TextView name;
		public TextView title;
		public TextView date;
		public LinearLayout lineraLayoutimage;
	}

}
