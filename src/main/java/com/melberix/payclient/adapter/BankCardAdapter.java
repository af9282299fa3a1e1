/*
 * Shows bank-card records in a list, where each record is a string map read by key for the account
 * name, card number, bank name and logo address. Callers append records one at a time through
 * addItem, and each call redraws the list. getView fills a new or recycled row through a
 * ViewHolder stored in the row's tag. It loads the logo with FinalBitmap, passing the bundled
 * empty-logo bitmap for both of its bitmap arguments.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class BankCardAdapter extends BaseAdapter {

	private List<Map<String,String>> items = new ArrayList<Map<String,String>>();
	private Context context;
	
	public BankCardAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing; with 3 records, position 3 or
		// -1 gives null.
		return  (position>=0 && position< items.size())? items.get(position):null  ;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public void addItem(Map<String,String> item){
		items.add(item);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row drawn
	 * last.
	 */
	private ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Map<String, String> item = (Map<String, String>) getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_card_list_item,null);
			holder= new ViewHolder();
			holder.accountName = (TextView) convertView.findViewById(R.id.bank_acc_name);
			holder.accountNo = (TextView) convertView.findViewById(R.id.bank_acc_no);
			holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
			holder.logo = (ImageView) convertView.findViewById(R.id.bank_logo);
			// The tag lets a recycled row skip the four findViewById lookups on later calls.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the keys ACCOUNTNAME, BANKCORD and BANKNAME.
		holder.accountName.setText(item.get("ACCOUNTNAME"));
		holder.accountNo.setText(item.get("BANKCORD"));
		holder.bankName.setText(item.get("BANKNAME"));
		
		Resources res = context.getResources();
		// The cast requires bank_logo_empty to resolve to a bitmap drawable.
		BitmapDrawable drawable = (BitmapDrawable)res.getDrawable(R.drawable.bank_logo_empty);
		FinalBitmap.create(context).display(holder.logo, item.get("BANKPHOTO"), drawable.getBitmap(),
				drawable.getBitmap());
		
		return convertView;
	}

	public class  ViewHolder{
		public TextView accountName=null;
		public TextView accountNo = null;;
		public TextView bankName = null;;
		public ImageView logo = null;;
	}
}
