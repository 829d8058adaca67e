/*
 * Binds TipsBean articles to rows showing the title, author and publish time, caching the three
 * TextViews in a per-row holder tag. Dates are stored as millisecond strings and converted for
 * display by TimeUtil.
 */
package com.bigkoo.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.bean.TipsBean;
import com.bigkoo.identify.util.TimeUtil;

import java.util.ArrayList;

/**
 * 小贴士列表
 */
public class TipsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<TipsBean> listItem;

    public TipsAdapter(Context context, ArrayList<TipsBean> listItem) {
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
            convertView = mInflater.inflate(R.layout.adapter_tips, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.author = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.date = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            // Reused rows get their holder back from the tag instead of looking the views up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        TipsBean item = listItem.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        // The stored string is parsed as epoch milliseconds; for example "1500000000000" becomes a
        // long passed to TimeUtil.getTime. A non-numeric or null date throws
        // NumberFormatException.
        holder.date.setText(TimeUtil.getTime(Long.parseLong(item.getDate())));
        return convertView;
    }

    private final class ViewHolder {
        public TextView title, author, date;
    }
}
