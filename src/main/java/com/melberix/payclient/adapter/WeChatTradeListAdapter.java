/*
 * Lists WeChat payment records held as maps of objects, showing the transaction id, the price in
 * yuan, the creation time and a success or failure label. setRecords replaces the list and
 * addRecords appends to it. getView reuses rows through a ViewHolder in the view tag.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WeChatTradeListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	
	/**
	 * Each map is read under the keys createDateStr (String), isSuccess (Boolean), price and id
	 * (String).
	 */
	private ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	
	
	public WeChatTradeListAdapter(Context context){
		this.context = context; 
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public Map<String, Object> getRecord(int position){
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ui_wechat_trade_item,null);
			
			holder.transactionId = (TextView) convertView.findViewById(R.id.trade_list_item_transactionid);
			
			holder.money = (TextView) convertView.findViewById(R.id.trade_list_item_money);
			holder.accountTime = (TextView) convertView.findViewById(R.id.trade_list_item_accounttime);
			holder.status = (TextView) convertView.findViewById(R.id.trade_list_item_status);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A blank or missing date writes nothing, so a recycled row keeps the time text it showed
		// before.
		String createDateStr =(String) getRecord(position).get("createDateStr");
		if(StringUtils.isNotBlank(createDateStr)){
			holder.accountTime.setText(createDateStr);
		}
		
		// Unboxing requires isSuccess to be present in every record.
		if((Boolean)getRecord(position).get("isSuccess")){
			holder.status.setText("支付成功");
		}else{
			holder.status.setText("支付失败");
		}
		
		// String.valueOf accepts any price type; a price of 8.5 shows as "8.5元".
		holder.money.setText(String.valueOf(getRecord(position).get("price"))+"元");
		holder.transactionId.setText((String) getRecord(position).get("id"));
		return convertView;
	}

	/**
	 * Always redraws, even when a null argument leaves the list empty.
	 */
	public void setRecords(ArrayList<Map<String,Object>> records){
		this.items.clear();
		if(records != null){
			this.items.addAll(records);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A null argument changes nothing and triggers no redraw.
	 */
	public void addRecords(ArrayList<Map<String,Object>> records){
		if(records != null){
			this.items.addAll(records);
			notifyDataSetChanged();
		}
	}
	class ViewHolder{
		TextView transactionId;
		TextView money;
		TextView accountTime;
		TextView status;
	}
}
