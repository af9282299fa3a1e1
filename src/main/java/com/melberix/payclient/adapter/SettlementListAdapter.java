/*
 * Lists settlement records showing the balance in yuan, the formatted settlement date, and a
 * settlement-type label chosen from the STLTYPE code. addItems appends a batch and redraws.
 * getView reuses the holder from the row's tag but looks up its three text views again on every
 * call.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.SettInfoListItem;
import com.melberix.payclient.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SettlementListAdapter extends BaseAdapter {


	private Context context;
	List<SettInfoListItem> items = new ArrayList<SettInfoListItem>();
	
	public SettlementListAdapter(Context context) {
		this.context = context;
	}
	

	/**
	 * Appends without clearing, so earlier pages of records stay in the list.
	 */
	public void addItems(List<SettInfoListItem> newItems){
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return (position>=0 && position < items.size())?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettInfoListItem item = (SettInfoListItem) getItem(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sett_list_item,null);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Setting the tag here covers both new and recycled rows.
		convertView.setTag(holder);
		holder.money = (TextView) convertView.findViewById(R.id.sett_list_item_money);
		holder.accountType = (TextView) convertView.findViewById(R.id.sett_list_item_accounttype);
		holder.accountTime = (TextView) convertView.findViewById(R.id.sett_list_item_accounttime);
		
		// A balance of "12.50" shows as "12.50元".
		holder.money.setText(item.getSTLBALENCE()+"元");  
		holder.accountTime.setText(DateUtils.formatDate(item.getSTLDATE()));
		// Type "21" shows merchant T+1 settlement, "22" merchant T+0 withdrawal, "31" agent
		// settlement and "41" fund transfer. Any other code, null included, also shows merchant
		// T+1 settlement.
		if("21".equals(item.getSTLTYPE())){
			holder.accountType.setText("商户T+1结算");
		}else if("22".equals(item.getSTLTYPE())){
			holder.accountType.setText("商户T+0提现");
		}else if("31".equals(item.getSTLTYPE())){
			holder.accountType.setText("代理结算");
		}else if("41".equals(item.getSTLTYPE())){
			holder.accountType.setText("资金调拨");
		}else{
			holder.accountType.setText("商户T+1结算");
		}
		
		return convertView;

	}

	private static class ViewHolder{
		TextView money;
		TextView accountType ; 
		TextView accountTime; 
	}
}
