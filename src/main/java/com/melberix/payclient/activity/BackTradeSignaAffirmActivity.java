/*
 * Shows the electronic sales slip for one trade and submits it, filling it from the trade item and
 * signature bitmap passed in the starting intent. Tapping the title's right button renders the
 * slip layout to a bitmap and saves it under external storage. It then uploads that file and, on
 * success, sends the returned file path with the trade's log number in a second request. The
 * loading dialog is shown before the upload and stays up across both requests until a callback
 * dismisses it. On final success the two signature activities reached through static instance
 * fields are finished along with this one.
 */
package com.melberix.payclient.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.LoadingDialog;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.BitmapUtils;
import com.melberix.payclient.utils.DateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 电子签购单
 */
public class BackTradeSignaAffirmActivity extends BaseActivity {

	@ViewInject(id = R.id.ly)
	LinearLayout ly;
	@ViewInject(id = R.id.title_btn_lift)
	ImageView title_btn_lift;
	@ViewInject(id = R.id.title_right)
	TextView title_right;
	
	@ViewInject(id = R.id.processing_layout_card_num)
	LinearLayout processing_layout_card_num;
	
	@ViewInject(id = R.id.merc_id)
	TextView merc_id; //商户编号
	
	@ViewInject(id = R.id.trade_states)
	TextView trade_states; //交易类型
	
	@ViewInject(id = R.id.trade_money)
	TextView trade_money; //交易金额
	
	@ViewInject(id = R.id.trade_time)
	TextView trade_time;	 //交易日期
	
	@ViewInject(id = R.id.payCrdNum)
	TextView payCrdNum;  //交易卡号
	
	
	@ViewInject(id = R.id.expiry_date)
	TextView expiry_date; //有效日期
	
	@ViewInject(id = R.id.batchno)
	TextView batchno;		//批次号
	
	@ViewInject(id = R.id.merc_name)
	TextView merc_name;		//商户名称
	
	@ViewInject(id = R.id.issuer)
	TextView issuer;	 //发卡行
	
	@ViewInject(id = R.id.signature_affirm_img)
	ImageView signature_affirm_img;	
	
	@ViewInject(id = R.id.terminal_no)
	TextView terminal_no;
	/**
	 * Trade log number set in initdata and sent as LOG_NO by SignatureUpload, tying the proof
	 * image to this trade.
	 */
	private String log_no;
	
	/**
	 * Holds the last parsed response; both request callbacks overwrite it.
	 */
	Map<String, Object> resultMap = null;
	
	protected LoadingDialog loadingDialog;
	/** 签购单上的“重新签名”：回到仍在下面的签名板 */
	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initInjectedView binds the @ViewInject fields by id, since
		// every later step uses those fields.
		setContentView(R.layout.act_signature_affirm_ll);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(BackTradeSignaAffirmActivity.this);
		setTitleText("电子签购单");
		loadingDialog = this.alertProgressDialog();
		
		// The title's right text becomes the submit button; its click handler is attached in
		// setOnclickListener.
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("提交");
		title_right.setTextColor(getResources().getColor(R.color.white));
		
		initdata();
		
		Intent intent = getIntent();

		// The signature image arrives as a Parcelable Bitmap under the "bitmap" extra.
		Parcelable bData = intent.getParcelableExtra("bitmap");
		Bitmap bitmapx = (Bitmap)bData;
		signature_affirm_img.setImageBitmap(bitmapx);
		
		setOnclickListener();
	}

	public void initdata(){
		Intent intent = getIntent();
		// The "tradeInfo" extra must be present, because item is dereferenced without a check; the
		// trade type is always shown as 消费.
		TradeInfoListItem item = (TradeInfoListItem)intent.getSerializableExtra("tradeInfo");
		merc_id.setText(item.getMERC_ID());
		trade_states.setText("消费");	
		// The amount string is shown as received, e.g. TXN_AMT "12.50" displays as "RMB 12.50元".
		trade_money.setText("RMB "+item.getTXN_AMT()+"元");
		trade_time.setText(DateUtils.formatDate(item.getAC_DT()));
		payCrdNum.setText(item.getCRDNO());
		merc_name.setText(item.getMERC_NM());
		log_no = item.getLOGNO();
		terminal_no.setText(item.getTRM_NO());
		// The issuer lookup is guarded on its own, so an exception there leaves only the issuer
		// field unset while the rest of the slip stays filled.
		try {
			issuer.setText(this.getBankNameByTyp(item.getADD_DATA_44()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the name of the bank whose id equals ADD_DATA_44 in the application's cached
	 * BankCode, or "" when there is no cache or no match. The loop scans the whole list and keeps
	 * overwriting, so with ids [01, 03, 01] and code 01 the third entry's name wins.
	 */
	private String getBankNameByTyp(String ADD_DATA_44){
		BankCode bankCode = ((ApplicationEx) this.getApplication()).getBankCode();		
		String bankName = "";
		if(bankCode != null){
			List<BankCodeItem> lst = bankCode.getBanks();
			for(int i = 0; i<lst.size(); i++){
				bankName = ADD_DATA_44.equals(lst.get(i).getId()) ? lst.get(i).getName() : bankName;
			}
		}
		return bankName;
		
		
	}
	
	public void setOnclickListener(){
		title_right.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sure();			
			}
		});
		
		// Tapping the card-number row closes the slip the same way as cancel.
		processing_layout_card_num.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
	}
	
	public void sure(){
		try {
			// Files go to the merchant_app folder under external storage and are named by the
			// current millisecond time, so each submission writes a new file.
			String url = Environment.getExternalStorageDirectory() 
					+ File.separator + "merchant_app" + File.separator;
			String name = System.currentTimeMillis() + ".jpg";
			
			// Captures the slip layout ly as currently drawn.
			Bitmap bm = BitmapUtils.getViewBitmap(ly);
			//压缩后的图片  原图压缩到540*1000，质量为55
			Bitmap mBitmap = BitmapUtils.scaleBitmap(bm, 540, 1000);
			BitmapUtils.saveBitmap(mBitmap, url, name, 55);
			// The upload starts only after the save returns; an exception from capture, scaling or
			// saving skips it and shows the save-failed toast.
			SignatureUploadImage(url+name);
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationEx.getInstance().showToast("签购单图片保存失败");
		}
	}

	/*
	 * 单据图片提交
	 * 1. 上传图片文件
	 * 2. 上传成功后提交签购单信息
	 */
	
	 private void SignatureUploadImage(final String url){
		// The dialog is shown once and stays up until an error branch here or the SignatureUpload
		// callback dismisses it.
		if(loadingDialog.isShowing()){
		}else{
			loadingDialog.show();
		} 
		// 上传签名图片
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		// REQTIME must be put before TOKEN_ID, since the token is computed from the value read
		// back out of this map.
		mapParams.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		mapParams.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mapParams.get("REQTIME")));
		mapParams.put("CAL_IDX", "1");
		mapParams.put("FILE_TYPE", "PNG");
		
		// SIGN_IMAGE carries the local path of the file saved by sure().
		mapParams.put("SIGN_IMAGE", url);
		
		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, mapParams, new InvokeHTTP.InvokeCallback() {
			
			@Override
			public void execute(Object ret) {
				
				if(ret != null){
					resultMap = (Map<String, Object>) ret;
					if(HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))){
						Map<String,String> retMap = (Map<String,String>)resultMap.get("REC");
						// On success REC is a map whose FILE_PATH is passed on as TXN_PROOF_IMG;
						// the dialog stays showing for that second request.
						String signatureNo =retMap.get("FILE_PATH");
						SignatureUpload(signatureNo);
					}
					else{
						loadingDialog.dismiss();
						((ApplicationEx) getApplication()).showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				}else {
					loadingDialog.dismiss();
					ApplicationEx.getInstance().showToast("请检查当前网络");
					}
			}
		});
		}  
	 
	 
		final void SignatureUpload(String signature) {
			Map<String, String> mapParams = new HashMap<String, String>();
			  mapParams.put("TRADE_CODE", OAPPMCA1.M153);
			  mapParams.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
			  mapParams.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mapParams.get("REQTIME")));
			  mapParams.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
			  mapParams.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
			  mapParams.put("LOG_NO",  this.log_no);
			  mapParams.put("TXN_PROOF_IMG",  signature);
			
			  InvokeHTTP.getInstance().invoke(OAPPMCA1.M153, mapParams, new InvokeHTTP.InvokeCallback() {

			  	@Override
			  	public void execute(Object ret) {
			  		// Dismissed first, so every outcome of the second request closes the dialog.
			  		loadingDialog.dismiss();
			  		if(ret != null){
			  			resultMap = (Map<String, Object>) ret;
			  			
			  			if(HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))){
			  			
			  			    ApplicationEx.getInstance().showToast("提交小票成功");
			  				// Closes both signature screens through their static instance fields,
			  				// then this slip, so the user leaves the whole signing flow.
			  				BackTradeSignaActivity.instance.finish();
			  				BackTradeSignatureActivity.instance.finish();
			  				finish();
			  				} else {
			  					ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());	
			  			}
			  			
			  		}else {
			  			ApplicationEx.getInstance().showToast("请检查当前网络");
			  		  }
			  	}
			  }); 
			 
			}
		
		/**
		 * Builds the dialog, stores it in loadingDialog and returns it; the cancel listener only
		 * dismisses it and leaves any request in flight untouched.
		 */
		public LoadingDialog alertProgressDialog() {

			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog,
					true, new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							arg0.dismiss();

						}
					});
			return loadingDialog;
		}
}
