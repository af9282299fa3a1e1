/*
 * Collects a credit-card verification for the logged-in merchant and submits it: the holder's name
 * and ID number, card number, bank, expiry, CVN2, an SMS code, a bank-card photo and, when the
 * holder is not the account owner, an ID-card photo. onCreate sets up the photo picker, reads the
 * current AuthInfo and an optional "card" extra, and initView prefills or locks fields. A captured
 * or picked photo is displayed, then scaled, compressed and uploaded. The returned FILE_PATH goes
 * into the path field chosen by mWhichPhoto. Submit runs checkEmpty and then
 * sendCreditCardRequest. The callbacks share isSelf, mWhichPhoto, count, resultMap and the two
 * photo paths.
 */
package com.melberix.payclient.activity;

import com.melberix.payclient.config.NetConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.ImagePicker;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.CreditCardInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.M113Params;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;
import com.melberix.payclient.utils.BitmapUtils2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

public class CreditCardActivity extends Base2Activity implements View.OnClickListener {
	private ImageView mBankPoImageView;
	private ImageView mIdCardPositiveImageView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LinearLayout mBankPositiveLayout;
	LinearLayout mIdCardPositiveLayout;
	private TextView mBankTextView;
	private TextView mSubmitTextView;
	private LinearLayout mBankLayout, mSelectLayout;
	EditText mCardNameTextView, mVertifynoEditText;
	private EditText mCardNoEditText, mExpiresTimeEditText, mCVNnoEditText;
	TextView mBenrenTextView, mNoBenrenTextView;
	Button mPhoneCodeButton;
	private EditText mPhoneCodeEditText, mPhoneEditText;
	Chronometer mTimeChronometer;
	M113Params m113Params;
	private CreditCardInfo mCardInfo;
	/**
	 * Set either from the "card" extra or from the bank-list result (request 148); checkEmpty
	 * refuses to submit while mBankNo is empty.
	 */
	private String mBankNo, mBankName;
	
	/**
	 * Server-side path of the bank-card photo, filled only by a successful upload or by CRD_PATH
	 * of an existing card; a photo that is displayed but not yet uploaded leaves this empty.
	 */
	String mBankPositivePath;
	String mIdCardPositivePath;
	/**
	 * Any non-empty value makes sendCreditCardRequest add FORCEFLG=Y.
	 */
	private String mIsFromNoCardPay;

	/**
	 * Shared by the sendCode and submit callbacks, each of which overwrites it with its own reply.
	 */
	Map<String, Object> resultMap = null;
	ImagePicker picPopupUtil;
	File picFile;
	/**
	 * 0 targets the bank-card image and 1 the ID-card image. It is set in onClick before the popup
	 * opens and read twice more: when the photo returns, and again when the upload replies.
	 */
	int mWhichPhoto = 0;
	/**
	 * True while the holder name equals the account name; when false, checkEmpty also demands the
	 * ID-card photo path.
	 */
	boolean isSelf = true;
	/**
	 * Seconds left on the SMS resend countdown; reset to 99 on every press of the code button.
	 */
	int count = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditcard);
		FinalActivity.initInjectedView(this);
		// Registers this screen in the shared ActivityList.
		ActivityList.activityList.add(this);
		imageLoader = ImageLoader.getInstance();
		loadingDialog = alertProgressDialog();
		options = AppUtils.getDisplayOptions(R.drawable.photo_button_bg);
		initActionBar();
		picPopupUtil = new ImagePicker(this);
		picPopupUtil.showPopup();
		setTitleText("信用卡认证");
		// initData must run before initView, which reads m113Params and mCardInfo.
		initData();
		initView();
		this.setOnClickListener();
	}

	private void setOnClickListener() {
		// Routes the picker popup's buttons: take a photo, pick one from the gallery, or just
		// close the popup on confirm.
		picPopupUtil
				.setCallback(new ImagePicker.PickResultListener() {
					@Override
					public void click_Result(View view) {
						switch (view.getId()) {
						case R.id.btn_take_photo:
							picPopupUtil.takePhoto();
							break;
						case R.id.btn_pick_photo:
							picPopupUtil.pickPhoto();
							break;
						case R.id.btn_comfirm:
							picPopupUtil.hidePopup();
							break;
						default:
							break;
						}
					}
				});

	}

	private void initData() {
		// paras comes from Base2Activity and is created here because onClick passes it to
		// invokeActivity for the bank list.
		if (paras == null) {
			paras = new Bundle();
		}
		m113Params = AuthInfo.getCurrentAuthInfo().getM113params();
		// A non-null card means an already stored card is being verified, and initView locks most
		// of its fields.
		mCardInfo = (CreditCardInfo) getIntent().getSerializableExtra("card");
		mIsFromNoCardPay = getIntent().getStringExtra("isFromNoCardPay");

	}

	private void initView() {
		mBankPositiveLayout = (LinearLayout) findViewById(R.id.bank_positive_layout);
		mIdCardPositiveLayout = (LinearLayout) findViewById(R.id.idcard_positive_layout);
		// Hidden at start because the holder defaults to the account owner.
		mIdCardPositiveLayout.setVisibility(View.GONE);
		mBankPoImageView = (ImageView) findViewById(R.id.bank_positive);

		mIdCardPositiveImageView = (ImageView) findViewById(R.id.idcard_positive);
		mBankPoImageView.setOnClickListener(this);
		mIdCardPositiveImageView.setOnClickListener(this);
		mBankLayout = (LinearLayout) findViewById(R.id.bank_layout);
		mSelectLayout = (LinearLayout) findViewById(R.id.select_ren);
		mCardNameTextView = (EditText) findViewById(R.id.card_name);
		mCardNoEditText = (EditText) findViewById(R.id.card_no);
		mBankTextView = (TextView) findViewById(R.id.bank_name);
		mSubmitTextView = (TextView) findViewById(R.id.submit);
		mVertifynoEditText = (EditText) findViewById(R.id.vertify_no);
		mExpiresTimeEditText = (EditText) findViewById(R.id.expires_time);
		mCVNnoEditText = (EditText) findViewById(R.id.cvn_no);
		mPhoneEditText = (EditText)  findViewById(R.id.tel_no);
		mBenrenTextView = (TextView) findViewById(R.id.benren);
		mNoBenrenTextView = (TextView) findViewById(R.id.not_benren);
		mBenrenTextView.setSelected(true);
		mNoBenrenTextView.setSelected(false);

		// Defaults to the account owner: the ID number from m113Params and the account name, both
		// locked.
		mVertifynoEditText.setText(m113Params.getCRP_ID_NO());
		mCardNameTextView.setText(AuthInfo.getCurrentAuthInfo().getBNK_ACNM());
		mVertifynoEditText.setEnabled(false);
		mCardNameTextView.setEnabled(false);
		

		mPhoneCodeButton = (Button) findViewById(R.id.btn_code);
		mTimeChronometer = (Chronometer) findViewById(R.id.shijian);
		mPhoneCodeEditText = (EditText) findViewById(R.id.tel_code);
		
		mBenrenTextView.setOnClickListener(benClickListener);
		mNoBenrenTextView.setOnClickListener(benClickListener);
		mPhoneCodeButton.setOnClickListener(phoneCodeClickListener);
		mTimeChronometer
				.setOnChronometerTickListener(chronometerClickListener);
		if (AuthInfo.getCurrentAuthInfo().getBNK_ACNM() != null) {
			mCardNameTextView.setText(AuthInfo.getCurrentAuthInfo()
					.getBNK_ACNM());
		}
		mSelectLayout.setVisibility(View.VISIBLE);
		// Added after the prefill above, so those setText calls do not fire it. Later setText
		// calls do, including the ones in benClickListener and the card branch below, and they
		// recompute isSelf and the ID-card layout.
		mCardNameTextView.addTextChangedListener(watcher);
		mSubmitTextView.setOnClickListener(this);
		mBankLayout.setOnClickListener(this);
		// Existing card: hides the self/not-self choice and locks name and number. It also removes
		// the bank and bank-photo click listeners. The stored photo is shown from
		// NetConfig.serverUrl plus CRD_PATH, and that CRD_PATH becomes mBankPositivePath so no new
		// upload is needed.
		if (mCardInfo != null) {
			mSelectLayout.setVisibility(View.GONE);
			mCardNameTextView.setEnabled(false);
			mCardNameTextView.setText(mCardInfo.getBNK_ACNM());
			mCardNoEditText.setEnabled(false);
			mCardNoEditText.setText(mCardInfo.getSTL_OAC());
			mBankName = mCardInfo.getLBNK_NM();
			mBankNo = mCardInfo.getLBNK_NO();
			mBankTextView.setText(mBankName);
			mBankLayout.setOnClickListener(null);
			mBankPositivePath = mCardInfo.getCRD_PATH();
			imageLoader.displayImage(NetConfig.serverUrl
					+ mCardInfo.getCRD_PATH(), mBankPoImageView, options);
			mBankPoImageView.setOnClickListener(null);
			// Uses the card's own ID number when it has one; otherwise the field is cleared and
			// left editable.
			if (!TextUtils.isEmpty(mCardInfo.getCERTIFICATE_NO())) {
				mVertifynoEditText.setEnabled(false);
				mVertifynoEditText.setText(mCardInfo.getCERTIFICATE_NO());
			} else {
				mVertifynoEditText.setEnabled(true);
				mVertifynoEditText.setText("");
			}
			// When the card's holder differs from the account owner, the stored ID-card photo is
			// reused and locked, and its path counts as uploaded.
			if (!TextUtils.equals(AuthInfo.getCurrentAuthInfo().getBNK_ACNM(),
					mCardInfo.getBNK_ACNM())) {
				mIdCardPositivePath = mCardInfo.getCRP_TRIPLE_IMG();
				imageLoader.displayImage(
						NetConfig.serverUrl
								+ mCardInfo.getCRP_TRIPLE_IMG(),
						mIdCardPositiveImageView, options);
				mIdCardPositiveImageView.setOnClickListener(null);
			}

		}

	}

	/**
	 * Toggles between the owner and another holder. Choosing the owner restores the prefilled,
	 * locked name and ID number. Choosing another holder clears both fields for editing and shows
	 * the ID-card photo.
	 */
	private View.OnClickListener benClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.benren:
				mBenrenTextView.setSelected(true);
				mNoBenrenTextView.setSelected(false);
				mIdCardPositiveLayout.setVisibility(View.GONE);
				mVertifynoEditText.setText(m113Params.getCRP_ID_NO());
				mCardNameTextView.setText(AuthInfo.getCurrentAuthInfo()
						.getBNK_ACNM());
				mVertifynoEditText.setEnabled(false);
				mCardNameTextView.setEnabled(false);
				isSelf = true;
				break;
			case R.id.not_benren:
				isSelf = false;
				mBenrenTextView.setSelected(false);
				mNoBenrenTextView.setSelected(true);
				mIdCardPositiveLayout.setVisibility(View.VISIBLE);
				mVertifynoEditText.setText("");
				mCardNameTextView.setText("");
				mVertifynoEditText.setFocusable(true);
				mCardNameTextView.setFocusable(true);
				mVertifynoEditText.setEnabled(true);
				mCardNameTextView.setEnabled(true);
				break;
			default:
				break;
			}

		}
	};
	private View.OnClickListener phoneCodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Restarting from 99 lets a fresh countdown begin even if an earlier one stopped
			// midway.
			count = 99;
			sendCode();
		}
	};

	/**
	 * Recomputes the holder on every edit of the name, whichever toggle is selected. For example,
	 * typing the exact account name while "not self" is chosen sets isSelf to true and hides the
	 * ID-card layout, so checkEmpty no longer asks for that photo.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().equals(
					AuthInfo.getCurrentAuthInfo().getBNK_ACNM())) {
				isSelf = true;
				mIdCardPositiveLayout.setVisibility(View.GONE);
			} else {
				isSelf = false;
				mIdCardPositiveLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Runs on each tick of the chronometer and overwrites its text with the remaining count.
	 * Starting from 99, the text reads 98s through 0s over 99 ticks; the next tick drops count to
	 * -1, which stops the timer, hides it and shows the code button again.
	 */
	private Chronometer.OnChronometerTickListener chronometerClickListener = new Chronometer.OnChronometerTickListener() {
		@Override
		public void onChronometerTick(Chronometer chronometer) {
			count--;
			if (count < 0) {
				chronometer.stop();
				chronometer.setVisibility(View.GONE);
				mPhoneCodeButton.setVisibility(View.VISIBLE);
			} else {
				chronometer.setText(count + "s重新获取");
			}
		}
	};
	
	/**
	 * Drives the upload step. Start shows the progress dialog; failure or cancel dismisses it and
	 * asks for a new photo. Completion passes picFile on to compression and upload, and the upload
	 * callback dismisses the dialog.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			loadingDialog.show();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(CreditCardActivity.this.getApplication(),
					"加载失败,请重新拍照上传", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Works on the field picFile, which onActivityResult sets just before starting the
			// display.
			bitmapCompress(picFile);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(CreditCardActivity.this.getApplication(),
					"加载失败,请重新拍照上传", Toast.LENGTH_SHORT).show();
		}

	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// A gallery photo (request 2) is copied into a file of its own, then shown as a camera photo.
		case ImagePicker.REQUEST_PICK:
			if (!picPopupUtil.copyPickedPhoto(resultCode, intent)) {
				break;
			}
			// falls through
		case ImagePicker.REQUEST_CAMERA:
			picPopupUtil.hidePopup();
			picFile = picPopupUtil.getImageFile();
			if (picFile != null) {
				if (mWhichPhoto == 0) {
					this.imageLoader.displayImage("file://" + picFile.getAbsolutePath(), mBankPoImageView,this.options,this.imageLoadingListener);
				} else if (mWhichPhoto == 1) {
					this.imageLoader.displayImage( "file://" +  picFile.getAbsolutePath(), mIdCardPositiveImageView,this.options,this.imageLoadingListener);
				}
			}
			break;
		// 148 is used as both the request code (see onClick) and the expected result code of the
		// bank list. mBankNo is overwritten even when the name comes back empty, and in that case
		// the old label stays and a toast asks for a bank.
		case 148:
			if (resultCode == 148 && intent != null) {
				mBankName = intent.getStringExtra("BankName");
				mBankNo = intent.getStringExtra("BankNumber");
				if (TextUtils.isEmpty(mBankName)) {
					alertToast("请选择开户行");
				} else {
					mBankTextView.setText(mBankName);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Scales the image to fit 800 by 800 and then compresses it with limit 300, each step writing
	 * back over the same file. An IOException is only printed, and the file is uploaded in
	 * whatever state it is.
	 */
	final void bitmapCompress(File file){
		try {
			BitmapUtils2.scaleImageFile(file.getPath(),file.getPath(),800.0F, 800.0F, false);
			BitmapUtils2.compressFile(file.getPath(), file.getPath(),300, false);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		uploadPicture(file);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bank_layout:
			// Opens the bank list for result 148, which onActivityResult handles.
			invokeActivity(ListBankAccountActivity.class, null, paras, 148);
			break;
		case R.id.bank_positive:
			// Records the target before the popup opens, because the result and upload callbacks
			// read it later.
			mWhichPhoto = 0;
			picPopupUtil.showPopupAt(mBankPoImageView);
			break;
		case R.id.idcard_positive:
			mWhichPhoto = 1;
			picPopupUtil.showPopupAt(mIdCardPositiveImageView);
			break;
		case R.id.submit:
			if (checkEmpty()) {
				sendCreditCardRequest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first one that is empty.
	 * It returns true only when every check passes. The photo checks look at server paths, so they
	 * pass only after an upload has succeeded or an existing card supplied them.
	 */
	private boolean checkEmpty() {
		boolean result = false;
		String cardNo = mCardNoEditText.getText().toString();
		String vertifyNo = mVertifynoEditText.getText().toString();
		String cvn  = mCVNnoEditText.getText().toString();
		String phoneCode = mPhoneCodeEditText.getText().toString();
		String expires = mExpiresTimeEditText.getText().toString();
		if (TextUtils.isEmpty(mCardNameTextView.getText().toString())) {
			alertToast("请输入持卡人姓名");
		} else if (TextUtils.isEmpty(cardNo)) {
			alertToast("请填写卡号");
		} else if (TextUtils.isEmpty(mBankNo)) {
			alertToast("请选择银行");
		} else if (TextUtils.isEmpty(vertifyNo)) {
			alertToast("请输入身份证号");
		}else if (TextUtils.isEmpty(cvn)) {
			alertToast("请填写CVN2");
		} else if(TextUtils.isEmpty(phoneCode)){
			alertToast("请输入短信验证码");
		}else if(TextUtils.isEmpty(expires)){
			alertToast("请填写银行卡有效期");
		} 
		else if (TextUtils.isEmpty(mBankPositivePath)) {
			alertToast("请拍摄银行卡正面照片");
		} else if (!isSelf && TextUtils.isEmpty(mIdCardPositivePath)) {
			alertToast("请拍摄身份证正面照片");
		} 
		
		else {
			result = true;
		}
		return result;
	}
	
	// Requests an SMS verification code for the entered phone number
	final void sendCode(){
		// Dismissed in the callback, whatever the outcome.
		loadingDialog.show();

		Map<String, String> nowParmas = new HashMap<String, String>();
		nowParmas.put("DAT_TYP", "0");
		nowParmas.put("REQTIME",AuthInfo.getCurrentAuthInfo().getPASS());
		// The token is derived from the same REQTIME value that goes into the request, a pattern
		// repeated in uploadPicture and sendCreditCardRequest.
		nowParmas.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(nowParmas.get("REQTIME")));
		nowParmas.put("TRDE_CODE", OAPPMCA1.M141);
		nowParmas.put("MBL_NO", mPhoneEditText.getText().toString().trim());
		nowParmas.put("OPR_TYP", "03");
		InvokeHTTP.getInstance().invoke( OAPPMCA1.M141,     nowParmas, new InvokeHTTP.InvokeCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void execute(Object result) {
				loadingDialog.dismiss();
				if (result != null) {
					resultMap = (Map<String, Object>) result;
					// On success the code button is swapped for the countdown, which starts at
					// count (99 after a button press) and is driven by chronometerClickListener.
					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {  
						ApplicationEx.getInstance().showToast("验证码发送成功");
						mPhoneCodeButton.setVisibility(View.GONE);
						mTimeChronometer.setText(count+"");
						mTimeChronometer.setVisibility(View.VISIBLE);
						mTimeChronometer.start();
					} else {
						// Any other return code shows the server's RETURNCON text; a null result
						// is treated as a network problem.
						ApplicationEx.getInstance()
								.showToast(resultMap.get(HttpCode.RETURNCON)
										.toString());
					}
				} else {
					ApplicationEx.getInstance()
							.showToast("请检查当前网络");
				}
			}
		});	

	}

	/**
	 * Uploads the compressed photo file named by SIGN_IMAGE. On success it stores the REC map's
	 * FILE_PATH in the bank-card or ID-card path, according to mWhichPhoto at the moment the reply
	 * arrives.
	 */
	private void uploadPicture(File file) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		map.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		map.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(map.get("REQTIME")));
		map.put("CAL_IDX", "1");
		map.put("FILE_TYPE", "PNG");
		map.put("SIGN_IMAGE", file.getPath());
		map.put("FIL_TYP", "05");

		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, map,
				new InvokeHTTP.InvokeCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void execute(Object result) {
						// The dialog was shown by onLoadingStarted in imageLoadingListener.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (result != null) {
							Map<String, Object> resultMap = (Map<String, Object>) result;
							if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
								Map<String, Object> rs = (Map<String, Object>) resultMap.get("REC");
								if (mWhichPhoto == 0) {
									mBankPositivePath = (String) rs.get("FILE_PATH");
								} else if (mWhichPhoto == 1) {
									mIdCardPositivePath = (String) rs.get("FILE_PATH");
								}
							} else {
								((ApplicationEx) getApplicationContext()).showToast(resultMap.get(HttpCode.RETURNCON).toString());
							}
						} else {
							((ApplicationEx) getApplicationContext()).showToast("请检查当前网络");
						}
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void sendCreditCardRequest() {
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("CONTTYPE", "text/html");
		map.put("TRDE_CODE", OAPPMCA1.M249);
		map.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		map.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(map.get("REQTIME")));
		map.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		map.put("STL_OAC", mCardNoEditText.getText().toString());
		map.put("BNK_ACNM", mCardNameTextView.getText().toString());
		map.put("LBNK_NO", mBankNo);
		map.put("LBNK_NM", mBankName);
		map.put("CRD_PATH", mBankPositivePath);
		// Stays null when the holder is the account owner and no existing card supplied an ID-card
		// image.
		map.put("CRP_TRIPLE_IMG", mIdCardPositivePath);
		map.put("VER_MODE", "01");
		map.put("BANK_CARD_TYPE", "02");// 02: credit card
		map.put("CERTIFICATE_NO", mVertifynoEditText.getText().toString());
		map.put("CVN2",mCVNnoEditText.getText().toString());
		map.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		map.put("MOBILE_PHONE",mPhoneEditText.getText().toString());
		map.put("MSG_COD", mPhoneCodeEditText.getText().toString());
		map.put("VALID", mExpiresTimeEditText.getText().toString());
		
		
		if (mIsFromNoCardPay != null && mIsFromNoCardPay.length() > 0) {
			map.put("FORCEFLG", "Y");
		}
		// Identifies the stored card when this screen was opened with a "card" extra.
		if (mCardInfo != null) {
			map.put("CARD_ID", mCardInfo.getCARD_ID());
		}
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M249, map,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object result) {
						loadingDialog.dismiss();
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								String payStatus = (String) resultMap.get("PAY_STS");

								// Status "S" shows success, opens MyTabActivity and finishes this
								// screen; "F" only shows a failure toast. Other statuses produce
								// no message.
								if (payStatus.equals("S")) {
									((ApplicationEx) getApplicationContext()).showToast("认证成功");
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), MyTabActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();

								} else if (payStatus.equals("F")) {
									((ApplicationEx) getApplicationContext()).showToast("认证失败");
								}
							} else {
								((ApplicationEx) getApplicationContext()).showToast(resultMap.get(HttpCode.RETURNCON).toString());
							}
						} else {
							((ApplicationEx) getApplicationContext()).showToast("请检查当前网络");
						}
					}
				});

	}
}
