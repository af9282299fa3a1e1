/*
 * Lets the user attach proof images to a batch of trade records and then submit them as one
 * withdrawal request. The intent supplies the records and three flags that say which image kinds
 * are required. When an image is picked, it is displayed in the current target ImageView. Once
 * that load completes, every picked file is scaled, compressed and uploaded, and each returned
 * server path is stored in imgMap. On submit, those paths are read back per record number and
 * checked against the flags before the withdrawal call is sent.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melberix.payclient.adapter.TradeListAdapter2;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.ImagePicker;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.AppUtils;
import com.melberix.payclient.utils.CommonUtils;
import com.melberix.payclient.utils.BitmapUtils2;
import com.melberix.payclient.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawcashListActivity extends Base2Activity {

	private ListView withdraw_list_view;
	private TradeListAdapter2 adapter;
	private List<TradeInfoListItem> list;
	private LinearLayout submit;
	/** 图片存放集合 **/
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * Holds the parsed response of the last withdrawal submit; it is set only inside the submit
	 * callback.
	 */
	Map<String, Object> resultMap = null;
	/** 上传的图片名 **/
	Map<String, String> imgMap = new HashMap<String, String>();
	/**
	 * Requirement flags from the intent; a value of "1" makes that image kind mandatory for every
	 * record in submitWithdraw.
	 */
	private String ID_CARD, BNK_CARD, RECEIPT;
	/**
	 * Comma-joined record numbers, built once in findView and sent as LOG_NOS.
	 */
	private String lognos = "";
	/**
	 * Rebuilt on each submit with only the non-empty paths, so their sizes can be compared with
	 * list.size().
	 */
	private List<String> receiptList = new ArrayList<String>();
	private List<String> bankList = new ArrayList<String>();
	private List<String> idList = new ArrayList<String>();

	/**
	 * The accessors below select which ImageView shows the next picked image and which imgMap key
	 * its upload result is stored under; they must be set before a photo is picked.
	 */
	public ImageView get_view() {
		return _view;
	}

	public void set_view(ImageView _view) {
		this._view = _view;
	}

	public String getImgParam() {
		return imgParam;
	}

	public void setImgParam(String imgParam) {
		this.imgParam = imgParam;
	}

	private ImageLoader imageLoader;
	public ImageView _view;
	public String imgParam;
	public ImagePicker picPopupUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_list);
		AppUtils.applyWindowStyle(this);
		// DisplayImageOptions use photo_button_bg, which ImageLoader shows as its placeholder
		// image.
		imageLoader = ImageLoader.getInstance();
		options = AppUtils.getDisplayOptions(R.drawable.photo_button_bg);
		initActionBar();
		findView();
		setOnclickListener();
	}

	public void findView() {
		submit = (LinearLayout) findViewById(R.id.submit);
		withdraw_list_view = (ListView) findViewById(R.id.withdraw_list_view);
		Intent intent = getIntent();
		list = (List<TradeInfoListItem>) intent.getSerializableExtra("list");
		ID_CARD = intent.getStringExtra("ID_CARD");
		BNK_CARD = intent.getStringExtra("BNK_CARD");
		RECEIPT = intent.getStringExtra("RECEIPT");
		picPopupUtil = new ImagePicker(this);
		// The picker popup is shown as soon as the screen is created; the callback below only
		// starts gallery or camera capture and hides it.
		picPopupUtil.showPopup();

		picPopupUtil.setCallback(new ImagePicker.PickResultListener() {

			@Override
			public void click_Result(View v) {
				switch (v.getId()) {
				case R.id.btn_pick_photo:
					picPopupUtil.pickPhoto();
					picPopupUtil.hidePopup();
					break;
				case R.id.btn_take_photo:
					picPopupUtil.takePhoto();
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
		// The adapter gets this activity and the three flags, so it can reach the public target
		// fields and setters.
		adapter = new TradeListAdapter2(this, list, RECEIPT, BNK_CARD, ID_CARD);
		withdraw_list_view.setAdapter(adapter);
		// Example: records with numbers A, B and C give lognos "A,B,C".
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				lognos = lognos + list.get(i).getLOGNO();
			} else {
				lognos = lognos + "," + list.get(i).getLOGNO();
			}

		}

		// Seeds each record's existing proof image under "<LOGNO>_re", so a record that already
		// has a receipt passes the receipt check without a new upload.
		for (int i = 0; i < list.size(); i++) {
			imgMap.put(list.get(i).getLOGNO() + "_re", list.get(i).getTXN_PROOF_IMG());
		}
	}

	public void setOnclickListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitWithdraw();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave files and imgMap untouched.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// A gallery photo (request 2) is copied into a file of its own, then kept as a camera photo.
		case ImagePicker.REQUEST_PICK:
			// If the copy fails, nothing is stored or shown.
			if (!picPopupUtil.copyPickedPhoto(resultCode, data)) {
				break;
			}
			// falls through
		case ImagePicker.REQUEST_CAMERA:
			picFile = picPopupUtil.getImageFile();
			if (picFile != null) {
				// The file is keyed by imgParam as it is at this moment, so a later pick with the
				// same key replaces the earlier file.
				files.put(imgParam, picPopupUtil.getImageFile());
				imageLoader.displayImage("file://" + picFile.getAbsolutePath(), _view, options, imageLoadingListener);
			}
			break;

		default:
			break;

		}
	}

	private File picFile;
	private DisplayImageOptions options;

	/**
	 * The loading dialog opens when decoding starts and is closed on failure or cancel; on success
	 * it stays open until an upload callback hides it.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			loadingDialog.show();
		}

		@Override
		public void onLoadingFailed(String imagePath, View view, FailReason failReason) {
			loadingDialog.dismiss();
		}

		@Override
		public void onLoadingComplete(String imagePath, View view, Bitmap loadedImage) {
			bitmapCompress();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			loadingDialog.dismiss();
		}
	};

	/**
	 * Runs over every entry collected so far, not only the newest one, so each completed load
	 * re-scales, re-compresses and re-uploads all picked files. For each key, the upload that
	 * finishes last sets its imgMap value.
	 */
	final void bitmapCompress() {
		for (Map.Entry<String, File> entry : files.entrySet()) {
			String key = entry.getKey();
			File imageFile = entry.getValue();
			try {
				// Both calls write back to the same path, so the original file is overwritten. On
				// an IOException, the file is still uploaded in whatever state it was left.
				BitmapUtils2.scaleImageFile(imageFile.getPath(), imageFile.getPath(), 800.0F, 800.0F, false);
				BitmapUtils2.compressFile(imageFile.getPath(), imageFile.getPath(), 300, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			uploadPicture(imageFile, key);
		}
	}

	/**
	 * Builds three comma-separated path strings aligned with lognos, with one slot per record,
	 * even when a path is missing.
	 */
	final void submitWithdraw() {
		loadingDialog.show();
		// Clearing first keeps counts from an earlier tap from adding up.
		receiptList.clear();
		bankList.clear();
		idList.clear();
		String receipt = "", bank = "", id = "";
		for (int i = 0; i < list.size(); i++) {
			if (imgMap.get( list.get(i).getLOGNO() + "_re") != null
					&& !imgMap.get( list.get(i).getLOGNO() + "_re").equals("")) {
				receiptList.add(imgMap.get(list.get(i).getLOGNO() + "_re"));
			}
			if (imgMap.get( list.get(i).getLOGNO() + "_bank") != null
					&& !imgMap.get( list.get(i).getLOGNO() + "_bank").equals("")) {
				bankList.add(imgMap.get(list.get(i).getLOGNO() + "_bank"));
			}
			if (imgMap.get( list.get(i).getLOGNO() + "_id") != null
					&& !imgMap.get(list.get(i).getLOGNO() + "_id").equals("")) {
				idList.add(imgMap.get(list.get(i).getLOGNO() + "_id"));
			}
			if (i == 0) {
				receipt = receipt + CommonUtils.toStringSafe(imgMap.get(list.get(i).getLOGNO() + "_re"));
				bank = bank + CommonUtils.toStringSafe(imgMap.get(list.get(i).getLOGNO() + "_bank"));
				id = id + CommonUtils.toStringSafe(imgMap.get(list.get(i).getLOGNO() + "_id"));
			} else {
				receipt = receipt + "," + CommonUtils.toStringSafe(imgMap.get(list.get(i).getLOGNO() + "_re"));
				bank = bank + "," + CommonUtils.toStringSafe(imgMap.get(list.get(i).getLOGNO() + "_bank"));
				id = id + "," + CommonUtils.toStringSafe(imgMap.get(list.get(i).getLOGNO() + "_id"));
			}

		}
		boolean isReceitpNull=false,isBankNull=false,isIdNull=false;
		// Example: with RECEIPT "1", three records and receipts for only two, 2 < 3 makes this
		// true and the request is not sent.
		isReceitpNull = RECEIPT.equals("1") ? receiptList.size() < list.size() : false;
		isBankNull = BNK_CARD.equals("1") ? bankList.size() < list.size() : false;
		isIdNull = ID_CARD.equals("1") ? idList.size() < list.size() : false;
		LogUtils.debug("提现", "小票数量 = " + receiptList.size());
		LogUtils.debug("提现", "银行数量 = " + bankList.size());
		LogUtils.debug("提现", "持卡人数量 = " + idList.size());
		if (isReceitpNull || isBankNull || isIdNull) {
			loadingDialog.dismiss();
			ApplicationEx.getInstance().showToast("审核材料正在上传或者缺少， 请仔细检查！");
		} else {
			// TOKEN_ID is derived from the REQTIME value, so REQTIME must be put into the map
			// first.
			Map<String, String> mapParam = new HashMap<String, String>();

			mapParam.put("TRDE_CODE", OAPPMCA1.M151);
			mapParam.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
			mapParam.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mapParam.get("REQTIME")));
			mapParam.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
			mapParam.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
			mapParam.put("LOG_NOS", lognos);
			// A joined string equal to "null" is sent as empty.
			mapParam.put("TXN_PROOF_IMGS", receipt==null||receipt.equals("null")?"":receipt);
			mapParam.put("BNK_CARD_IMGS", bank==null||bank.equals("null")?"":bank);
			mapParam.put("ID_CARD_IMGS", id==null||id.equals("null")?"":id);
			
			InvokeHTTP.getInstance().invoke(OAPPMCA1.M151, mapParam, new InvokeHTTP.InvokeCallback() {

				@Override
				public void execute(Object obj) {
					loadingDialog.dismiss();
					if (obj != null) {
						resultMap = (Map<String, Object>) obj;
						// Only the success code opens the confirmation dialog; any other code
						// shows the server's RETURNCON text.
						if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
							final AlertDialog dialog = new AlertDialog.Builder(WithdrawcashListActivity.this)
									.create();
							dialog.show();
							Window window = dialog.getWindow();
							window.setContentView(R.layout.mydialog_ok);
							TextView mydialog_title = (TextView) window.findViewById(R.id.mydialog_title);
							TextView mydialog_message = (TextView) window.findViewById(R.id.mydialog_message);
							TextView mydialog_ok = (TextView) window.findViewById(R.id.mydialog_ok);
							mydialog_title.setText("提示");
							mydialog_message.setText("您的提现申请已成功提交，我们将在30分钟之内通过手机短信以及邮箱告知您审核结果");
							mydialog_ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
									// After the dialog is confirmed, this screen closes and the
									// app moves on to WithdrawcashActivity.
									goNext(WithdrawcashActivity.class, true);
								}
							});
						} else {
							ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
						}

					} else {
						ApplicationEx.getInstance().showToast("请检查当前网络");
					}

				}
			});
		}

	}

	/**
	 * Uploads one file and, on success, stores the server's REC.FILE_PATH in imgMap under key, for
	 * example "<LOGNO>_bank", where submitWithdraw reads it.
	 */
	private void uploadPicture(File file, final String key) {
		loadingDialog.show();
		Map<String, String> mapParam = new HashMap<String, String>();

		mapParam.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		mapParam.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		mapParam.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mapParam.get("REQTIME")));
		// The file goes up by its local path under SIGN_IMAGE and is always tagged as PNG.
		mapParam.put("CAL_IDX", "1");
		mapParam.put("FILE_TYPE", "PNG");
		mapParam.put("SIGN_IMAGE", file.getPath());
		InvokeHTTP.getInstance().upload(OAPPMCA1.UPLOADFILE, mapParam, new InvokeHTTP.InvokeCallback() {
			@Override
			public void execute(Object obj) {
				// The dialog is hidden rather than dismissed, so it can be shown again for the
				// next upload or submit.
				if (loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
				if (obj != null) {
					Map<String, Object> objectMap = (Map<String, Object>) obj;
					if (HttpCode.MCA00000.equals(objectMap.get(HttpCode.RETURNCODE))) {
						Map<String, String> objectmap2 = (Map<String, String>) objectMap.get("REC");
						imgMap.put(key, objectmap2.get("FILE_PATH"));

					} else {
						// With no RETURNCON text, a failed upload gives no message, and that key
						// keeps its previous value.
						if (objectMap != null && objectMap.get(HttpCode.RETURNCON) != null) {
							((ApplicationEx) getApplication())
									.showToast(objectMap.get(HttpCode.RETURNCON).toString());
						}
					}
				} else {
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}

			}
		});
	}

}
