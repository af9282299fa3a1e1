package com.melberix.payclient.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.DateUtils;
import com.melberix.payclient.utils.FormatUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists trades; icon and title come from TXN_MCC_CD, status text and colour from TXN_STS and
 * RISK_STATUS.
 */
public class TradeListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	
	private List<TradeInfoListItem> items = new ArrayList<TradeInfoListItem>();
	/**
	 * One listener instance is shared by every row; each successful row hands it its trade through
	 * the container's tag.
	 */
	private View.OnClickListener itemClickListener =new TradeItemClickListener(this);
	
	public TradeListAdapter(Context context){
		this.context = context; 
		inflater =  LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTrade(position);
	}

	public TradeInfoListItem getTrade(int position){
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(null == convertView){
			holder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.trade_list_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.trade_linear);
			
			holder.title = (TextView) convertView.findViewById(R.id.trade_list_item_title);
			holder.money = (TextView) convertView.findViewById(R.id.trade_list_item_money);
			holder.date = (TextView) convertView.findViewById(R.id.trade_list_item_date);
			holder.poundage = (TextView) convertView.findViewById(R.id.trade_list_item_poundage);
			holder.status = (TextView) convertView.findViewById(R.id.trade_list_item_status);
			holder.leftArrow= (ImageView)convertView.findViewById(R.id.left_arrow);
			holder.backName= (ImageView)convertView.findViewById(R.id.back_name);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// MCC "501" shows as WeChat Pay and "502" as Alipay with the arrow hidden; any other code
		// shows the card number and the bank icon looked up by ADD_DATA_44. getTXN_MCC_CD must not
		// return null. A recycled row may have had its arrow hidden.
		holder.leftArrow.setVisibility(View.VISIBLE);
		if(getTrade(position).getTXN_MCC_CD().equals("501")){
			holder.backName.setVisibility(View.VISIBLE);
			holder.backName.setImageResource(R.drawable.wechat);
			holder.title.setText("微信支付");
		}else if(getTrade(position).getTXN_MCC_CD().equals("502")){
			holder.backName.setVisibility(View.VISIBLE);
			holder.leftArrow.setVisibility(View.GONE);
			holder.backName.setImageResource(R.drawable.zfb);
			holder.title.setText("支付宝支付");
		}else{
			loadBankIcon(holder.backName, getTrade(position).getADD_DATA_44());
			holder.title.setText(getTrade(position).getCRDNO());
		}
		
		// Reset to black first, since a recycled row may still carry red or green from an earlier
		// trade.
		holder.status.setTextColor(context.getResources().getColor(R.color.black));
		
		
		
		String txnSts = getTrade(position).getTXN_STS();
		String riskStatus = getTrade(position).getRISK_STATUS();
		String txnProofImg = getTrade(position).getTXN_PROOF_IMG();
		// Only "S" trades get the click listener; a recycled row loses the last trade's. Among them RISK_STATUS "1", "2" and "4" show in
		// red as frozen, unfreeze under review and unfreeze failed; otherwise the trade shows as
		// successful, green when a proof image is present.
		holder.container.setTag(null);
		holder.container.setOnClickListener(null);
		if("S".equals(txnSts)){
			holder.container.setTag(getTrade(position));
			holder.container.setOnClickListener(itemClickListener);
			
			if("1".equals(riskStatus)) {
				holder.status.setTextColor(context.getResources().getColor(R.color.red));
				holder.status.setText( "交易冻结");
			}else if("2".equals(riskStatus)){
				holder.status.setTextColor(context.getResources().getColor(R.color.red));
				holder.status.setText( "解冻审核中");
			}
			else if("4".equals(riskStatus)){
				holder.status.setTextColor(context.getResources().getColor(R.color.red));
				holder.status.setText( "解冻失败");
			}else if(StringUtils.isNotBlank(txnProofImg)){
    			holder.status.setTextColor(context.getResources().getColor(R.color.green));
    			holder.status.setText("交易成功");
    		}else{
    			holder.status.setTextColor(context.getResources().getColor(R.color.black));
    			holder.status.setText("交易成功");
    		}
			
		}else if("C".equals(txnSts)){
			holder.status.setText("被冲正");
		}else if("E".equals(txnSts)){
			holder.status.setText("其它错误");
		}else if("X".equals(txnSts)){
			holder.status.setText("发送失败");
		}else if("T".equals(txnSts)){
			holder.status.setText("发送超时");
		}else if("U".equals(txnSts)){
			holder.status.setText("预记状态");
		}else{
			holder.status.setText("交易失败");
		}
		
		holder.money.setText(FormatUtils.formatTwoDecimals(getTrade(position).getTXN_AMT()));
		// The poundage field shows BLANCE; both amounts are formatted to two decimals.
		holder.poundage.setText(FormatUtils.formatTwoDecimals(getTrade(position).getBLANCE()));
		holder.date.setText(DateUtils.formatDate(getTrade(position).getAC_DT()));
		
		return convertView;
	}

	/**
	 * 加载银行
	 * @param imageView
	 * @param bankId
	 */
	public void loadBankIcon(ImageView imageView,String bankId) {
		
		// Scans every bank in the application's BankCode for an id equal to bankId, which must not
		// be null. A match with an icon shows its asset image; a match without one hides the view
		// but keeps its space, as does no match. With no BankCode the view keeps whatever it
		// showed before.
		ApplicationEx applicationEx = (ApplicationEx) context.getApplicationContext();
		 
		BankCode bc = applicationEx.getBankCode();
		
		 if(bc != null){
			 List<BankCodeItem> bcis= bc.getBanks();
			 imageView.setVisibility(View.INVISIBLE);
			 for(int i=0;i<bcis.size();i++){
				 if(bankId.equals(bcis.get(i).getId())){
					 if(bcis.get(i).getIcon() != null){
						 imageView.setVisibility(View.VISIBLE);
						 imageView.setImageBitmap(loadAssetBitmap(bcis.get(i)
									.getIcon()));
					}else{
						imageView.setVisibility(View.INVISIBLE);
					}
				 }
			   
			 }
			 
		 }
	}
	private Bitmap loadAssetBitmap(String name) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream in = null;

		Bitmap bitmap = null;

		// Icons are read from assets as the name plus ".png"; if the file cannot be opened the
		// trace is printed and null is returned.
		try {
			in = assetManager.open(name + ".png");
			bitmap = BitmapFactory.decodeStream(in);

			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Replaces the list and refreshes it; a null argument leaves it empty.
	 */
	public void setTrades(List<TradeInfoListItem> items){
		this.items.clear();
		if(items != null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends; the list is refreshed even when items is null.
	 */
	public void addTrades(List<TradeInfoListItem> items){
		if(items != null){
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	class ViewHolder{
		LinearLayout container;
		TextView title;
		TextView money;
		TextView date;
		TextView poundage;
		TextView status;
		ImageView leftArrow;
		ImageView backName;
	}
}
