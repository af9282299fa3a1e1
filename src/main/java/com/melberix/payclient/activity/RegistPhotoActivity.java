/*
 * Collects the photos needed to open or change a merchant account and submits them along with the
 * details passed in from the previous screen. Tapping one of four image slots records the slot in
 * mWhichPhoto and opens the picker popup. The camera or gallery result comes back through
 * onActivityResult and is shown in that slot by the image loader; once loading completes, the file
 * is shrunk and uploaded, and the server path returned is stored in that slot's field. Submit
 * checks that the needed paths are present. It then sends either the full registration request or,
 * when isFromChange is set, a shorter change request without the identity-card photos; on success
 * it clears the task and opens MyTabActivity.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;
import com.melberix.payclient.utils.BitmapUtils2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册上传图片界面
 */
public class RegistPhotoActivity extends Base2Activity implements View.OnClickListener {
	/**
	 * Shared Universal Image Loader instance; options use photo_button_bg as the placeholder
	 * drawable for every slot.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String mUsername;
	private String mIdCard;
	private String mBusinessName;
	private String mBusinessProvinceNo;
	private String mBusinesCityNo;
	private String mBankNumber;
	private String mBankName;
	private String mBranchName;
	private String mBranchNo;
	private String mCardProvinceNo;
	private String mCardCityNo;
	private String mCardCityName;
	/**
	 * Set from the "isFromChange" extra. It hides the identity-card section and makes Submit call
	 * changeUserInfo instead of submitUserInfo.
	 */
	private boolean isFromChange = false;
	private ImageView mIdCardPositiveImageView;
	private ImageView mIdCardNegativeImageView;
	private ImageView mBankCardPositiveImageView;
	private ImageView mThreeInOneImageView;
	private TextView mSubmitTextView;
	private ImageView mHintImageView;
	private LinearLayout mSfzLayout;
	/**
	 * Slot 3 is the bank card and 4 the three-in-one photo. onActivityResult, the upload callback
	 * and setImageNull all read this value, so it must not change between a tap and the upload
	 * reply, since the reply is filed under whatever slot it names at that moment.
	 */
	int mWhichPhoto;// 1--正面 2--反面
	/**
	 * Server-side paths returned by uploads; each stays null until an upload for its slot
	 * succeeds, and Submit refuses to proceed while a required one is null.
	 */
	String mIdCardPositivePhoto;
	String mIdCardNegativePhoto;
	String mBankCardPhoto;
	String mThreeInOnePhoto;
	/**
	 * Local image file of the latest pick, shared between onActivityResult and the loader
	 * listener's onLoadingComplete, which compresses and uploads it.
	 */
	File mPhotoFile;
	ImagePicker picPopupUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, as Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registphoto);
		ActivityList.activityList.add(RegistPhotoActivity.this);
		AppUtils.applyWindowStyle(this);
		imageLoader = ImageLoader.getInstance();
		options = AppUtils.getDisplayOptions(R.drawable.photo_button_bg);
		initActionBar();
		setTitleText("开户图片");
		initData();
		initView();
	}

	/** 初始化数据 **/
	private void initData() {
		// Each missing string extra leaves its field null, and that null is later put into the
		// request parameters unchanged.
		mUsername = getIntent().getStringExtra("name");
		mIdCard = getIntent().getStringExtra("idcard");
		mBusinessName = getIntent().getStringExtra("businessName");
		mBusinessProvinceNo = getIntent().getStringExtra("provinceNo");
		mBusinesCityNo = getIntent().getStringExtra("cityNo");
		mBankNumber = getIntent().getStringExtra("bankNumber");
		mBankName = getIntent().getStringExtra("bankName");
		mBranchName = getIntent().getStringExtra("branchName");
		mBranchNo = getIntent().getStringExtra("branchNo");
		mCardCityNo = getIntent().getStringExtra("bankCity");
		mCardProvinceNo = getIntent().getStringExtra("bankPro");
		mCardCityName = getIntent().getStringExtra("bankCityNM");
		isFromChange = getIntent().getBooleanExtra("isFromChange", false);
	}

	/** 初始化view **/
	private void initView() {
		mIdCardPositiveImageView = (ImageView) findViewById(R.id.idcard_positive);
		mIdCardNegativeImageView = (ImageView) findViewById(R.id.idcard_negative);
		mBankCardPositiveImageView = (ImageView) findViewById(R.id.bankcard_positive);
		mThreeInOneImageView = (ImageView) findViewById(R.id.three_card);
		mSubmitTextView = (TextView) findViewById(R.id.submit);
		mHintImageView = (ImageView) findViewById(R.id.hint_img);
		mSfzLayout = (LinearLayout) findViewById(R.id.sfz_layout);
		// The identity-card photos are neither shown nor required in change mode, which matches
		// the two-photo check in onClick.
		if (isFromChange) {// 是修改过来的,则不上传身份证照片
			mSfzLayout.setVisibility(View.GONE);
		} else {
			mSfzLayout.setVisibility(View.VISIBLE);
		}

		mIdCardPositiveImageView.setOnClickListener(this);
		mIdCardNegativeImageView.setOnClickListener(this);
		mBankCardPositiveImageView.setOnClickListener(this);
		mThreeInOneImageView.setOnClickListener(this);
		mSubmitTextView.setOnClickListener(this);
		mHintImageView.setOnClickListener(this);

		// showPopup only builds the popup here; showPopupAt in onClick displays it beside the
		// tapped slot.
		picPopupUtil = new ImagePicker(RegistPhotoActivity.this);
		// Builds the picker popup; tapping an image slot shows it.
		picPopupUtil.showPopup();
		// Taking or picking a photo starts the matching activity and hides the popup; the result
		// arrives later in onActivityResult. Confirm only hides the popup.
		picPopupUtil.setCallback(new ImagePicker.PickResultListener() {
			@Override
			public void click_Result(View view) {
				switch (view.getId()) {
				case R.id.btn_take_photo:
					picPopupUtil.takePhoto();
					picPopupUtil.hidePopup();
					break;
				case R.id.btn_pick_photo:
					picPopupUtil.pickPhoto();
					picPopupUtil.hidePopup();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A photo picked from the gallery is copied into a file of its own and then goes the way
		// of a camera photo (request 1). If the picker returns no file, the preview is left
		// unchanged and nothing is uploaded.
		case ImagePicker.REQUEST_PICK:
			if (!picPopupUtil.copyPickedPhoto(resultCode, data)) {
				break;
			}
			// falls through
		case ImagePicker.REQUEST_CAMERA:
			mPhotoFile = picPopupUtil.getImageFile();
			if (mPhotoFile != null) {
				// For example, after tapping the bank card slot mWhichPhoto is 3, so the image
				// goes into mBankCardPositiveImageView.
				if (mWhichPhoto == 1) {
					imageLoader.displayImage("file://" + mPhotoFile.getAbsolutePath(), mIdCardPositiveImageView,
							options, imageLoadingListener);
				} else if (mWhichPhoto == 2) {
					imageLoader.displayImage("file://" + mPhotoFile.getAbsolutePath(), mIdCardNegativeImageView,
							options, imageLoadingListener);
				} else if (mWhichPhoto == 3) {
					imageLoader.displayImage("file://" + mPhotoFile.getAbsolutePath(), mBankCardPositiveImageView,
							options, imageLoadingListener);
				} else if (mWhichPhoto == 4) {
					imageLoader.displayImage("file://" + mPhotoFile.getAbsolutePath(), mThreeInOneImageView, options,
							imageLoadingListener);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the hint branch uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.idcard_positive:
			// The slot is recorded before the popup opens so that the later activity result knows
			// which view and field to fill.
			mWhichPhoto = 1;
			picPopupUtil.showPopupAt(mIdCardPositiveImageView);
			break;
		case R.id.idcard_negative:
			mWhichPhoto = 2;
			picPopupUtil.showPopupAt(mIdCardNegativeImageView);
			break;
		case R.id.bankcard_positive:
			mWhichPhoto = 3;
			picPopupUtil.showPopupAt(mBankCardPositiveImageView);
			break;
		case R.id.three_card:
			mWhichPhoto = 4;
			picPopupUtil.showPopupAt(mThreeInOneImageView);
			break;
		case R.id.submit:
			// Change mode needs only the bank card and three-in-one paths; registration needs all
			// four.
			if (isFromChange) {// 是修改过来的
				if (mBankCardPhoto == null || mThreeInOnePhoto == null) {
					alertToast("照片不全，请检查");
				} else {
					changeUserInfo();
				}
			} else {
				if (mIdCardPositivePhoto == null || mIdCardNegativePhoto == null || mBankCardPhoto == null
						|| mThreeInOnePhoto == null) {
					alertToast("照片不全，请检查");
				} else {
					submitUserInfo();
				}
			}
			break;
		case R.id.hint_img:
			intent.setClass(getApplicationContext(), BankHintActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Scales the image so it fits within 800 by 800, then compresses it with a limit of 300,
	 * overwriting the same file each time. If either step throws IOException, the trace is printed
	 * and the upload still goes ahead with whatever the file then holds.
	 */
	final void bitmapCompress(File file) {
		try {
			// 1.压缩尺寸小于并趋近于800*800的图片,并覆盖文件
			BitmapUtils2.scaleImageFile(file.getPath(), file.getPath(),
					800.0F, 800.0F, false);
			// 2.压缩文件大小，并覆盖文件
			BitmapUtils2.compressFile(file.getPath(), file.getPath(),
					300, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		uploadPicture(file);
	}

	/**
	 * REQTIME carries the value from getPASS, and TOKEN_ID is derived from that same value, so the
	 * two must be built in this order. SIGN_IMAGE holds the local file path for InvokeHTTP to
	 * send.
	 */
	private void uploadPicture(File file) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
		params.put("CAL_IDX", "1");// 上传日期索引
		params.put("FILE_TYPE", "PNG");
		params.put("SIGN_IMAGE", file.getPath());
		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, params, new InvokeHTTP.InvokeCallback() {
			@Override
			public void execute(Object resp) {
				// Closes the dialog that onLoadingStarted opened when the preview began loading.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (resp != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> payresult = (Map<String, Object>) resp;
					// On success, the FILE_PATH from the REC map becomes the slot's server path.
					if (HttpCode.MCA00000.equals(payresult.get(HttpCode.RETURNCODE))) {

						@SuppressWarnings("unchecked")
						Map<String, String> rec = (Map<String, String>) payresult.get("REC");
						if (mWhichPhoto == 1) {
							mIdCardPositivePhoto = rec.get("FILE_PATH");
						} else if (mWhichPhoto == 2) {
							mIdCardNegativePhoto = rec.get("FILE_PATH");
						} else if (mWhichPhoto == 3) {
							mBankCardPhoto = rec.get("FILE_PATH");
						} else if (mWhichPhoto == 4) {
							mThreeInOnePhoto = rec.get("FILE_PATH");
						}
					} else {
						// Any non-success code clears the preview so the slot looks empty. The
						// slot's path field keeps whatever value an earlier successful upload left
						// in it.
						setImageNull();
						((ApplicationEx) getApplication()).showToast("上传失败,请重试");
					}
				} else {
					setImageNull();
					((ApplicationEx) getApplication()).showToast("请检查当前网络");
				}
			}
		});
	}

	/**
	 * Clears only the preview of the slot named by mWhichPhoto; the stored server path is not
	 * touched.
	 */
	final void setImageNull() {
		if (mWhichPhoto == 1) {
			mIdCardPositiveImageView.setImageDrawable(null);
		} else if (mWhichPhoto == 2) {
			mIdCardNegativeImageView.setImageDrawable(null);
		} else if (mWhichPhoto == 3) {
			mBankCardPositiveImageView.setImageDrawable(null);
		} else if (mWhichPhoto == 4) {
			mThreeInOneImageView.setImageDrawable(null);
		}
	}

	/**
	 * Sends the full registration as request M142. The legal person's name is used both as the
	 * representative name and as the account holder name, and some fields are sent as fixed
	 * strings.
	 */
	private void submitUserInfo() {
		loadingDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("TRDE_CODE", OAPPMCA1.M142);
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
		params.put("CRP_NM", mUsername);//法人(负责人)姓名
		params.put("BNK_TYP", mBankName);//开户行类别
		params.put("CRP_ID_NO", mIdCard);//法人(负责人)身份证号
		params.put("MERC_CHK_EMAIL", "邮箱");//对账邮箱
		params.put("CRP_ABOVE_IMG", mIdCardPositivePhoto);//法人(负责人)身份证正面
		params.put("CRP_BELOW_IMG", mIdCardNegativePhoto);//法人(负责人)身份证反面
		params.put("MERC_CNM", mBusinessName);//商户中文名称
		params.put("MERC_PROV", mBusinessProvinceNo);//商户所属省份
		params.put("MERC_CITY", mBusinesCityNo);//商户所属地市
		params.put("BNK_CITY", mCardCityNo);
		params.put("BNK_PROV", mCardProvinceNo);
		params.put("BNK_CITYNM", mCardCityName);
		params.put("BUS_ADDR", "地址");//商户经营地址
		params.put("MGT_SCP", "范围");//商户经营范围
		params.put("REG_ID", "执照号");//营业执照注册号
		params.put("BUS_LIC_IMG", "data/merchantrgs/1440983993906/1440983993908.png");//营业执照附件地址
		params.put("STL_SIGN", "1");
		params.put("LBNK_NO", mBranchNo);
		params.put("LBNK_NM", mBranchName);
		params.put("BNK_ACNM", mUsername);
		params.put("CRP_TRIPLE_IMG", mThreeInOnePhoto);//法人(负责人)手持身份证正面，结算卡银行预留手机照片
		params.put("CRP_CARD_IMG", mBankCardPhoto);//结算卡照片
		params.put("STL_OAC", mBankNumber);

		// On success it confirms the submission and restarts navigation at MyTabActivity. A server
		// error shows the RETURNCON message, and a null response is reported as a network problem.
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M142, params, new InvokeHTTP.InvokeCallback() {
			@Override
			public void execute(Object resp) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (resp != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> payresult = (Map<String, Object>) resp;
					if (HttpCode.MCA00000.equals(payresult.get(HttpCode.RETURNCODE))) {
						alertToast("信息已提交审核");
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MyTabActivity.class);
						// CLEAR_TASK with NEW_TASK empties the task, so MyTabActivity
						// becomes its root and Back cannot return to the registration screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					} else {
						((ApplicationEx) getApplication()).showToast(payresult.get(HttpCode.RETURNCON).toString());
					}
				} else {
					((ApplicationEx) getApplication()).showToast("请检查当前网络");
				}
			}
		});
	}

	/**
	 * Sends request M124 with only the settlement-card data and the two non-identity photos. The
	 * account holder name comes from the stored M113 parameters instead of the name passed in by
	 * intent.
	 */
	private void changeUserInfo() {

		loadingDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("TRDE_CODE", OAPPMCA1.M124);
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));

		params.put("CRP_TRIPLE_IMG", mThreeInOnePhoto);
		params.put("CRP_CARD_IMG", mBankCardPhoto);
		params.put("WC_LBNK_NO", mBranchNo);
		params.put("OPN_BNK_DESC", mBranchName);
		params.put("BNK_ACNM", AuthInfo.getCurrentAuthInfo().getM113params().getCRP_NM());
		params.put("STL_OAC", mBankNumber);

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M124, params, new InvokeHTTP.InvokeCallback() {

			@Override
			public void execute(Object resp) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (resp != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> payresult = (Map<String, Object>) resp;
					// Same handling as the registration reply: on success the task is cleared and
					// MyTabActivity becomes its only screen.
					if (HttpCode.MCA00000.equals(payresult.get(HttpCode.RETURNCODE))) {
						alertToast("信息已提交审核");
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MyTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();

					} else {
						((ApplicationEx) getApplication()).showToast(payresult.get(HttpCode.RETURNCON).toString());
					}
				} else {
					((ApplicationEx) getApplication()).showToast("请检查当前网络");
				}
			}
		});
	}

	/** imageLoader加载之后的监听 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		// Opens the dialog that stays up through compression and upload; the upload callback or a
		// failed load closes it.
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			loadingDialog.show();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(RegistPhotoActivity.this.getApplication(), "加载失败,请重新拍照上传", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Works on the mPhotoFile field rather than imageUri, so it relies on that field still
			// naming the file that was just displayed.
			bitmapCompress(mPhotoFile);// 并上传
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(RegistPhotoActivity.this.getApplication(), "加载失败,请重新拍照上传", Toast.LENGTH_SHORT).show();

		}
	};
}
