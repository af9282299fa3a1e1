/*
 * Shows an electronic sales slip for the card transaction held in mPOSData, together with the
 * signature bitmap passed in the intent, and submits it. Tapping the title's right button calls
 * sure(), which renders the layout to a JPEG under external storage and calls SignatureUpload. The
 * upload callback deletes that local file, stores the returned server path in
 * mPOSData.cardHolderName and starts a DeviceTransactionTask. That task's callback shows a result
 * dialog whose button opens MyTabActivity and finishes both this screen and
 * SignatureActivity.instance.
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

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.LoadingDialog;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.pos.DeviceTransactionTask;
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

public class SignatureAffirmActivity extends BaseActivity{

	@ViewInject(id=R.id.jiansuohao)
	TextView jiansuoNo;
	@ViewInject(id=R.id.license_no)
	TextView licenceNo;

	/**
	 * Assigned in onCreate and never cleared in this class, so other code can reach the running
	 * screen through it.
	 */
	public static SignatureAffirmActivity instance = null;




	/**
	 * Created by alertProgressDialog in onCreate, shown while an upload runs and hidden or
	 * dismissed in the upload callbacks.
	 */
	protected LoadingDialog loadingDialog;

	@ViewInject(id=R.id.payCrdNum)
	TextView payCrdNum;//卡号

	@ViewInject(id=R.id.trade_states)
	TextView trade_states;

	@ViewInject(id=R.id.batchno)
	TextView batchno;
	@ViewInject(id=R.id.merc_name)//商户名称
	TextView merc_name;
	@ViewInject(id=R.id.merc_id)//商户编号
	TextView merc_id;
	@ViewInject(id=R.id.terminal_no)//终端编号
	TextView terminal_no;

	@ViewInject(id=R.id.expiry_date)
	TextView expiry_date;
	@ViewInject(id=R.id.issuer)
	TextView issuer;
	@ViewInject(id=R.id.serial_no)
	TextView serial_no;


	@ViewInject(id=R.id.trade_money)
	TextView trade_money;//总金额
	@ViewInject(id=R.id.trade_time)//交易时间
	TextView trade_time;

	@ViewInject(id=R.id.signature_affirm_img)
	ImageView signature_affirm_img; //签名图片

	@ViewInject(id=R.id.processing_layout_card_num)
	LinearLayout processing_layout_card_num;

	@ViewInject(id=R.id.title_right)
	TextView title_right;

	@ViewInject(id=R.id.title_btn_lift)
	ImageView title_btn_lift;


	@ViewInject(id=R.id.ly)
	LinearLayout ly;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signature_affirm_ll);
		// The @ViewInject ids are looked up in the inflated layout, so this must follow
		// setContentView and precede any use of the injected fields below.
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		setTitleText("电子签购单");
		loadingDialog = alertProgressDialog();
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("提交");
		title_right.setTextColor(this.getResources().getColor(R.color.white));
		title_btn_lift.setVisibility(View.GONE);

		merc_id.setText(AuthInfo.getCurrentAuthInfo().getMERC_ID());

		instance = this;
		trade_time.setText(DateUtils.getCurrentTime());
		// A leading minus sign marks a reversal. For example, "-12.50" shows "消费撤销" with "RMB
		// 12.50元", while "12.50" shows "消费" with "RMB 12.50元".
		if(mPOSData.txnAmount.indexOf("-") == 0)
		{
			trade_states.setText("消费撤销");
			trade_money.setText("RMB "+mPOSData.txnAmount.substring(1, mPOSData.txnAmount.length())+"元");
		}
		else
		{
			trade_states.setText("消费");
			trade_money.setText("RMB "+mPOSData.txnAmount +"元");
		}

		payCrdNum.setText(mPOSData.getMaskedPan());
		initData();
		// The signature arrives as the Parcelable extra "bitmap"; if it is absent, the image view
		// is left without a bitmap.
		Bitmap bitmap = this.getIntent().getParcelableExtra("bitmap");
		signature_affirm_img.setImageBitmap(bitmap);
		setOnclickListener();
		// Message 1 is handled by BaseHandler only while isRunning is true (see mHandler).
		mHandler.sendEmptyMessage(1);
	}


	public void initData()
	{
		batchno.setText(mPOSData.getBatchNo());
		terminal_no.setText(mPOSData.getTermNo());
		// The auth code is written only when present; otherwise the licence field keeps whatever
		// the layout gives it.
		if(mPOSData.getAuthCode() != null){
			licenceNo.setText(mPOSData.getAuthCode());
		}

		jiansuoNo.setText(mPOSData.getRetrievalRef());
		String merc_CNM = AuthInfo.getCurrentAuthInfo().getMERC_CNM();
		merc_name.setText(merc_CNM);
		expiry_date.setText(mPOSData.expiryDate);
		issuer.setText(mPOSData.bankName);
		serial_no.setText(mPOSData.getCseqNo());

	}


	public void setOnclickListener()
	{
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sure();
			}
		});

		// Tapping the card-number row closes this screen without submitting anything.
		processing_layout_card_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Order matters here. savePath and fileName must be set before SignatureUpload, which builds
	 * SIGN_IMAGE from them. Because the file name is the current millisecond time, each submit
	 * writes a new file. Any exception stops the submit, is printed and shown as a toast.
	 */
	public void sure(){
		try {
			mPOSData.savePath = Environment.getExternalStorageDirectory()
					+ File.separator + "merchantdata" + File.separator;
			mPOSData.fileName = System.currentTimeMillis() + ".jpg";
			// The whole ly layout is captured as currently shown, so the slip contains the
			// filled-in fields and the signature image. It is then scaled with 540 and 1000 and
			// saved at quality 55.
			Bitmap bitmap = BitmapUtils.getViewBitmap(ly);
			bitmap = BitmapUtils.scaleBitmap(bitmap, 540, 1000);
			BitmapUtils.saveBitmap(bitmap, mPOSData.savePath,
					mPOSData.fileName, 55);
			SignatureUpload();
			// The bitmap is recycled only after the upload has been started; the upload refers to
			// the saved file path, not to this bitmap.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ApplicationEx.getInstance().showToast("签购单生成失败，请重试");
		}
	}

	/**
	 * Starts SignatureActivity without finishing this screen.
	 */
	public void cancel(View v) {
		Intent i = new Intent(this, SignatureActivity.class);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void SignUpload() {
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		Map<String, String> sendMap = new HashMap<String, String>();
		sendMap.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM()); // 用户名
		sendMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS()); // 请求时间
		sendMap.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
				sendMap.get("REQTIME")));
		sendMap.put("CAL_IDX", "1");
		sendMap.put("FILE_TYPE", "PNG");
		sendMap.put("SIGN_IMAGE", mPOSData.savePath + mPOSData.fileName);
		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, sendMap,
				new InvokeHTTP.InvokeCallback() {

					@Override
					public void execute(Object obj) {
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
						if (obj != null) {
							Map<String, Object> resultMap = (Map<String, Object>) obj;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								Map<String, String> RecMap = (Map<String, String>) resultMap
										.get("REC");
								String filepath = RecMap
										.get("FILE_PATH");
								mPOSData.signPaths = mPOSData.signPaths + ","
										+ filepath;
								Intent i = new Intent(
										SignatureAffirmActivity.this,
										PinInputShowActivity.class);
								startActivity(i);
							} else {
								ApplicationEx.getInstance()
										.showToast(resultMap.get(
												HttpCode.RETURNCON).toString());
							}
						} else {

							ApplicationEx.getInstance()
									.showToast("请检查当前网络");
						}

					}
				});

	}

	/**
	 * Nulling the field makes the next transaction result build a fresh AlertDialog.
	 */
	final void dismissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
	AlertDialog alertDialog;
	/**
	 * Holds the most recent SignatureUpload response; its failure branch reads RETURNCON from it.
	 */
	Map<String, Object> resultMap = null;

	/**
	 * Messages are forwarded to BaseHandler only while isRunning is true; any others are dropped.
	 */
	private Handler mHandler = new BaseHandler(this) {

		@Override
		public void baseHandleMessage(Message msg) {
			if (isRunning) {
				super.baseHandleMessage(msg);
			}
		}
	};

	private void SignatureUpload() {
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		Map<String, String> sendMap = new HashMap<String, String>();
		sendMap.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM()); // 用户名
		sendMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS()); // 请求时间
		// TOKEN_ID is derived from the REQTIME value just put in the map, so both fields come from
		// the same stored PASS.
		sendMap.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
				sendMap.get("REQTIME")));
		sendMap.put("CAL_IDX", "1");
		sendMap.put("FILE_TYPE", "PNG");
		sendMap.put("SIGN_IMAGE", mPOSData.savePath + mPOSData.fileName);
		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, sendMap,
				new InvokeHTTP.InvokeCallback() {

					@Override
					public void execute(Object obj) {
						// The local JPEG is deleted on every response, including failures and a
						// null result, before the result is checked. Each submit therefore removes
						// its own file.
						FileUtils.deleteRecursive(mPOSData.savePath
								+ mPOSData.fileName);
						if (obj != null) {
							resultMap = (Map<String, Object>) obj;
							// A successful response carries a REC map whose FILE_PATH is the
							// server copy of the slip.
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {


								Map<String, String> RecMap = (Map<String, String>) resultMap
										.get("REC");
								String filepath = RecMap
										.get("FILE_PATH");
								// The transaction task started below sends this server path in
								// cardHolderName (field 62 of the confirmation).
								mPOSData.cardHolderName = filepath;
								DeviceTransactionTask tradeTask = new DeviceTransactionTask(
										SignatureAffirmActivity.this,
										controller, new BaseSocketCtrl.CallBack() {
											@Override
											public void back(boolean arg0,
													Object arg1) {
												// The transaction result arrives here; the loading
												// dialog is closed first whatever the outcome.
												if (loadingDialog != null && loadingDialog.isShowing()) {
													loadingDialog.dismiss();
												}
												// Once the activity is finishing it can no longer
												// host a dialog, so the same message is shown as a
												// toast instead.
												if (!isFinishing()) {
													if (alertDialog == null)
														alertDialog = new AlertDialog.Builder(
																SignatureAffirmActivity.this)
																.create();
													// The single alertDialog is reused: it is dismissed
													// if showing, then shown again. The custom layout is
													// set on its window after show(), once the window
													// exists.
													if (alertDialog.isShowing()) {
														alertDialog.dismiss();
													}
													alertDialog.show();
													Window window = alertDialog.getWindow();
													window.setContentView(R.layout.mydialog_ok);
													final TextView mTitle = (TextView) window
															.findViewById(R.id.mydialog_message);
													final TextView confirm = (TextView) window
															.findViewById(R.id.mydialog_ok);
													// Uses the message the transaction left in mPOSData,
													// or "消费成功" when it is blank.
													if (StringUtils.isNotBlank(mPOSData.message)) {
														mTitle.setText(mPOSData.message);
													} else {
														mTitle.setText("消费成功");
													}
													confirm.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// Clears the dialog before leaving, then opens
															// MyTabActivity and finishes both the signature
															// screen and this one.
															dismissDialog();
															startActivity(new Intent(
																	SignatureAffirmActivity.this,
																	MyTabActivity.class));
															SignatureActivity.instance
																	.finish();
															finish();
														}
													});
												} else {
													ApplicationEx
															.getInstance()
															.showToast(StringUtils.isNotBlank(mPOSData.message) ? mPOSData.message : "消费成功");
												}
											}

											@Override
											public void weChatBack(
													Map<String, String> map,
													Object obj) {

											}
										});
								tradeTask.start();
							} else {
								// On a non-success code, both dialogs are closed and RETURNCON is
								// shown only when the response has one.
								dismissDialog();
								loadingDialog.dismiss();
								if (resultMap != null
										&& resultMap.get(HttpCode.RETURNCON) != null) {
									((ApplicationEx) getApplication())
											.showToast(resultMap.get(
													HttpCode.RETURNCON)
													.toString());
								}
							}
						} else {
							// A null result is treated as a network failure.
							dismissDialog();
							loadingDialog.dismiss();
							((ApplicationEx) getApplication())
									.showToast("请检查当前网络");
						}

					}
				});

	}

	/** 创建进度条对话框 */
	public LoadingDialog alertProgressDialog() {

		// Assigns the field as well as returning it. Cancelling the dialog just dismisses it and
		// does not stop the request in progress.
		loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
		return loadingDialog;
	}




}
