/*
 * Home screen of the merchant client: a grid of feature tiles, an auto-rotating banner and
 * background calls that refresh the merchant's data in the shared AuthInfo. onCreate and onResume
 * either query the user status (M108) when no merchant id is known or fetch merchant info (M112)
 * and settlement info (M113). Those results set lastAudiostatus, the fee mode and the unread
 * count. startItem reads them to decide whether a tapped tile may open its screen. A Timer thread
 * posts message 1 to mHomeBannerHandler every 4 seconds to advance the banner; onStop, onStart and
 * onDestroy tear it down and rebuild it.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.umeng.analytics.MobclickAgent;
import com.melberix.payclient.adapter.HomeAdapter;
import com.melberix.payclient.adapter.ImagePagerAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.CirclePageIndicator;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.CreditCardInfo;
import com.melberix.payclient.model.FeeTypsItem;
import com.melberix.payclient.model.HomeItem;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.M113Params;
import com.melberix.payclient.model.MainModulesData;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;
import com.melberix.payclient.utils.DateUtils;
import com.melberix.payclient.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class XiaozhiHomeActivity extends Base2Activity implements ImagePagerAdapter.ImagePageListener{

	/**
	 * 退出时间
	 */
	private long firstClick;
	/**
	 * The grid's item clicks are routed to startItem by name once FinalActivity.initInjectedView
	 * runs in onCreate.
	 */
	@ViewInject(id = R.id.home, itemClick = "startItem")
	GridView mGridView;
	Context context;
	/**
	 * Shared by every network callback in this class; each response overwrites it before it is
	 * read, so a value is only meaningful inside the callback that assigned it.
	 */
	Map<String, Object> resultMap = null;
	HomeAdapter mHomeAdapter;
	List<HomeItem> mList;
	/**
	 * Audit status read by checkMercStatus and messageItemCheckStatus. "1" means no blocking
	 * status; "Y", "R" or blank block tiles. It is reset to "1" whenever a merchant id is known.
	 */
	String lastAudiostatus = "1";
	/**
	 * Unread message count taken from the M112 response; a value above zero switches the adapter
	 * to its unread message state.
	 */
	int mUnreadNum = 0;
	
	 ViewPager mViewPager;
	 private CirclePageIndicator mCirclePageIndicator;

	 private Timer mHomeBannerTimer;//轮播图定时器
	 int mHomeBannerCount = 0;// 图片滚动的count当前第几张
	 private ImagePagerAdapter mImagePagerAdapter;
	 private boolean isImageClick = false;// 点击过轮播图后，onStop时不再取消定时器
	/**banner图片*/
	 List<Integer> mImgUrl = new ArrayList<Integer>();
	 
	/**
	 * Runs on the main thread, so the Timer thread can move the ViewPager safely by sending
	 * message 1 here rather than touching the view itself.
	 */
	Handler mHomeBannerHandler = new Handler() {
		 
		 public void handleMessage(android.os.Message msg) {
		 switch (msg.what) {
		 case 1:
		 mViewPager.setCurrentItem(mHomeBannerCount);// 切换当前显示的图片
		 mHomeBannerCount++;
		 
		 // With four banners, a count of 3 shows page 3 and becomes 4, which resets it to 0, so
		 // the next tick shows the first page again.
		 if(mHomeBannerCount >= mImgUrl.size()){
			 mHomeBannerCount=0;
		 }
		 break;
		 }
		 };
		 };

	/** 显示升级提示 */
	Handler updateHandler = new Handler() {

		// Builds the upgrade dialog from the "downloadurl" and "RMK" values that checkIsUpdate
		// puts in the message bundle.
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			final String downloadurl = data.getString("downloadurl");
			String updateMsg = data.getString("RMK");
			final AlertDialog d = new AlertDialog.Builder(XiaozhiHomeActivity.this).create();
			d.show();
			Window window = d.getWindow();
			window.setContentView(R.layout.mydialog);
			TextView title = (TextView) window.findViewById(R.id.mydialog_title);
			TextView message = (TextView) window.findViewById(R.id.mydialog_message);
			TextView cancle = (TextView) window.findViewById(R.id.mydialog_cancle);
			TextView ok = (TextView) window.findViewById(R.id.mydialog_ok);
			title.setText("升级提示");
			cancle.setText("取消");
			ok.setText("确认");
			// The cancel button is hidden and the dialog is not cancelable, so the user cannot
			// dismiss the upgrade prompt.
			cancle.setVisibility(View.GONE);
			d.setCancelable(false);
			message.setText(String.valueOf(updateMsg) + " 是否立即更新");
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					d.dismiss();
				}
			});
			// Confirming opens the download URL in an external viewer; the dialog stays up, so
			// returning to the app still shows the prompt.
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(downloadurl));
					startActivity(intent);
				}
			});
		};
	};
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_home);
		// View injection must follow setContentView, because it looks up R.id.home in the inflated
		// layout and binds startItem to it.
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		context = this;
		
		// findView must run before initViewPager, which uses the adapter, pager and indicator it
		// creates.
		findView();
		initViewPager();
		initParas();
		showList() ;

		// onResume, which follows onCreate, repeats this same branch, so these requests are also
		// issued every time the screen returns to the foreground.
		String mercId = AuthInfo.getCurrentAuthInfo().getMERC_ID();
		if (StringUtils.isBlank(mercId)) {
			checkUserStaus();
		} else {
			getMercInfo(mercId);
			getMercJiesuanInfo();
		}
	}

	public void findView(){
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.welcome_indicator);
		mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		mImagePagerAdapter = new ImagePagerAdapter(this);
		mViewPager.setAdapter(mImagePagerAdapter);
		//轮播圆点颜色
		mCirclePageIndicator.setFillColor(getResources().getColor(R.color.white));
	}
	/**
	 * Tiles come from MainModulesData; startItem later identifies each tile by its image resource
	 * id, not by its position.
	 */
	private void showList() {
		mList = MainModulesData.getHomeItem();
		mHomeAdapter = new HomeAdapter(this, mList);
		mGridView.setAdapter(mHomeAdapter);
	}

	/**
	 * paras falls back to an empty Bundle, so startItem can always put extras into it. The same
	 * Bundle is reused across taps, so keys such as "KEY" stay set from earlier taps.
	 */
	private void initParas() {
		paras = this.getIntent().getExtras();
		if (paras == null) {
			paras = new Bundle();
		}
	}

	/**
	 * Dispatches on the tapped tile's drawable id. Most tiles first pass checkMercStatus; some
	 * also require checkFunctionIsOpen for a function code before goNext opens the target screen.
	 */
	public void startItem(AdapterView<?> p, View v, int pos, long id) {
		switch (mHomeAdapter.getHomeItemAt(pos).img) {
		case R.drawable.wechat:// 微信
			Long  timeCWC = Long.parseLong(AppUtils.getCurrentTime());
		     String FeeModeWC =AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE();
		     if(     FeeModeWC !=null && FeeModeWC.equals("2") ){//按时间收费
		     
		       // Only when the fee mode is "2" is the current time compared: a value above 210000
		       // or below 90000, such as 213000 or 83000, shows the notice from checkoutTime.
		       // Navigation still proceeds afterwards.
		       boolean currentTime = timeCWC > 210000 || 90000 > timeCWC ;
		       
		       if(currentTime){
		    	   // 按时间收费 21:00 为T+1收费 收费描述信息
		    	   checkoutTime();
		       }
		     }
			if (checkMercStatus()) {
				goNext(WeChatGatherActivity.class, paras, false);
			}
			break;
		case R.drawable.zfb:// 支付宝
			Long timeCZFB = Long.parseLong(AppUtils.getCurrentTime());
		     String FeeModeZFB =AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE();
		     if(     FeeModeZFB !=null && FeeModeZFB.equals("2") ){//按时间收费
		       boolean currentTime = timeCZFB > 210000 || 90000 > timeCZFB ;
		       if(currentTime){
		    	   // 按时间收费 21:00 为T+1收费 收费描述信息
		    	   checkoutTime();
		       }
		     }
			if (checkMercStatus()) {
				goNext(AlipayGatherActivity.class, paras, false);
			}
			break;
		case R.drawable.gathering:// 刷卡收款
			MobclickAgent.onEvent(this, "gather");
			if (checkMercStatus()
					&& checkFunctionIsOpen("2010020", null)) {
				
				Long timeCSK = Long.parseLong(AppUtils.getCurrentTime());
			     String FeeModeSK =AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE();
			     if(     FeeModeSK !=null && FeeModeSK.equals("2") ){
			       boolean currentTime = timeCSK > 210000 || 90000 > timeCSK ;
			       if(currentTime){
			    	   checkoutTime();
			       }
			     }
				// With no stored reader type for this user, the flow goes through
				// DeviceSelectActivity with GONEXTTYPE "1" first; otherwise it opens
				// GatheringActivity directly. Both pass KEY "GATHER".
				String reader = PreferenceStore.getDeviceType(AuthInfo.getCurrentAuthInfo()
						.getUSER_NAM());
				if (reader == null || "".equals(reader)) {
					paras.putString("KEY", "GATHER");
					paras.putString("GONEXTTYPE", "1");
					goNext(DeviceSelectActivity.class, paras, false);
				} else {
					paras.putString("KEY", "GATHER");
					goNext(GatheringActivity.class, paras, false);
				}
			}
			break;
		case R.drawable.home_no_card:// 无卡收款
			if (checkMercStatus()) {
				Long timeCWK = Long.parseLong(AppUtils.getCurrentTime());
			     String FeeModeWK =AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE();
			     if(     FeeModeWK !=null && FeeModeWK.equals("2") ){
			       boolean currentTime = timeCWK > 210000 || 90000 > timeCWK ;
			       if(currentTime){
			    	   checkoutTime();
			       }
			     }
				goNext(OnlinePayGatherActivity.class, paras, false);
			}
			break;
        case  R.drawable.home_creditcard:
             alertToast("此功能正在开发中。。。");
         break;
		// Both message icons lead to the same list. This tile uses messageItemCheckStatus, which,
		// unlike checkMercStatus, lets an "R" status through.
		case R.drawable.home_msg:
		case R.drawable.home_msg_unread:// 消息
			if (messageItemCheckStatus()) {
				goNext(MessageListActivity.class, false);
			}
			break;
		case R.drawable.home_trading_record:// 交易记录 交易查询
			MobclickAgent.onEvent(this, "tradingHistory");
			if (checkMercStatus()
					&& checkFunctionIsOpen("M119", null)) {
				// Presets the trade list range from today's date to the date offsetDays(1)
				// returns, both formatted as yyyyMMdd, and titles the list as today's trades.
				String mStartDate = DateUtils
						.formatDate(new Date(), "yyyyMMdd");
				String mEndtDate = DateUtils.formatDate(
						DateUtils.offsetDays(1), "yyyyMMdd");
				paras.putString("mStartDate", mStartDate);
				paras.putString("mEndtDate", mEndtDate);
				paras.putString("title", "今天交易");
				goNext(TradeListActivity.class, paras, false);
			}
			break;
		case R.drawable.home_settlement_record:// 结算查询
			MobclickAgent.onEvent(this, "settlementHistory");
			if (checkMercStatus() && checkFunctionIsOpen("M116", null)) {
				goNext(SettlementListActivity.class, paras, false);
			}
			break;
			
		case R.drawable.home_operator:// 客服
			if (checkMercStatus()) {
				goNext(FeedBackActivity.class, false);
			}
			break;
			
		case R.drawable.tixian://提现
			MobclickAgent.onEvent(this, "tixian");
			if (checkMercStatus()) {
				goNext(WithdrawcashActivity.class, false);
			}
			break;

		case R.drawable.home_shop:// 小店
			if (checkMercStatus()) {
				goNext(ShopActivity.class, paras, false);
			}
			break;

		}
	}
	/**
	 * 初始化轮播控件
	 */
	private void initViewPager()
	{
		// Clearing first keeps the list at four entries when onStart rebuilds the banner after
		// onStop dropped the timer.
		mImgUrl.clear();
		 mImgUrl.add(R.drawable.banner_01);
		 mImgUrl.add(R.drawable.banner_02);
		 mImgUrl.add(R.drawable.banner_03);
		 mImgUrl.add(R.drawable.banner_04);
		 //根据数据填充banner
		 mImagePagerAdapter.setImageIds(mImgUrl);
		 mCirclePageIndicator.setViewPager(mViewPager);
		 // 设置图片监听
		 mImagePagerAdapter.setListener(this);
		 // 自动播放
		 mHomeBannerTimer = new Timer();

		 // TimerTask runs on the Timer's own thread, so it only sends message 1 to the main-thread
		 // handler.
		 TimerTask timerTask = new TimerTask() {
		 @Override
		 public void run() {
			 Message message = new Message();
			 message.what = 1;
			 mHomeBannerHandler.sendMessage(message);
		}
		 };

		 // The first tick comes after 1 second and the next ones every 4 seconds until the timer
		 // is cancelled.
		 mHomeBannerTimer.schedule(timerTask, 1000, 4000);// 隔4秒执行一次
	}
	
	/**
	 * Repeats the time comparison itself, so the notice only appears outside the window of 90000
	 * to 210000 whatever the caller checked. The dialog text names that window as 09:00-21:00.
	 */
	private void checkoutTime(){
		//21:00 为T+1收费 收费描述信息
	     Long currentTime = Long.parseLong(AppUtils.getCurrentTime());//当前时间点
	     if( currentTime > 210000 || 90000 > currentTime  ){
		    final AlertDialog d = new AlertDialog.Builder(this).create();
			d.show();
			Window window = d.getWindow();
			window.setContentView(R.layout.mydialog);
			TextView title = (TextView) window.findViewById(R.id.mydialog_title);
			TextView message = (TextView) window.findViewById(R.id.mydialog_message);
			TextView cancle = (TextView) window.findViewById(R.id.mydialog_cancle);
			TextView ok = (TextView) window.findViewById(R.id.mydialog_ok);
			title.setText("提示");
			cancle.setText("取消");
			cancle.setVisibility(View.GONE);
			ok.setText("我知道了");
			message.setText("秒到账时间为：09:00-21:00，超过该时间段使用无卡收款,微信收款以及支付宝收款将自动变为t+1消费");
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					d.dismiss();
				}
			});
	     }
	}
	
	
	
	
	
	 /**
	  * Banner position 0 opens the no-card payment screen and position 2 the credit card screen;
	  * other positions do nothing. Any tap sets isImageClick.
	  */
	 @Override
	 public void imageClick(int position) {
		 isImageClick = true;
		 if (position == 0) {
			 Intent intent = new Intent();
			 intent.setClass(getApplicationContext(), OnlinePayGatherActivity.class);
			 this.startActivity(intent);
		 } else if (position == 2) {
			 Intent intent = new Intent();
			 intent.setClass(getApplicationContext(), CreditCardShowActivity.class);
			 this.startActivity(intent);
		 }
	}
	
	/**
	 * Finds the entry whose FUNC_NO equals keyId. FUNC_STS "0" allows, "1" denies, and any other
	 * status keeps scanning. With no matching entry the result stays false.
	 */
	private boolean checkFunctionIsOpen(String keyId, String traceNo) {
		boolean resultFlag = false;
		ArrayList<Map<String, String>> funcLists = AuthInfo
				.getCurrentAuthInfo().getFuncList();
		for (int i = 0; i < funcLists.size(); i++) {
			Map<String, String> map = funcLists.get(i);
			if (map.get("FUNC_NO").equals(keyId)) {
				String stsString = map.get("FUNC_STS");
				if (TextUtils.equals(stsString, "0")) {
					resultFlag = true;
					break;
				} else if (TextUtils.equals(stsString, "1")) {
					resultFlag = false;
					break;
				}
			}
		}
		// Every denial, including an absent function code, shows the same pending-review toast, so
		// callers only need to check the return value.
		if (!resultFlag) {
			alertToast("此功能待审核");
		}
		return resultFlag;
	}
	/**
	 * One-button dialog used by the status checks to explain why a tile is blocked.
	 */
	public void alertToastT(String content) {
		final AlertDialog d = new AlertDialog.Builder(this).create();
		d.show();
		Window window = d.getWindow();
		window.setContentView(R.layout.mydialog_ok);
		TextView title = (TextView) window.findViewById(R.id.mydialog_title);
		TextView message = (TextView) window.findViewById(R.id.mydialog_message);
		TextView ok = (TextView) window.findViewById(R.id.mydialog_ok);
		title.setText("示例支付");
		ok.setText("确定");
		message.setText(content);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
	}
	/**
	 * Kept as a field so the asynchronous update callback can store the time at which this check
	 * started.
	 */
	long timeCur;
	/** 检查更新的时间点 */
	private void checkIsUpdate() {
		long timeCur1 = ((ApplicationEx) getApplication()).getUpdateTime(); // 上一次检测更新的时间
		timeCur = System.currentTimeMillis();
		// Integer division gives whole days, so dif > 1 needs at least two full days. For example,
		// 47 hours gives 1 and skips the check, while 48 hours gives 2 and runs it.
		long dif = (timeCur - timeCur1) / (24 * 60 * 60 * 1000L);// 按天计算的间隔
		if (dif > 1) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("TRDE_CODE", OAPPMCA1.M107);
			paramsMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
			paramsMap.put("TOKEN_ID",AuthInfo.getCurrentAuthInfo().getTOKEN_ID(paramsMap.get("REQTIME")));
			paramsMap.put("VER_NO", "0");
			paramsMap.put("APP_ID", AppUtils.getAppId(this));
			paramsMap.put("APP_VERSION", AppUtils.getVersionName(this));
			InvokeHTTP.getInstance().invoke(OAPPMCA1.M107, paramsMap,
					new InvokeHTTP.InvokeCallback() {
						@Override
						public void execute(Object obj) {
							if (obj != null) {
								resultMap = (Map<String, Object>) obj;
								// The last-check time is saved only on a successful reply, so
								// failed requests are retried on the next onResume.
								if (HttpCode.MCA00000
										.equals(resultMap.get(HttpCode.RETURNCODE))) {// 返回成功
									((ApplicationEx) getApplication())
											.setUpdateTime(timeCur);
									int verNo = Integer
											.parseInt((String) resultMap
													.get("VER_NO"));
									// "0285" parses to 285; only a server VER_NO above that posts
									// message 1 to updateHandler with the URL and remark.
									if (Integer.parseInt("0285") < verNo) {
										String url = (String) resultMap
												.get("APP_URL");
										String update_msg = (String) resultMap
												.get("RMK");
										Message msg = updateHandler
												.obtainMessage(); // 表明当前消息是可更新软件操作
										msg.what = 1;
										Bundle bundle = new Bundle();
										bundle.putString("downloadurl", url);
										bundle.putString("RMK", update_msg);
										msg.setData(bundle);
										updateHandler.sendMessage(msg);
									}
								} 
							} 
						}
					});
		}
	}

	/**
	 * firstClick starts at 0, so the first back press always shows the toast. A second press
	 * within 1000 ms exits through ApplicationEx. Returning true keeps the default back handling
	 * from finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultBoolean = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			long curtime = System.currentTimeMillis();
			if (curtime - firstClick > 1000) {
				Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
				firstClick = curtime;
			} else {
				ApplicationEx.getInstance().exitToHome(this);
			}
		}
			break;

		default:
			resultBoolean = super.onKeyDown(keyCode, event);
			break;
		}
		return resultBoolean;
	}

	/**
	 * Every return to the screen may run the update check and always refreshes merchant state, so
	 * changes made in other screens show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkIsUpdate();
		String mercId = AuthInfo.getCurrentAuthInfo().getMERC_ID();
		if (StringUtils.isBlank(mercId)) {
			checkUserStaus();
		} else {
			lastAudiostatus = "1";
			getMercInfo(mercId);
			getMercJiesuanInfo();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled Timer cannot be scheduled again, so it is dropped here and onStart builds a
		// new one through initViewPager. After an image tap, isImageClick stays true and the timer
		// is never cancelled here.
		if (mHomeBannerTimer != null && isImageClick == false) {
		mHomeBannerTimer.cancel();
		mHomeBannerTimer.purge();
		mHomeBannerTimer = null;
		}
	}

	/**
	 * onStop sets the timer to null, so this rebuilds the banner timer only after such a stop.
	 * During first creation onCreate has already created it, so no second timer starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mHomeBannerTimer == null) {
			initViewPager();
		}
	}

	/**
	 * Cancels the timer and removes any queued message 1, so the handler does not move the pager
	 * after the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (mHomeBannerTimer != null) {
			mHomeBannerTimer.cancel();
			mHomeBannerTimer = null;
		}
		mHomeBannerHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 查询用户状态
	 */
	private void checkUserStaus() {
		// The M108 request is used when AuthInfo has no merchant id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("DAT_TYP", "0");
		params.put("TRDE_CODE", OAPPMCA1.M108);
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M108, params,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object obj) {
						if (obj != null) {
							resultMap = (Map<String, Object>) obj;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								// A returned MERC_ID means the merchant exists, so its info is
								// fetched. Otherwise LAST_AUDIT_STATUS is stored for the status
								// checks, and no M112 or M113 request follows on this path.
								String mreId = (String) resultMap.get("MERC_ID");
								if (StringUtils.isNotEmpty(mreId)) {
									lastAudiostatus = "1";
									getMercInfo(mreId);
								} else {
									lastAudiostatus = (String) resultMap
											.get("LAST_AUDIT_STATUS");
								}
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
	 * 获取商户信息
	 */
	final void getMercInfo(final String mreId) {
		// loadingDialog belongs to the base activity and may be null; the null check guards both
		// showing it here and dismissing it in the callback.
		if (loadingDialog!=null &&!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("DAT_TYP", "0");
		params.put("TRDE_CODE", OAPPMCA1.M112);
		params.put("MERC_ID", mreId);
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
		
		params.put("APP_ID",AppUtils.getAppId(this) );
		params.put("APP_VERSION", AppUtils.getVersionName(this));//版本
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M112, params,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object obj) {
						if (loadingDialog!=null &&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (obj != null) {
							resultMap = (Map<String, Object>) obj;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								AuthInfo authInfo = AuthInfo
										.getCurrentAuthInfo();
								String MERC_T0_DESC = resultMap.get(
										"MERC_T0_DESC").toString();
								String VER_LVL_NM = resultMap.get("VER_LVL_NM")
										.toString();
								if (resultMap.containsKey("BNKCRDS")) {
									List<Map<String, Object>> lists = (ArrayList<Map<String, Object>>) resultMap
											.get("BNKCRDS");
									if (lists.size() > 0) {
										authInfo.setBNK_ACNM((String) lists
												.get(0).get("BNK_ACNM"));
									}
								}
								
								// The T0 description and level name overwrite the stored values
								// only when the server sends non-blank text.
								if (StringUtils.isBlank(MERC_T0_DESC) == false) {
									authInfo.setMERC_T0_DESC(MERC_T0_DESC);
								}
								if (StringUtils.isBlank(VER_LVL_NM) == false) {
									authInfo.setVER_LVL_NM(VER_LVL_NM);
								}
								// MERC_ID and MERC_CNM are set only if no merchant id was stored
								// yet, so an id that is already present is kept.
								if (StringUtils.isBlank(authInfo.getMERC_ID())) {
									authInfo.setMERC_ID(mreId);
									authInfo.setMERC_CNM(resultMap.get("MERC_CNM").toString().trim());
								}
							
								
								// The card list and the fee type list are rebuilt on each success;
								// when their keys are absent, an empty list replaces the previous
								// one.
								List<CreditCardInfo> creditCardInfoList = new ArrayList<CreditCardInfo>();
								if (resultMap.containsKey("VERIFY_CARDS")) {
									List<Map<String, Object>> arrayLists = (ArrayList<Map<String, Object>>) resultMap
											.get("VERIFY_CARDS");
									for (int i = 0; i < arrayLists.size(); i++) {
										CreditCardInfo creditCardInfo = new CreditCardInfo();
										Map<String, Object> map = arrayLists
												.get(i);
										creditCardInfo.setBNK_ACNM((String) map
												.get("BNK_ACNM"));
										creditCardInfo.setBNK_TYP((String) map
												.get("BNK_TYP"));
										creditCardInfo.setLBNK_NM((String) map
												.get("LBNK_NM"));
										creditCardInfo.setLBNK_NO((String) map
												.get("LBNK_NO"));
										creditCardInfo.setSTL_OAC((String) map
												.get("STL_OAC"));
										creditCardInfo.setCRD_PATH((String) map
												.get("CRD_PATH"));
										creditCardInfo.setOWN_FLG((String) map
												.get("OWN_FLG"));
										creditCardInfo.setTRUST_CRD_FLG((String) map
												.get("TRUST_CRD_FLG")); 
										creditCardInfo.setVER_STS((String) map
												.get("VER_STS"));
										creditCardInfo.setCARD_ID((String) map
												.get("CARD_ID"));
										creditCardInfo.setBIND_TYPE((String) map
												.get("BIND_TYPE"));
										
										if(map.containsKey("CERTIFICATE_NO")){
											creditCardInfo.setCERTIFICATE_NO( (String) map
													.get("CERTIFICATE_NO"));//证件号
										}
										
										
										if(map.containsKey("CRP_TRIPLE_IMG")){
											creditCardInfo.setCRP_TRIPLE_IMG((String) map
													.get("CRP_TRIPLE_IMG"));//三合一照片
										}
										
										creditCardInfoList.add(creditCardInfo);
									}
								}
								authInfo.setCREDITCRD_VERIFY((String) resultMap
										.get("CREDITCRD_VERIFY"));
								authInfo.setCREDIT_CARDS(creditCardInfoList);

								List<FeeTypsItem> feeTypsItems = new ArrayList<FeeTypsItem>();
								if (resultMap.containsKey("FEE_TYPS")) {
									List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) resultMap.get("FEE_TYPS");
									for (int i = 0; i < list.size(); i++) {
										Map<String, Object> map = list.get(i);
										FeeTypsItem feeTypsItem = new FeeTypsItem();
										feeTypsItem.setTYP_ID((String) map.get("TYP_ID"));
										feeTypsItem.setBASE_AMT((String) map.get("BASE_AMT"));
										feeTypsItem.setTYP_NM((String) map.get("TYP_NM"));
										feeTypsItem.setBASE_REF((String) map.get("BASE_REF"));
										feeTypsItem.setTYP_NOT((String) map.get("TYP_NOT"));
										feeTypsItems.add(feeTypsItem);
									}
								}
								//费率
								authInfo.setURM_FEE_MODE(resultMap.get("URM_FEE_MODE").toString().trim());
								// URM_FEE_MODE stored here is what startItem compares with "2"
								// before showing the time notice.
								authInfo.setFEE_TYPS(feeTypsItems);

								AuthInfo.updateCurrentAuthInfo(authInfo);
								// The unread count decides which message icon state the adapter
								// shows: any value above zero marks messages unread, and zero or
								// less marks them read.
								mUnreadNum = Integer.parseInt(resultMap.get("UNREAD_NUM").toString());
								
								if ( mUnreadNum > 0 ) {
									//设置未读标志
									mHomeAdapter.setMessageUnread();
								} else {
									mHomeAdapter.setMessageRead();
								}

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
	
	/**获取商户结算信息**/
	 private  void getMercJiesuanInfo(){
	
		// The M113 request stores settlement details; unlike getMercInfo, it shows and dismisses
		// loadingDialog without a null check.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("DAT_TYP", "0");
		params.put("TRDE_CODE", OAPPMCA1.M113);
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
		 
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M113, params, new InvokeHTTP.InvokeCallback() {
			@Override
			public void execute(Object obj) {
				loadingDialog.dismiss();
				if (obj != null) {
					 resultMap  = (Map<String, Object>) obj;
					 if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						 Map<String, Object>  USER_DATA =(Map<String, Object>) resultMap.get("USER_DATA");
						AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();
						 M113Params  params = new M113Params();
						 params.setCITY_NM((String)USER_DATA.get("CITY_NM"));
						 params.setCRP_ID_NO((String)USER_DATA.get("CRP_ID_NO"));
						 params.setCRP_ID_TYP((String)USER_DATA.get("CRP_ID_TYP"));
						 params.setCRP_NM((String)USER_DATA.get("CRP_NM"));
						 params.setMERC_ABBR((String)USER_DATA.get("MERC_ABBR"));
						 params.setMERC_CNM((String)USER_DATA.get("MERC_CNM"));
						 params.setMERC_ENM((String)USER_DATA.get("MERC_ENM"));
						 params.setPROV_NM((String)USER_DATA.get("PROV_NM"));
						 
						 // Only the first entry of CARDS supplies the account name and card
						 // number; with no cards these two fields are left unset.
						 ArrayList<Map<String, Object>>  Cards =(ArrayList<Map<String, Object>>) resultMap.get("CARDS");
						 if(Cards !=null && Cards.size()>0){
						   Map<String, Object>  CARDSd = Cards.get(0);
						   params.setBNAK_CARD_NM((String)CARDSd.get("ACCOUNTNAME"));
						   params.setBNAK_CARD_NO((String)CARDSd.get("BANKCORD"));
						 }
						 
						 authInfo.setM113params(params);
						 AuthInfo.updateCurrentAuthInfo(authInfo);
					 }else{
						 // On a server error or a null response, the stored M113 params are
						 // replaced with empty strings before the toast is shown.
						 initM113Params();
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					 }
				} else {
					initM113Params();
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}
			}
		});
		
	 }

	 
	/**
	 * Gives AuthInfo an M113Params whose text fields are all empty strings. Bank card name and
	 * number are left unset.
	 */
	final void initM113Params(){
		 AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();
		 M113Params  params = new M113Params();
		 params.setCITY_NM("");
		 params.setCRP_ID_NO("");
		 params.setCRP_ID_TYP("");
		 params.setCRP_NM("");
		 params.setMERC_ABBR("");
		 params.setMERC_CNM("");
		 params.setMERC_ENM("");
		 params.setPROV_NM("");
		 authInfo.setM113params(params);
		 AuthInfo.updateCurrentAuthInfo(authInfo);
	}
	 
	/**
	 * "Y" (under review), "R" (must resubmit) and blank each show a dialog and return false; any
	 * other value, including the default "1", returns true.
	 */
	public boolean checkMercStatus() {

		boolean resultFlag = true;
		if ("Y".equals(lastAudiostatus)) {
			alertToastT("您的资质材料我们正在审核请在\"我的\"里面查询审核状态！");
			resultFlag = false;
		} else if ("R".equals(lastAudiostatus)) {
			alertToastT("您需要重新提交业务开通资质材料，待审核通过后方可开展业务！");
			resultFlag = false;
		} else if (StringUtils.isBlank(lastAudiostatus)) {
			alertToastT("您需要提交业务开通资质材料，待审核通过后方可开展业务！");
			resultFlag = false;
		}
		return resultFlag;

	}

	/**
	 * Same as checkMercStatus except that "R" is allowed, so merchants asked to resubmit can still
	 * read their messages.
	 */
	public boolean messageItemCheckStatus() {

		boolean resultFlag = true;
		if ("Y".equals(lastAudiostatus)) {
			alertToastT("您的资质材料我们正在审核请在\"我的\"里面查询审核状态！");
			resultFlag = false;
		} else if (StringUtils.isBlank(lastAudiostatus)) {
			alertToastT("您需要提交业务开通资质材料，待审核通过后方可开展业务！");
			resultFlag = false;
		}
		return resultFlag;

	}

}
