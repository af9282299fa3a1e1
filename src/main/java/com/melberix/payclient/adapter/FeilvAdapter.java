/*
 * Lists fee types as check boxes next to their names. A row is shown checked when the item's own
 * check flag is set or when its type id equals the fee type id stored for the current merchant.
 * setFees replaces the whole list.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.FeeTypsItem;
import com.melberix.payclient.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class FeilvAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FeeTypsItem> items= new ArrayList<FeeTypsItem>();
	
	public FeilvAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		
		return items.size(); 
	}

	@Override
	public Object getItem(int position) {
		return getFee(position);
	}

	/**
	 * A position outside the list throws from ArrayList.get.
	 */
	public FeeTypsItem getFee(int position){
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
			convertView = inflater.inflate(R.layout.ui_feilv_item, null);
			holder. checkBox = (CheckBox) convertView.findViewById(R.id.fee_checkbox);
			holder.name = (TextView) convertView.findViewById(R.id.fee_name);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		}
		// getTYP_ID must not return null. The stored id is looked up again for every row drawn.
		if(getFee(position).isCheck() || getFee(position).getTYP_ID().equals(PreferenceStore.getFeeTypeId(AuthInfo.getCurrentAuthInfo().getMERC_ID()))){
			holder.checkBox.setChecked(true);
			// Drawing a row that matches the stored id also sets the item's flag, so it stays
			// checked even if the stored id changes later. Nothing in this adapter ever clears the
			// flag.
			getFee(position).setCheck(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		
		
		
		
		holder.name.setText(getFee(position).getTYP_NM());
		return convertView;
	}

	
	/**
	 * Replaces the list and refreshes it; a null argument leaves it empty.
	 */
	public void setFees(List<FeeTypsItem> items){
		this.items.clear();
		if(items != null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
		
		
	}
	class ViewHolder{
		CheckBox checkBox;
		TextView name;
	}
	
	
}
