/*
 * Lists bound devices from string maps, showing the TRM_SN value as a serial number, the MOD_NM
 * value as the model name, and an icon picked from the EP_TYP and MOD_NO codes. addDevices appends
 * a batch and redraws. getView reuses rows through a ViewHolder kept in the view tag.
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

import java.util.ArrayList;
import java.util.Map;

public class BindDeviceAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private Context context;
	
	
	public BindDeviceAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Delegates to getDevice, so a position outside the list throws from ArrayList.get rather
		// than returning null.
		return getDevice(position);
	}

	public Map<String,String> getDevice(int position){
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bind_device_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.shoushua_type);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.snCode = (TextView) convertView.findViewById(R.id.sn_code);
			
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With TRM_SN "A1" the row reads "SN: A1".
		holder.snCode.setText("SN: "+getDevice(position).get("TRM_SN"));
		holder.type.setText(getDevice(position).get("MOD_NM"));
        	// EP_TYP must be present, since equals is called on it. "2" picks the miyin icon, "3"
        	// picks among the milan icons by model, and any other code picks bigpos.
        	if(getDevice(position).get("EP_TYP").equals("2")){
        		holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.miyin));
        	}else if(getDevice(position).get("EP_TYP").equals("3")){
        		// MOD_NO must be present when EP_TYP is "3". Models "0004", "0009", "0010" and
        		// "0006" map to milan1 through milan4, and any other model, such as "0005", falls
        		// back to milan1.
        		if(getDevice(position).get("MOD_NO").equals("0004")){
        			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.milan1));
        		}else if(getDevice(position).get("MOD_NO").equals("0009")){
        			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.milan2));
        		}else if(getDevice(position).get("MOD_NO").equals("0010")){
        			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.milan3));
        		}else if(getDevice(position).get("MOD_NO").equals("0006")){
        			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.milan4));
        		}else{
        			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.milan1));
        		}
        	}else{
        		holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.bigpos));
        	}
		return convertView;
	}

	/**
	 * Keeps the existing devices and adds the new ones after them, so repeated calls can hold the
	 * same device twice.
	 */
	public void addDevices(ArrayList<Map<String, String>> deviceList) {
		items.addAll(deviceList);
		this.notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView icon;
		TextView type;
		TextView snCode;
	}
}
