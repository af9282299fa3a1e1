/*
 * Amount entry screen that starts a card payment on one of several card readers. On-screen keypad
 * buttons call keyPress, which edits the amount in sBuffer under limits of at most 10 integer
 * digits and 2 decimals. On OK the amount is padded to two decimals, stored in mPOSData in plain
 * and 12-digit zero-padded form, and if it is at least 10 and the reader's link (headset jack or
 * Bluetooth) is available, the matching reader screen is opened. The reader type comes from
 * per-user preferences as "1" to "5", defaulting to "1". A Handler drives a background chain
 * linkPos, getDeviceInfo, power level read for an audio reader through the static controller.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.umeng.analytics.MobclickAgent;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.newland.controller.impl.DeviceControllerImpl;
import com.melberix.payclient.utils.LogUtils;
import com.melberix.payclient.utils.PreferenceStore;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class GatheringActivity extends BaseActivity{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance being destroyed does not clear a newer one.
	 */
	public static GatheringActivity instance = null;
	/**
	 * Static, so every instance of this screen shares one controller.
	 */
	public static DeviceController controller = DeviceControllerImpl.getInstance();
	
	@ViewInject(id = R.id.gathering_et)
	EditText mEditText;
	@ViewInject(id = R.id.merc_name)
	TextView merc_name;
	@ViewInject(id = R.id.devicetype)
	TextView devicetype;
	
	/**
	 * Typed amount as digits with at most one dot; only keyPress changes it, and it copies the
	 * result into mEditText after every key.
	 */
	StringBuffer sBuffer = new StringBuffer();

	private String deviceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishConfig = true;
		setContentView(R.layout.xiaozhi_act_gathering);
		ActivityList.activityList.add(this);//添加到Activity管理工具类存活
		FinalActivity.initInjectedView(this);

		((ApplicationEx) this.getApplicationContext()).createPosController();
		
		instance = this;
		
		setTitleText("消费");
		
		initParas();
		
		String merc_name_str = AuthInfo.getCurrentAuthInfo().getMERC_CNM();
		merc_name.setText(merc_name_str);
		
		//添加inputText
		SpannableString s=new SpannableString("请输入消费金额"); 
	    // The true flag makes the size 20 dip, so the hint keeps that size whatever text size the
	    // field uses.
	    AbsoluteSizeSpan ass= new AbsoluteSizeSpan(20, true);
	    s.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    SpannedString ss= new SpannedString(s);
	    mEditText.setHint(ss);
	    //添加inputText end
	}
	
    private void initParas() {
    	// Extras are null when the screen is launched without any, so an empty Bundle keeps later
    	// reads on paras from failing.
    	paras = getIntent().getExtras();
    	if(paras == null){
    		paras= new Bundle();
    	}
    	deviceType = PreferenceStore.getDeviceType(AuthInfo.getCurrentAuthInfo().getUSER_NAM());
    	// A missing preference falls back to type "1" and leaves the label as the layout set it;
    	// values other than "1" to "5" leave the label too and later take the default audio
    	// branch.
    	if(deviceType == null||"".equals(deviceType)){
    		deviceType = "1";
    	}else{
    		if("1".equals(deviceType)){
    			devicetype.setText("ME11");
    		}else if("2".equals(deviceType)){
    			devicetype.setText("ME15");
    		}else if("3".equals(deviceType)){
    			devicetype.setText("ME15C");
    		}else if("4".equals(deviceType)){
    			devicetype.setText("P27");
    		}else if("5".equals(deviceType)){
    			devicetype.setText("TY633");
    		}
    	}
    }
    
	public void keyPress(View v) {
		String Str;
		// The back key gives an empty string; every other key supplies its own label: a digit,
		// "00", ".", "C" or "OK".
		if(v.getId() == R.id.keybord_back) {
			Str = "";
		}else {
			 Str = ((TextView)v).getText().toString();
		}
		//退格键
		if(Str.length() == 0){
			if(sBuffer.length()>0){
				sBuffer.deleteCharAt(sBuffer.length()-1);
			}
		//取消键
		}else if("C".equals(Str)){
			if(sBuffer.length()>0){
				sBuffer.delete(0, sBuffer.length());
			}
		//确定键
		}else if("OK".equals(Str)){
			String hintInput = sBuffer.toString();
			
			String merc_id_filled = PreferenceStore.getFeeTypeId(AuthInfo.getCurrentAuthInfo().getMERC_ID());
			// Merchants in fee mode "1" must already have a stored default fee type; otherwise the
			// dialog asks for one and the payment stops here.
			if(AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE().equals("1")
					&&merc_id_filled==null){
				showDialog();
				return;
			}
			
			//小数点在中间或者最后位置时
			int dotIndex = hintInput.indexOf(".");
			// Normalizes to two decimals: "25" gives "25.00", "25." gives "25.00", "25.5" gives
			// "25.50", and "25.55" is left as is.
			if(dotIndex == -1||dotIndex == hintInput.length()-1){
				hintInput += dotIndex == -1 ? ".00" : "00";
			}else if(dotIndex == hintInput.length()-2){
				hintInput +="0";
			}
			
			if(AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE().equals("1")){
				mPOSData.feeRate=PreferenceStore.getFeeTypeId(AuthInfo.getCurrentAuthInfo().getMERC_ID());
			}
			mPOSData.txnAmount=hintInput;
			// Strips the dot and left-pads to 12 digits, e.g. "25.50" becomes "2550" then
			// "000000002550"; the key limits cap the amount at 10 integer plus 2 decimal digits,
			// so the substring length never goes below zero.
			String ss = hintInput.replaceAll("\\.", "");
			String str = "000000000000";
			String prefixStr = str.substring(0, 12-ss.length());
			mPOSData.paddedAmount = prefixStr + ss;
			String amountStr=sBuffer.toString();
			// The minimum is checked on the raw buffer, so "9.99" is refused and "10." passes
			// because it parses to 10.0.
			if(!"".equals(amountStr)&&Double.parseDouble(amountStr)>=10){
				Intent intent = null;
				
				// Each reader type first checks its link and returns with a toast when it is
				// missing; types 2 and 3 open the same device list screen.
				if("1".equals(deviceType)){//音频
					if(!checkIsExsitAudio()){
						ApplicationEx.getInstance().showToast("请插入刷卡设备");
						return;
					}
					MobclickAgent.onEvent(this,"yinpin");
					intent = new Intent(this, PluginMainActivity.class);//音频
				}else if("2".equals(deviceType)){
					if(!checkIsOpenBle()){
						ApplicationEx.getInstance().showToast("请打开手机蓝牙");
						return;
					}
					MobclickAgent.onEvent(this,"lanya");
					intent = new Intent(this, NewLandBleListActivity.class);//蓝牙
				}else if("3".equals(deviceType)){
					if(!checkIsOpenBle()){
						ApplicationEx.getInstance().showToast("请打开手机蓝牙");
						return;
					}
					MobclickAgent.onEvent(this,"lanya");
					intent = new Intent(this, NewLandBleListActivity.class);//蓝牙
				}else if("4".equals(deviceType)){
					if(!checkIsOpenBle()){
						ApplicationEx.getInstance().showToast("请打开手机蓝牙");
						return;
					}
					MobclickAgent.onEvent(this,"lanya");
					intent = new Intent(this, SFBleListActivity.class);//蓝牙
				}else if("5".equals(deviceType)){
					if(!checkIsOpenBle()){
						ApplicationEx.getInstance().showToast("请打开手机蓝牙");
						return;
					}
					MobclickAgent.onEvent(this,"TY");
					intent = new Intent(this, TYBleListActivity.class);//蓝牙
				}else{//默认音频
					if(!checkIsExsitAudio()){
						ApplicationEx.getInstance().showToast("请插入刷卡设备");
						return;
					}
					MobclickAgent.onEvent(this,"yinpin");
					intent = new Intent(this, PluginMainActivity.class);//音频
				}
				
				// Every target screen receives the same KEY extra, "GATHER".
				intent.putExtra("KEY", "GATHER");
				startActivity(intent);
			}else{
				ApplicationEx.getInstance().showToast("刷卡金额不能小于10元");
			}
			
		}else{
			//判断小数点后位数
			int dotIndex = sBuffer.indexOf(".");
			// With a dot present, a second dot, a third decimal digit or a 13th character is
			// refused; without one, digits stop at 10 characters but a dot is still allowed.
			if(dotIndex != -1){//总长度超出时不能添加
				if(".".equals(Str)||sBuffer.length()-dotIndex >= 3||sBuffer.length() >= 13){
				return;
				}
			}else if(sBuffer.length() >= 10&&!".".equals(Str)){
				return;
			}
			
			//当输入区域第一个字符为0时，如果下一个字符是.时，显示0.；如果是其他字符，则删除全部，显示最后输入的字符。
			if("0".equals(sBuffer.toString())&&!".".equals(Str)){
				sBuffer.delete(0, sBuffer.length());
			}
			//当输入区域为空时，或者小数点后只有一位时，或者已有九位整数时，点击00，显示0。
			if("00".equals(Str)){
				// "00" shrinks to "0" when the buffer is empty, holds one decimal digit ("12.3"
				// gives "12.30") or already has 9 or more integer digits (9 digits reach 10).
				if(sBuffer.length() <= 0||(sBuffer.indexOf(".")!=-1&&sBuffer.indexOf(".")==sBuffer.length()-2)||(sBuffer.indexOf(".")==-1&&sBuffer.length()>=9)){
					Str = "0";
				}
			}
			//当输入区域为空时，点击“.”，显示“0.”。
			if(".".equals(Str)){
				// A dot typed first becomes "0.", so the amount never starts with a bare dot.
				if(sBuffer.length() <= 0 ){
					Str = "0.";
				}
			}
			//输入数字
			sBuffer.append(Str);
		}

		mEditText.setText(sBuffer);
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("该商户支持多费率， 请设置商户的默认费率。");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 去多费率选择界面
				Intent intent_feilv = new Intent();
				intent_feilv.setClass(getApplicationContext(),FeilvSelectActivity.class);
				startActivity(intent_feilv);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
	private ProgressDialog progressDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_OK:
			LogUtils.log("apk--111111-", "111111！");
			progressDialog = alertProgressDialog("正在消费。。。");
			progressDialog.show();
			break;
		default:
			break;
		}
	}
	
    /**
     * A wired headset being reported is taken to mean an audio-jack reader is plugged in; the call
     * also switches the volume keys to the system stream.
     */
    public boolean checkIsExsitAudio(){
    	boolean flag = false;
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		this.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		flag = audioManager.isWiredHeadsetOn();
    	return flag;
    }
	
    /**
     * False when the device has no Bluetooth adapter or it is switched off.
     */
    public boolean checkIsOpenBle(){
    	boolean flag = false;
    	BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    	if(mAdapter!=null && (mAdapter.isEnabled())){
    		flag = true;
    	}
    	return flag;
    }
    
    /**
     * Runs linkPos on a new thread so reader setup stays off the main thread.
     */
    public void getPowerLevel(){
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				linkPos();
				
			}
		});
    	thread.start();
    }
    
	/**
	 * Initializes the controller for an audio-port reader, then posts message 0 so getDeviceInfo
	 * connects; a connection close event, normal or failed, posts 1 through the event's handler.
	 */
	final void linkPos(){
		AudioPortV100ConnParams params1 = new AudioPortV100ConnParams();
		controller.init(this, "com.newland.me.ME11Driver", params1, new DeviceEventListener<ConnectionCloseEvent>(){
			@Override
			public void onEvent(ConnectionCloseEvent event, Handler handler) {
				if(event.isSuccess()){
					LogUtils.log("apk----isSuccess--","设备被客户主动断开！");
					handler.sendEmptyMessage(1);
				}
				if (event.isFailed()){
					LogUtils.log("apk----isFailed--","设备链接异常断开！"+event.getException().getMessage());
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public Handler getUIHandler() {
				return null;
			}
		});
		
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Connects on a new thread and posts message 2 only when the controller reports CONNECTED;
	 * otherwise, or on any exception, it only logs.
	 */
	final void getDeviceInfo(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectDevice();
					if(DeviceManager.DeviceConnState.CONNECTED != controller.getDeviceConnState()){
						LogUtils.log("apk--设备未连接-", "设备未连接！");
						return;
					}
					
					handler.sendEmptyMessage(2);
					
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.log("apk--获取设备信息失败-", "获取设备信息失败！");
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Connection errors are printed and swallowed, so the caller decides from the controller's
	 * connection state alone.
	 */
	final void connectDevice(){
		try {
			controller.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there: 0
	 * starts getDeviceInfo, 1 calls linkPos, 2 reads the power level and updates the device label.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getDeviceInfo();
				break;
			case 1:
				linkPos();
				break;
			case 2:
				controller.getPowerLevel();
				devicetype.setText("音频手刷,"+"电量：");
				break;

			default:
				break;
			}
		}
	};
}
