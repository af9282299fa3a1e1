/*
 * Shows a payment QR code and polls the payment result until it is settled. The intent extras
 * supply the QR content, the amount and the fields of the original transaction. The bitmap is
 * encoded on a worker thread and handed to the UI through mHandler. The save listener writes that
 * bitmap to external storage. weChatPayStatus schedules getPayStatusBySocket four seconds later;
 * its reply either finishes the activity or schedules another poll.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.SimpleSyncClient;
import com.melberix.payclient.components.qrcode.encoding.QRCodeEncoder;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.pos.MessageExchangeTask;
import com.melberix.payclient.socket.BaseSocketCtrl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class WeChatQRCodeActivity extends BaseActivity {
	ImageView weChatQRCode;
	String imagePath;
	private TextView mTitleRighTextView;
	private TextView wechat_notice;
	private String price;
	private String CSEQ_NO;
	private String RESE_PRI_60;
	private String RESE_PRI_63;
	/**
	 * Written by the encoder thread and read by the handler and the save listener; it stays null
	 * if encoding fails.
	 */
	Bitmap bitmap;
	/**
	 * Holds the Timer from the latest weChatPayStatus call; each poll replaces it, and onDestroy
	 * cancels that one.
	 */
	Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wechat_qrcode);
		setTitleText("微信二维码");
		initData();
		initView();
		weChatPayStatus();
	}

	private void initData() {
		imagePath = getIntent().getStringExtra("KEY");
		price = getIntent().getStringExtra("price");
		CSEQ_NO = getIntent().getStringExtra("CSEQ_NO");
		RESE_PRI_60 = getIntent().getStringExtra("RESE_PRI_60");
		RESE_PRI_63 = getIntent().getStringExtra("RESE_PRI_63");
	}

	private void initView() {
		mTitleRighTextView = (TextView) findViewById(R.id.title_right);
		mTitleRighTextView.setVisibility(View.GONE);
		mTitleRighTextView.setText("保存二维码");
		mTitleRighTextView.setOnClickListener(saveImgClickListener);
		weChatQRCode = (ImageView) findViewById(R.id.WeChatQRCode);
		wechat_notice = (TextView) findViewById(R.id.wechat_notice);
		wechat_notice.setText("支付金额：" + price + "元。操作步骤：保存二维码后登陆微信点击右上角扫一扫，点击右上角相册选择截图二维码即可支付成功。你可以在交易记录中查看交易明细");
		// Encoding runs off the UI thread; message 0 tells mHandler to display the result.
		new Thread(new Runnable() {
			public void run() {
				String str = imagePath;
				try {
					bitmap = QRCodeEncoder.encodeAsBitmap(str,500,500,null);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler mHandler = new BaseHandler(WeChatQRCodeActivity.this) {
		@Override
		public void baseHandleMessage(Message msg) {
			super.baseHandleMessage(msg);
			switch (msg.what) {
			case 0:
				weChatQRCode.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("resource")
	private View.OnClickListener saveImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The millisecond timestamp gives each save its own file name.
			String fileName = Environment.getExternalStorageDirectory() + "/Mishua/wechatQRcode" + System.currentTimeMillis() + ".jpg";
			File file = new File(fileName);
			BufferedOutputStream bos = null;
			boolean saved = false;
			try {
				file.createNewFile();
				bos = new BufferedOutputStream(new FileOutputStream(file));
				if (bitmap != null) {
					// The image is written as PNG at quality 100; saved stays false if the bitmap
					// is null or file creation throws.
					saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				}	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// the stream stays null when the file could not be created
					if (bos != null) {
						bos.flush();
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!saved) {
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
			// The media-scanner broadcast makes the saved file visible to gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			context.sendBroadcast(intent);
		}
	};

	public void weChatPayStatus() {
		mTimer = new Timer();
		// A one-shot task; continued polling depends on the response handler calling this again.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				getPayStatusBySocket();
			}
		}, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	final void getPayStatusBySocket() {
		String newPrice = price.replaceAll("\\.", "");
		String pre = "000000000000";
		// Same encoding as the request that created the code: "12.50" becomes "000000001250".
		pre = pre.substring(0, 12 - newPrice.length()) + newPrice;
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("PRO_COD", "000003"); // 处理码
		paraMap.put("TTXN_AMT", pre); // 交易金额
		paraMap.put("CSEQ_NO", "999999"); // 流水号
		paraMap.put("CON_MOD", "41"); // 联机模式
		paraMap.put("TRM_NO", "99999999"); // 终端号
		paraMap.put("MERC_CD", AuthInfo.getCurrentAuthInfo().getMERC_ID()); // 商户号
		paraMap.put("CCY", "156"); // 交易币种
		paraMap.put("RESE_PRI_60", "22999999501"); // 自定义域
		// Characters 2 to 8 of RESE_PRI_60 plus CSEQ_NO identify the original transaction, so
		// RESE_PRI_60 must hold at least 8 characters.
		String pt = RESE_PRI_60.substring(2, 8);
		paraMap.put("ORI_MES", pt + CSEQ_NO); // 原交易信息
		paraMap.put("RESE_PRI_63", RESE_PRI_63);
		paraMap.put("MAC", "4231443639423336"); // mac校验
		SimpleSyncClient.init(this);
		new MessageExchangeTask(WeChatQRCodeActivity.this, paraMap, new BaseSocketCtrl.CallBack() {

			@Override
			public void back(boolean isSucc, Object data) {

			}

			@Override
			public void weChatBack(Map<String, String> msg, Object data) {
				if (msg != null && msg.get("CPSCOD").equals("00")) {
					// The first two characters of RESE_PRI_63 carry the payment state: "00" paid,
					// "01" still pending, anything else failed.
					String str = msg.get("RESE_PRI_63").substring(0, 2);
					if (str.equals("00")) {
						mTimer.purge();
						mTimer.cancel();
						((ApplicationEx) getApplicationContext()).showToast("支付成功");
						finish();
					} else if (str.equals("01")) {
						// A pending payment is queried again after another four seconds.
						weChatPayStatus();
					} else {
						mTimer.purge();
						mTimer.cancel();
						((ApplicationEx) getApplicationContext()).showToast("支付失败");
						finish();
					}
				} else {
					// Any error response or a null message stops polling and closes the screen.
					mTimer.purge();
					mTimer.cancel();
					if (msg != null && msg.get("F56") != null) {
						String errorMsg = msg.get("F56");
						((ApplicationEx) getApplicationContext()).showToast(errorMsg);
					} else {
						((ApplicationEx) getApplicationContext()).showToast("支付出错，请重试");
					}
					finish();
				}
			}
		}).start();
	}
}
