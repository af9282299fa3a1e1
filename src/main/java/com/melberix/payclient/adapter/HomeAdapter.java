/*
 * Fills the home grid from a list of HomeItem entries, each an icon resource and a label.
 * setMessageUnread and setMessageRead swap the icon of the message entry in place and then refresh
 * the grid.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.HomeItem;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	static class HomeViewHolder {
		public ImageView iconView;
		public TextView textView;
	}

	LayoutInflater inflater;
	private List<HomeItem> items;

	@Override
	public Object getItem(int index) {
		return getHomeItemAt(index);
	}

	public HomeAdapter(Context context, List<HomeItem> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid rather than an error.
		return items == null ? 0 : items.size();
	}

	public HomeItem getHomeItemAt(int index) {
		// The index wraps around the list size, so with eight items index 10 returns item 2; a
		// null list yields null.
		return items == null ? null : items.get(index % (items.size()));
	}

	@Override
	public long getItemId(int index) {
		// Every position reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) {
		HomeViewHolder holder;
		if (convertView == null) {
			// Inflating against the container without attaching gives the cell the grid's layout
			// params.
			convertView = inflater.inflate(R.layout.item_home, container, false);
			holder = new HomeViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.home_item_img);
			holder.textView = (TextView) convertView
					.findViewById(R.id.home_item_text);
			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		HomeItem item = getHomeItemAt(index);
		holder.iconView.setImageResource(item.img);
		holder.textView.setText(item.text);

		return convertView;
	}
	
	// The message entry sits at index 7 of the home grid.
	public void setMessageUnread(){
		// Changes the HomeItem object itself, so the list passed to the constructor sees the new
		// icon too; notifyDataSetChanged then redraws the cell.
		this.getHomeItemAt(7).img = R.drawable.home_msg_unread;
		this.notifyDataSetChanged();
	}
	
	public void setMessageRead(){
		this.getHomeItemAt(7).img = R.drawable.home_msg;
		this.notifyDataSetChanged();
	}

}
