/*
 * Shows an electronic sales slip for the current card transaction, built from the shared mPOSData
 * fields and the signature bitmap passed in the intent. Tapping the right title button calls
 * sure(), which renders the slip layout to a JPEG on external storage and then calls
 * SignatureUpload() to post it with the user's credentials. A successful upload stores the
 * returned file path in mPOSData and starts a ConfirmTask. Its callback shows a result dialog, and
 * the dialog's OK button returns to MyTabActivity and closes both signature screens. The static
 * instance points at the live screen so other code can reach it.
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
import com.melberix.payclient.pos.ConfirmTask;
import com.melberix.payclient.pos.PosDeviceManager;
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

public class TYSignatureAffirmActivity extends BaseActivity {
	@ViewInject(id = R.id.title_btn_lift)
	ImageView title_btn_lift;
	@ViewInject(id = R.id.title_right)
	TextView title_right;
	@ViewInject(id = R.id.payCrdNum)
	TextView payCrdNum;
	@ViewInject(id = R.id.ly)
	LinearLayout ly;
	@ViewInject(id = R.id.signature_affirm_img)
	ImageView signature_affirm_img;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so a
	 * newer screen's reference is kept.
	 */
	public static TYSignatureAffirmActivity instance = null;
	@ViewInject(id = R.id.trade_time)
	TextView trade_time;
	@ViewInject(id = R.id.trade_states)
	TextView trade_states;
	@ViewInject(id = R.id.trade_money)
	TextView trade_money;
	@ViewInject(id = R.id.processing_layout_card_num)
	LinearLayout processing_layout_card_num;
	@ViewInject(id = R.id.batchno)
	TextView batchno;
	@ViewInject(id = R.id.jiansuohao)
	TextView jiansuoNo;
	@ViewInject(id = R.id.expiry_date)
	TextView expiry_date;
	@ViewInject(id = R.id.issuer)
	TextView issuer;
	@ViewInject(id = R.id.serial_no)
	TextView serial_no;
	@ViewInject(id = R.id.license_no)
	TextView licenceNo;
	@ViewInject(id = R.id.terminal_no)
	TextView terminal_no;
	@ViewInject(id = R.id.merc_id)
	TextView merc_id;
	@ViewInject(id = R.id.merc_name)
	TextView merc_name;
	AlertDialog alertDialog;
	/**
	 * Holds the most recent upload response; it is written only inside the upload callback.
	 */
	Map<String, Object> resultMap = null;
	/**
	 * Created in onCreate, shown for the upload, and dismissed on each failure path and in the
	 * ConfirmTask callback.
	 */
	protected LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signature_affirm_ll);
		// Must run before any view field is used, because the injected fields stay null until
		// then.
		FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
		setTitleText("电子签购单");
        loadingDialog = alertProgressDialog();
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("提交");
		title_right.setTextColor(getResources().getColor(R.color.white));
		title_btn_lift.setVisibility(View.GONE);
		merc_id.setText(AuthInfo.getCurrentAuthInfo().getMERC_ID());
		instance=this;
		trade_time.setText(DateUtils.getCurrentTime());
	
		// Only a leading minus marks a void, e.g. "-12.50" shows "消费撤销" and "RMB 12.50元", while
		// "12.50" shows "消费".
		if(mPOSData.txnAmount.indexOf("-")==0){
			trade_states.setText("消费撤销");
			trade_money.setText("RMB "+mPOSData.txnAmount.substring(1, mPOSData.txnAmount.length())+"元");
		}else{
			trade_states.setText("消费");
			trade_money.setText("RMB "+mPOSData.txnAmount+"元");
		}
		payCrdNum.setText(mPOSData.getMaskedPan());
		initData();
		// If the previous screen passed no "bitmap" extra, this is null and the image view is left
		// empty.
		Bitmap image=getIntent().getParcelableExtra("bitmap");
		signature_affirm_img.setImageBitmap(image);
		setOnclickListener();
		// The message goes through mHandler, which forwards it to BaseHandler only while the
		// activity is running.
		mHandler.sendEmptyMessage(1);
	}


	public void initData(){
		batchno.setText(mPOSData.getBatchNo());
		terminal_no.setText(mPOSData.getTermNo());
		// The auth code is set only when present; otherwise the layout's own text stays.
		if(mPOSData.getAuthCode()!=null){
			licenceNo.setText(mPOSData.getAuthCode());
		}
		jiansuoNo.setText(mPOSData.getRetrievalRef());
		merc_name.setText(AuthInfo.getCurrentAuthInfo().getMERC_CNM());
		expiry_date.setText(mPOSData.expiryDate);
		issuer.setText(mPOSData.bankName);
		serial_no.setText(mPOSData.getCseqNo());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityList.activityList.remove(this);
		if (instance == this) {
			instance = null;
		}
	}

	private Handler mHandler = new BaseHandler(this) {
		@Override
		public void baseHandleMessage(Message msg) {
			// Messages that arrive after the activity has stopped running are dropped.
			if(isRunning){
			super.baseHandleMessage(msg);

			}
	};
	};
	public void setOnclickListener() {
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					sure();
			}
		});
		processing_layout_card_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the card number row closes the slip without uploading.
				finish();
			}
		});

	}	 

	/**
	 * Errors from capture, scaling or saving are printed and shown to the user, and in that case no upload starts.
	 */
	public void sure() {
		try {
			// A millisecond timestamp gives each press its own file name under the mishuapay
			// folder.
			mPOSData.savePath = Environment.getExternalStorageDirectory() + File.separator + "mishuapay" + File.separator;
			mPOSData.fileName = System.currentTimeMillis() + ".jpg";
			Bitmap bmp1 = BitmapUtils.getViewBitmap(ly);
			// Captures only the ly layout, scales it to 540 by 1000 and saves it at JPEG quality
			// 55.
			bmp1 = BitmapUtils.scaleBitmap(bmp1, 540, 1000);
			BitmapUtils.saveBitmap(bmp1, mPOSData.savePath, mPOSData.fileName, 55);
			// The request carries the saved file's path rather than the bitmap, so the bitmap is
			// recycled right after the upload starts.
			this.SignatureUpload();
			if (bmp1 != null && !bmp1.isRecycled()) {
				bmp1.recycle();
			}
		} catch(Exception e) {
			e.printStackTrace();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			ApplicationEx.getInstance().showToast("签购单生成失败，请重试");
		}
		
	}
	/**
	 * Opens the signature screen again without finishing this one.
	 */
	public void cancel(View view) {
		startActivity(new Intent(TYSignatureAffirmActivity.this,TYSignatureActivity.class));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
private void SignatureUpload(){
	
	// Shown only when it is not already visible, so a second tap does not show it twice.
	if (!loadingDialog.isShowing()) {
        loadingDialog.show();
    }
	
	Map<String, String> param = new HashMap<String, String>();
	param.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());// 用户账号
	// TOKEN_ID is derived from the REQTIME value just stored, so REQTIME has to be put first.
	param.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());// 时间戳
	param.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(param.get("REQTIME")));// 客户端tokenID
	param.put("CAL_IDX", "1");
	param.put("FILE_TYPE", "PNG");// 文件类型
	param.put("SIGN_IMAGE", mPOSData.savePath+mPOSData.fileName);// 文件路径

	InvokeHTTP ih = InvokeHTTP.getInstance();

	ih.upload(OAPPMCA1.UPLOADFILE, param,new InvokeHTTP.InvokeCallback() {
		@Override
		public void execute(Object obj) {
			// The saved slip is deleted on every response, so each retry through sure() writes a
			// new file.
			FileUtils.deleteRecursive(mPOSData.savePath+mPOSData.fileName);
			// A null response is treated as a network failure.
			if(obj != null) {
				resultMap = (Map<String, Object>)obj;	
			}else {
				loadingDialog.dismiss();
				ApplicationEx.getInstance().showToast("请检查当前网络");
				return;
			}
			// Any return code other than MCA00000 is an error, and the server's RETURNCON text is
			// shown.
			if(!HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
				loadingDialog.dismiss();
				ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
				return;
			}
			Map<String,Object> resultMap2=(Map<String, Object>) resultMap.get("REC");
			// The path of the uploaded file returned under REC is stored in
			// mPOSData.cardHolderName before the ConfirmTask starts.
			mPOSData.cardHolderName=(String) resultMap2.get("FILE_PATH");
			ConfirmTask confirmTask=new ConfirmTask(TYSignatureAffirmActivity.this, new BaseSocketCtrl.CallBack() {
				@Override
				public void back(boolean isSuccess, Object obj) {
					// Runs whatever isSuccess is: the loading dialog is closed and
					// mPOSData.message is shown, or "消费成功" when that message is blank.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// A finishing activity cannot host a dialog, so the result is shown as a toast
					// instead.
					if (!TYSignatureAffirmActivity.this.isFinishing()) {
						alertDialog = new AlertDialog.Builder(TYSignatureAffirmActivity.this).create();						
						alertDialog.show();
						Window window = alertDialog.getWindow();
						window.setContentView(R.layout.mydialog_ok);
						TextView textView = (TextView) window.findViewById(R.id.mydialog_message);
						TextView textView2 = (TextView) window.findViewById(R.id.mydialog_ok);
						if(StringUtils.isNotBlank(mPOSData.message)){
							textView.setText(mPOSData.message);
						}else{
							textView.setText("消费成功");
						}
						textView2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								// Restarts card detection for the next sale, then closes the
								// signature screen through its static instance and finishes this
								// screen.
								PosDeviceManager.getInstance().startDetection();
								TYSignatureAffirmActivity.this.startActivity(new Intent(TYSignatureAffirmActivity.this,MyTabActivity.class));
								TYSignatureActivity.instance.finish();
								finish();
						}});
					}else {
						ApplicationEx.getInstance().showToast((StringUtils.isNotBlank(mPOSData.message)?mPOSData.message:"消费成功"));
					}
					
				}
				@Override
				public void weChatBack(Map<String, String> arg0,
						Object arg1) {
				}
			});
			confirmTask.start();	
			}
		});
}
/**
 * Builds a cancellable loading dialog whose cancel only hides it while the upload keeps running,
 * and also assigns it to the field.
 */
public LoadingDialog alertProgressDialog() {
	loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, true, new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	});
	return loadingDialog;
}
}
