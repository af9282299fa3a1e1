/*
 * Binds TradeInfoListItem rows to withdrawal list items showing card number, amount, balance and
 * time. Three adapter-wide "1" flags show the ID, bank-card and receipt upload areas. Each bind
 * attaches fresh listeners holding the adapter, the row's ViewHolder and its logno, so a tap tells
 * the hosting screen which image view and key to upload for.
 */
package com.melberix.payclient.adapter;

import com.melberix.payclient.config.NetConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.FormatUtils;
import com.melberix.payclient.utils.ImageLoadTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("NewApi")
public class TradeListAdapter2 extends BaseAdapter {
	/**
	 * This is package-visible so the upload click listeners can cast it to the hosting
	 * WithdrawcashListActivity.
	 */
	Context context;
	private LayoutInflater inflater;
	private List<TradeInfoListItem> items;
	private String receiptFlag;
	private String bankFlag;
	private String idFlag;
	public TradeListAdapter2(Context context,List<TradeInfoListItem> items,
			String receiptFlag,String bankFlag,String idFlag) {
		super();
		this.context=context;
		this.items = items;
		this.receiptFlag=receiptFlag;
		this.bankFlag=bankFlag;
		this.idFlag=idFlag;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Always returns null; rows are read from items by position instead.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * The position doubles as the row id.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		final TradeInfoListItem item = items.get(arg0);
		ViewHolder holder;
		// On a recycled view, the ViewHolder comes from the tag set at the end of the previous
		// bind, yet the child views are still looked up again on every call.
		if(convertView==null){
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.withdraw_cash_list_item, null);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText= (TextView) convertView.findViewById(R.id.withdrawlist_item_title);
		holder.moneyText= (TextView) convertView.findViewById(R.id.withdrawlist_item_money);
		holder.dateText= (TextView) convertView.findViewById(R.id.withdrawlist_item_date);
		holder.poundageText= (TextView) convertView.findViewById(R.id.withdrawlist_item_poundage);
		holder.idLayout = (LinearLayout) convertView.findViewById(R.id.id_linear);
		holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.bank_linear);
		holder.receiptLayout = (LinearLayout) convertView.findViewById(R.id.receipt_linear);
		holder.idImage = (ImageView) convertView.findViewById(R.id.id_image);
		holder.bankImage = (ImageView) convertView.findViewById(R.id.bank_image);
		holder.receiptImage = (ImageView) convertView.findViewById(R.id.receipt_image);
		holder.titleText.setText(item.getCRDNO());
		holder.moneyText.setText(FormatUtils.formatTwoDecimals(item.getTXN_AMT()));
		holder.poundageText.setText(FormatUtils.formatTwoDecimals(item.getBLANCE()));
		holder.dateText.setText(formatTime(item.getTXN_TM()));
		//判断是否显示上传身份证
		if("1".equals(idFlag)){
			// The flags are fixed per adapter, so every row shows the same areas; visibility is
			// only ever set to VISIBLE, otherwise the layout's default stands.
			holder.idLayout.setVisibility(View.VISIBLE);
		}
		//判断是否显示上传银行卡
		if("1".equals(bankFlag)){
			holder.bankLayout.setVisibility(View.VISIBLE);
		}
		//判断是否显示上传小票
		if("1".equals(receiptFlag)){
			holder.receiptLayout.setVisibility(View.VISIBLE);
			// The server base URL is joined with the item's proof path and stored as the view's
			// tag before the view is handed to ImageLoadTask.
			String url = NetConfig.serverUrl + item.getTXN_PROOF_IMG();
			holder.receiptImage.setTag(url);
			ImageLoadTask task = new ImageLoadTask();
			task.execute(holder.receiptImage);
		}
		// Listeners are rebuilt on each bind, so a recycled row never keeps the previous item's
		// logno.
		final String logno = item.getLOGNO();
		//上传身份证
		holder.idLayout.setOnClickListener(new IdUploadClickListener(this, holder, logno));
		//上传银行卡
		holder.bankLayout.setOnClickListener(new BankUploadClickListener(this,holder,logno));
		//上传小票
		holder.receiptLayout.setOnClickListener(new ReceiptUploadClickListener(this, holder, logno));
		convertView.setTag(holder);
		return convertView;
	}
	
	/**
	 * Reads a 14-digit yyyyMMddHHmmss stamp and rewrites it as year, month and day plus HH:mm,
	 * dropping the seconds; text that fails to parse is logged and returns an empty result.
	 */
	public static String formatTime(String date){
		    String str="";
			try {
				SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat format2=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				str=format2.format(format.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return str;
	}
	/**
	 * Caches a row's views; it is stored as the row view's tag and passed to the upload listeners
	 * so they can reach the row's image views.
	 */
	public static class ViewHolder{
		public TextView titleText;
		public TextView moneyText;
		public TextView dateText;
		public TextView poundageText;
		public LinearLayout idLayout;
		public LinearLayout bankLayout;
		public LinearLayout receiptLayout;
		public ImageView idImage;
		public ImageView bankImage;
		public ImageView receiptImage;
	}
}
