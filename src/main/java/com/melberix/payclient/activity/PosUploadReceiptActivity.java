/*
 * Lets the user photograph or pick a receipt image, previews it, and uploads it for the
 * transaction whose log number arrives in the "logno" extra. The picker popup opens from initView
 * and again on each tap of the image, and its results come back through onActivityResult, which
 * stores the file in mImageFile. Tapping complete runs two requests in order: uploadPicture sends
 * the file and gets a server FILE_PATH back, then uploadReceipt links that path to LOG_NO with
 * trade code M154 and finishes on success. The loading dialog stays shown across both requests.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.ImagePicker;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PosUploadReceiptActivity extends Base2Activity {

	private ImageView mReceiptImageView;

	private TextView mCompleteTextView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	ImagePicker mPicPopupUtil;
	/**
	 * Set only in onActivityResult when the picker yields a file; the complete button needs it to
	 * be non-null before it uploads.
	 */
	File mImageFile ;
	private File picFile;
	/**
	 * Read from the "logno" extra and sent as LOG_NO by uploadReceipt; it is null if the extra is
	 * missing.
	 */
	private String mLogNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receipt);
		ActivityList.activityList.add(this);
		AppUtils.initImageLoader(PosUploadReceiptActivity.this);
		imageLoader = ImageLoader.getInstance();
		options = AppUtils.getDisplayOptions(R.drawable.photo_button_bg);
		initActionBar();
		initData();
		initView();
	}
	

	private void initData() {
		mLogNo = getIntent().getStringExtra("logno");
	}

	private void initView() {
		mReceiptImageView = (ImageView) findViewById(R.id.receipt_img);
		mCompleteTextView = (TextView) findViewById(R.id.complete);
		mReceiptImageView.setOnClickListener(receiptClickListener);
		mCompleteTextView.setOnClickListener(completeClickListener);

		mPicPopupUtil = new ImagePicker(PosUploadReceiptActivity.this);
		// The popup opens as soon as the screen is created, so the user is asked for a photo right
		// away.
		mPicPopupUtil.showPopup();
		
		// Maps the popup buttons: take photo and pick photo start those actions, and confirm only
		// closes the popup.
		mPicPopupUtil.setCallback(new ImagePicker.PickResultListener() {

			@Override
			public void click_Result(View view) {
				switch (view.getId()) {
				case R.id.btn_take_photo:
					mPicPopupUtil.takePhoto();
					break;
				case R.id.btn_comfirm:
					mPicPopupUtil.hidePopup();
					break;
				case R.id.btn_pick_photo:
					mPicPopupUtil.pickPhoto();
					break;
				}

			}
		});
		
		
	}
	
	 @Override  
     protected void onActivityResult(int requestCode, int resultCode, Intent data)  
     {  
         super.onActivityResult(requestCode, resultCode, data);  
         switch (requestCode)  
         {  
         // A gallery photo (request 2) is copied into a file of its own and then goes the way of a
         // camera photo (request 1). A null file means nothing was captured or chosen, so the
         // preview and mImageFile stay unchanged.
         case ImagePicker.REQUEST_PICK:
         	if (!mPicPopupUtil.copyPickedPhoto(resultCode, data)) {
         		break;
         	}
         	// falls through
         case ImagePicker.REQUEST_CAMERA:  
        	 mPicPopupUtil.hidePopup();
         	picFile=mPicPopupUtil.getImageFile();
         	if ( picFile != null ) {
         		mImageFile=mPicPopupUtil.getImageFile();
         		String mFilePath = "file://" +picFile.getAbsolutePath();
         		imageLoader.displayImage(mFilePath, mReceiptImageView, options);
         	}
             break;  
         default:  
             break;  
         }  
     }  

	private View.OnClickListener receiptClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mPicPopupUtil.showPopupAt(v);
		}
	};

	private View.OnClickListener completeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The upload starts only after a photo was captured or picked; otherwise a toast asks
			// the user to check the material.
			if( mImageFile != null && mImageFile.getPath()!= null ){
				uploadPicture();
			}else {
				((ApplicationEx)getApplication())
						.showToast("材料正在上传或者缺少， 请仔细检查！");
			}
		}
	};

	

	final void uploadPicture(){
		// On success the loading dialog is hidden in the callback of uploadReceipt().
		loadingDialog.show();
		// REQTIME is put before TOKEN_ID because the token is computed from it.
		Map<String,String> mMap = new HashMap<String,String>();
		mMap.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		mMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		mMap.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mMap.get("REQTIME")));

		// Fixed fields CAL_IDX "1" and FILE_TYPE "PNG"; SIGN_IMAGE carries the local file path to
		// upload.
		mMap.put("CAL_IDX", "1");
		mMap.put("FILE_TYPE","PNG");
		mMap.put("SIGN_IMAGE", mImageFile.getPath());

		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE ,mMap, new InvokeHTTP.InvokeCallback() {
			
			@Override
			public void execute(Object result) {
				if(result!=null){
					Map<String,Object> resultMap = (Map<String,Object>)result;
					// On success the REC map's FILE_PATH goes to uploadReceipt and the dialog
					// stays shown; on failure the dialog is hidden here and the server message or
					// a network toast is shown.
					if(HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))){
						Map<String,Object> recMap = (Map<String,Object>)resultMap.get("REC");
						uploadReceipt((String)recMap.get("FILE_PATH"));
					}else{
						loadingDialog.hide();
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				}else{
					loadingDialog.hide();
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}
			}
		});
	}
	

	/**
	 * Registers the uploaded server path as TXN_PROOF_IMG for the transaction LOG_NO of the
	 * current merchant.
	 */
	final void uploadReceipt(String txnProof){
		Map<String,String> mMap = new HashMap<String,String>();
		mMap.put("CONTTYPE", "text/html");
		mMap.put("TRDE_CODE", OAPPMCA1.M154);
		mMap.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		mMap.put("REQTIME",AuthInfo.getCurrentAuthInfo().getPASS());
		mMap.put("TOKEN_ID",AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mMap.get("REQTIME")));
		mMap.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		mMap.put("LOG_NO", mLogNo);
		mMap.put("TXN_PROOF_IMG", txnProof);

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M154, mMap, new InvokeHTTP.InvokeCallback() {
			
			@Override
			public void execute(Object result) {
				// The dialog is hidden whatever the result, which ends the wait that uploadPicture
				// began.
				if(loadingDialog.isShowing()){
					loadingDialog.hide();
				}
				if(result!=null){
					Map<String,Object> resultMap = (Map<String,Object>)result;
					if(HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))){
                        Toast.makeText(getApplicationContext(), "上传成功",Toast.LENGTH_SHORT).show();
						// Only success closes the activity; on failure it stays open, so tapping
						// complete again repeats both requests.
						finish();
					}else{
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}
				}else{
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}
				
			}
		});
		
	}
}
