/*
 * Shows an electronic sales slip for the card payment held in the inherited mPOSData, then on
 * submit saves the slip as an image, uploads it, and only after a successful upload starts the
 * card transaction. onCreate fills the fields from mPOSData and the current AuthInfo and shows the
 * signature bitmap passed in the intent. The title-bar submit button calls sure(), which writes
 * the image file and calls SignatureUpload(). The upload callback deletes the local file, stores
 * the returned server path in mPOSData, and runs SwiperTransactionTask with the swiper controller.
 * Its result appears in a dialog whose button disconnects the device and returns to the tab
 * screen.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.LoadingDialog;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.pos.SwiperTransactionTask;
import com.melberix.payclient.socket.BaseSocketCtrl;
import com.melberix.payclient.utils.BitmapUtils;
import com.melberix.payclient.utils.DateUtils;
import com.melberix.payclient.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang3.StringUtils;

public class SFSignatureAffirmActivity extends BaseActivity {

	@ViewInject(id = R.id.title_btn_lift)
	ImageView title_btn_lift;
	@ViewInject(id = R.id.title_right)
	TextView title_right;
	@ViewInject(id = R.id.merc_id)
	TextView merc_id;
	@ViewInject(id = R.id.merc_name)
	TextView merc_name;
	@ViewInject(id = R.id.trade_money)
	TextView trade_money;
	@ViewInject(id = R.id.trade_states)
	TextView trade_states;
	@ViewInject(id = R.id.batchno)
	TextView batchno;
	@ViewInject(id = R.id.serial_no)
	TextView serial_no;
	@ViewInject(id = R.id.expiry_date)
	TextView expiry_date;
	@ViewInject(id = R.id.issuer)
	TextView issuer;
	@ViewInject(id = R.id.jiansuohao)
	TextView jiansuoNo;
	@ViewInject(id = R.id.license_no)
	TextView licenceNo;
	@ViewInject(id = R.id.trade_time)
	TextView trade_time;
	@ViewInject(id = R.id.terminal_no)
	TextView terminal_no;
	@ViewInject(id = R.id.processing_layout_card_num)
    LinearLayout processing_layout_card_num;
	@ViewInject(id = R.id.ly)
	LinearLayout ly;
	@ViewInject(id = R.id.payCrdNum)
	TextView payCrdNum;

	@ViewInject(id = R.id.signature_affirm_img)
	ImageView signature_affirm_img;
	
    protected LoadingDialog loadingDialog;
    
	/**
	 * Static, so it is shared by every instance; onCreate sets it from the application's SDK
	 * manager, and it is used later by the transaction task and to disconnect the device.
	 */
	static CDCSwiperController sfController = null;
	
	Map<String, Object> resultMap = null;
	
	/**
	 * Set to the current activity in onCreate and never cleared in this class.
	 */
	public static SFSignatureAffirmActivity instance = null;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signature_affirm_ll);
		FinalActivity.initInjectedView(this);
		
		ActivityList.activityList.add(this);
        sfController = ((ApplicationEx) getApplication()).getSdkManager(false).getSwiperController();
		
		setTitleText("电子签购单");
		
		loadingDialog = alertProgressDialog();
		
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("提交");
		title_right.setTextColor(getResources().getColor(R.color.white));
		
		title_btn_lift.setVisibility(View.GONE);
		// 初始化商户信息
		AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();
		merc_id.setText(authInfo.getMERC_ID());

		instance = this;
		
		trade_time.setText(DateUtils.getCurrentTime());

		// A leading minus in txnAmount marks a void (消费撤销), and the sign is stripped for display:
		// "-12.00" shows as "RMB 12.00元". A minus anywhere else does not match index 0, so that
		// amount is shown as a sale.
		if (mPOSData.txnAmount.indexOf("-") == 0) {
			trade_states.setText("消费撤销");
			trade_money.setText("RMB " + mPOSData.txnAmount.substring(1, mPOSData.txnAmount.length())+"元");
		} else {
			trade_states.setText("消费");
			trade_money.setText("RMB " + mPOSData.txnAmount+"元");
		}
		payCrdNum.setText(mPOSData.getMaskedPan());
		initData();
		
		// If the intent has no "bitmap" extra, getParcelableExtra returns null and the image view
		// stays empty.
		Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra("bitmap");
		signature_affirm_img.setImageBitmap(bitmap);
		setOnclickListener();
		// Message 1 reaches the base handler only while isRunning is true; otherwise mHandler
		// drops it.
		mHandler.sendEmptyMessage(1);
	}
	public void initData(){
		batchno.setText(mPOSData.getBatchNo());
		terminal_no.setText(mPOSData.getTermNo());
		// The auth code is written only when present, so otherwise the view keeps its layout text.
		if (mPOSData.getAuthCode() != null) {
			licenceNo.setText(mPOSData.getAuthCode());
		}
		jiansuoNo.setText(mPOSData.getRetrievalRef());
		String merc_Cnm = AuthInfo.getCurrentAuthInfo().getMERC_CNM();
		merc_name.setText(merc_Cnm);
		
		expiry_date.setText(mPOSData.expiryDate);
		issuer.setText(mPOSData.bankName);
		serial_no.setText(mPOSData.getCseqNo());
	}
	
	private Handler mHandler = new BaseActivity.BaseHandler(this) {
		@Override
		public void baseHandleMessage(Message msg) {
			if (isRunning) {
				super.baseHandleMessage(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 提交
	public void setOnclickListener() {
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sure();
			}
		});
		// Tapping the card-number row closes this screen without uploading anything.
		processing_layout_card_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void sure() {
		// 点击确认上传
		try {
			// Path and file name are stored in mPOSData so the upload callback can rebuild the
			// same path and delete the file; the millisecond timestamp gives each submit its own
			// name.
			mPOSData.savePath = Environment.getExternalStorageDirectory() + File.separator + "samplepos" + File.separator;				
			mPOSData.fileName = System.currentTimeMillis() + ".jpg";
			// Captures the whole ly layout, the visible slip, as a bitmap, scales it to 540 by
			// 1000 and saves it with the value 55 passed to saveBitmap.
			Bitmap bt = BitmapUtils.getViewBitmap(ly);
			Bitmap bp = BitmapUtils.scaleBitmap(bt, 540, 1000);
			BitmapUtils.saveBitmap(bp, mPOSData.savePath,
					mPOSData.fileName, 55);
			// The upload is given the saved file path rather than bp, so bp can be recycled as
			// soon as this call returns.
			SignatureUpload();
			if (bp != null && !bp.isRecycled()) {
				bp.recycle();
			}			
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationEx.getInstance().showToast("签购单生成失败，请重试");
		}
	}

	// 重写输入
	public void cancel(View v) {
		// Starts SFSignatureActivity without finishing this screen.
		this.startActivity(new Intent(this, SFSignatureActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	//上传图片
	private void SignatureUpload(){
		// Shows the loading dialog only if it is not already up, so repeated submits do not show
		// it twice.
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		Map<String, String> param = new HashMap<String, String>();

		param.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		// REQTIME carries the value from getPASS, and TOKEN_ID is derived from that same value
		// read back from param, so REQTIME must be put first.
		param.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		param.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(param.get("REQTIME")));
		param.put("CAL_IDX", "1");
		param.put("FILE_TYPE", "PNG");
		param.put("SIGN_IMAGE", mPOSData.savePath+mPOSData.fileName);
		
		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, param,new InvokeHTTP.InvokeCallback() {
			
			@Override
			public void execute(Object callbackResult) {
				// The local file is deleted before the result is checked, so it is removed on
				// success, on error and on a null result.
				FileUtils.deleteRecursive(mPOSData.savePath+mPOSData.fileName);
				if (callbackResult != null) {
					resultMap = (Map<String, Object>) callbackResult;
					// On code MCA00000 the REC map's FILE_PATH, the uploaded image's server path,
					// is kept in mPOSData.cardHolderName before the transaction starts.
					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						@SuppressWarnings("unchecked")
					    Map<String, Object> recMap = (Map<String, Object>) resultMap.get("REC");
					    String FILE_PATH=(String)recMap.get("FILE_PATH");
					    mPOSData.cardHolderName=FILE_PATH;	
					    
					    //上传图片成功，之后就就进行发卡行请求
							new SwiperTransactionTask(SFSignatureAffirmActivity.this, sfController, new BaseSocketCtrl.CallBack() {
								@Override
								public void back(boolean isSuccess, Object result) {
									// The loading dialog is closed whatever isSuccess says; the
									// message comes from mPOSData.message, or defaults to 消费成功
									// when that is blank.
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									// A dialog cannot be shown on a finishing activity, so in that
									// case the same text appears as a toast instead.
									if (!SFSignatureAffirmActivity.this.isFinishing()) {
										alertDialog = new AlertDialog.Builder(SFSignatureAffirmActivity.this).create();
										alertDialog.show();
										Window window = alertDialog.getWindow();
										window.setContentView(R.layout.mydialog_ok);
										TextView message = (TextView) window.findViewById(R.id.mydialog_message);
										TextView ok = (TextView) window.findViewById(R.id.mydialog_ok);
										if (StringUtils.isNotBlank(mPOSData.message)) {
											message.setText(mPOSData.message);
										} else {
											message.setText("消费成功");
										}
										ok.setOnClickListener(new View.OnClickListener() {
											public void onClick(View arg0) {
												alertDialog.dismiss();
												// Confirming disconnects the swiper, opens
												// MyTabActivity, and finishes both the signature
												// screen and this one.
												sfController.disconnectDevice();
												startActivity(new Intent(SFSignatureAffirmActivity.this, MyTabActivity.class));
												SFSignatureActivity.instance.finish();
												SFSignatureAffirmActivity.this.finish();
											}
										});
									}else {
										ApplicationEx.getInstance().showToast(StringUtils.isNotBlank(mPOSData.message) ? mPOSData.message : "消费成功");
									}
								}
								
								@Override
								public void weChatBack(Map<String, String> resultMap, Object callbackResult) {
								}
							}).start();
					}else {
						// Any other return code closes the loading dialog and shows the server's
						// RETURNCON text.
						loadingDialog.dismiss();
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				}else {
					// A null callback result is reported as a network problem.
					loadingDialog.dismiss();
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}
			}
		});
	}
	
	public LoadingDialog alertProgressDialog() {
        // Cancelling the loading dialog only dismisses it and does not stop the upload or the
        // transaction.
        loadingDialog = new LoadingDialog(SFSignatureAffirmActivity.this, R.style.LoadingDialog, true, new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return loadingDialog;
    }
}
