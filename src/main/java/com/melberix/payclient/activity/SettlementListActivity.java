/*
 * Lists the current merchant's settlement records from a start date to today, ten per page,
 * fetched with request M121 and appended as the user pulls up from the end of the list. onCreate
 * sets the date range and views, then loads page 1. Each pull raises curPage and loadDataCount and
 * repeats the request. The first REC entry of a response carries the totals shown in the header
 * and that page's STLLIST items. When a request fails, curPage is stepped back so that the next
 * pull asks for the same page again.
 */
package com.melberix.payclient.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.SettlementListAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.PullToRefreshBase;
import com.melberix.payclient.components.PullToRefreshListView;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.SettInfoListItem;
import com.melberix.payclient.utils.DateUtils;
import com.melberix.payclient.utils.FormatUtils;
import com.melberix.payclient.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettlementListActivity extends Base2Activity {

	public static final String KEY_STARTDATE = "STARTDATE";
	public static final String KEY_ENDDATE = "ENDDATE";
	TextView tv_SettListJS, tv_SettListBS;
	LinearLayout Ly_ListHeader;
	PullToRefreshListView ptrlv_Update;
	SettlementListAdapter settListAdapter = new SettlementListAdapter(
			SettlementListActivity.this);

	List orderList = null;
	ArrayList<Map<String, Object>> resultRec = null;

	// 当前页码
	int curPage = 1;
	/**
	 * Counts loads starting from 1 and is never decremented; it only decides whether an empty page
	 * earns a "no more data" toast.
	 */
	int loadDataCount = 1;
	Map<String, Object> resultMap = null;

	private String mStartDate = null;
	private String mEndtDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sett_list);
		ActivityList.activityList.add(this);
		initActionBar();
		
		// End date is today and start date comes from DateUtils.getStartTimeMillis, both as
		// yyyyMMdd strings sent as STARTDATE and ENDDATE.
		mEndtDate = DateUtils
				.formatDate(new Date(System.currentTimeMillis()), "yyyyMMdd");
		mStartDate = DateUtils.formatDate(new Date(DateUtils.getStartTimeMillis()), "yyyyMMdd");

		// 初始化界面控件
		initView();
		onClick();
		
		ptrlv_Update.setPullLabel(getString(R.string.common_list_view_label_load_more));
		ptrlv_Update.setReleaseLabel(getString(R.string.common_list_view_label_release_to_load_more));
		
		ListViewUtils.EmptyViewConfig config = new ListViewUtils.EmptyViewConfig();
		config.text = getResources().getString(R.string.list_empty);
		ListViewUtils.setEmptyView(ptrlv_Update, config);
		
		// The inherited loadingDialog covers only this first load; the callback dismisses it on
		// every response.
		loadingDialog.show();
		getSettlementInfo();
	}

	// 初始化界面控件
	private void initView() {
		Ly_ListHeader = (LinearLayout) findViewById(R.id.sett_list_header);
		tv_SettListJS = (TextView) findViewById(R.id.sett_list_jiesuan);
		tv_SettListBS = (TextView) findViewById(R.id.sett_list_bishu);
		ptrlv_Update = (PullToRefreshListView) findViewById(R.id.sett_list_view);

		// Pulling is enabled only at the bottom, so a pull loads the next page instead of
		// reloading from the top.
		ptrlv_Update.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrlv_Update.setAdapter(settListAdapter);
	}

	// 添加点击事件
	private void onClick() {
		ptrlv_Update
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both counters advance before the request; if it fails the callback steps
						// curPage back but leaves loadDataCount raised.
						curPage++;
						loadDataCount++;
						getSettlementInfo();			
					}
				});

	}

	final void getSettlementInfo() {
		// Shows the refresh indicator; onRefreshComplete in the callback clears it on every
		// response.
		ptrlv_Update.setRefreshing(true);
		Map<String, String> param = new HashMap<String, String>();

		param.put("DAT_TYP", "0");
		param.put("TRDE_CODE", OAPPMCA1.M121);
		param.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		param.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		// TOKEN_ID is derived from the REQTIME value read back from param, so REQTIME must be put
		// first.
		param.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(param.get("REQTIME")));
		param.put(KEY_STARTDATE, mStartDate);
		param.put(KEY_ENDDATE, mEndtDate);
		param.put("PAG_NUM", String.valueOf(curPage));
		param.put("PAG_SIZ", "10");
		param.put("IS_ORDER", "1");

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M121, param,
				new InvokeHTTP.InvokeCallback() {

					@Override
					public void execute(Object callbackResult) {
						loadingDialog.dismiss();
						ptrlv_Update.onRefreshComplete();
						if (callbackResult != null) {
							resultMap = (Map) callbackResult;
							
							if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
								resultRec = (ArrayList<Map<String, Object>>) resultMap.get("REC");
								//返回 结算单数 
								String countDzd = ((resultRec.get(0)).get("COUNT").toString());
								//返回 结算金额
								double countDalence = Double.valueOf(((resultRec.get(0)).get("BELANCECOUNT").toString()));
								// The header totals are read again from REC[0] on every page, with
								// BELANCECOUNT parsed as a double before formatting.
								tv_SettListJS.setText(FormatUtils.formatTwoDecimals(countDalence));
								tv_SettListBS.setText(countDzd);

								List<SettInfoListItem> items = new ArrayList<SettInfoListItem>();
								orderList = (List) (resultRec.get(0)).get("STLLIST");

								int size = orderList.size();
								// An empty page disables further pulls; the toast is skipped on
								// the first load (loadDataCount 1), where the empty view already
								// shows.
								if(size == 0){
									
									ptrlv_Update.setMode(PullToRefreshBase.Mode.DISABLED);
									
									if(loadDataCount != 1){
										
										ApplicationEx.getInstance().showToast(getString(R.string.error_no_more_data));
									}
									
								}else{
									
									ptrlv_Update.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								}
								for (int i = 0; i < size; i++) {
									Map map = (Map) orderList.get(i);
									SettInfoListItem item = new SettInfoListItem();
									item.setMERC_ID((String) map.get("MERC_ID"));
									item.setRN((String) map.get("RN"));
									item.setSTLBALENCE((String) map.get("STLBALENCE"));
									item.setSTLDATE((String) map.get("STLDATE"));
									item.setSTLID((String) map.get("STLID"));
									item.setSTLTYPE((String) map.get("STL_TYP"));
									items.add(item);
								}
								
								// The header is moved into the list only once, when the adapter is
								// still empty and this page has items; it is detached from its
								// parent first because a view cannot have two parents, and it
								// needs AbsListView layout params to act as a list header.
								if(settListAdapter.getCount() == 0 && size > 0){
									
									ViewGroup vg = (ViewGroup) Ly_ListHeader.getParent();
									if(vg != null){
										
										vg.removeView(Ly_ListHeader);
									}
									Ly_ListHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
									ptrlv_Update.getRefreshableView().addHeaderView(Ly_ListHeader);
								}
								// New items are appended, so earlier pages stay in the list.
								settListAdapter.addItems(items);
									
									
								} else if(HttpCode.MCA20184.equals(resultMap.get(HttpCode.RETURNCODE))) {
									ApplicationEx.getInstance().showToast("没有找到符合条件的数据");
								}
								else {
									// Steps the page back so the next pull requests it again: a
									// failed page 3 sets curPage to 2, and the next pull asks for
									// 3.
									if (curPage > 1) {
										curPage--;
									}

									ApplicationEx.getInstance()
											.showToast(
													resultMap
															.get(
																	HttpCode.RETURNCON)
															.toString());
								}
							
						} else {
							// A null result counts as a network failure and rolls back the page
							// the same way.
							if (curPage > 1) {
								curPage--;
							}
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}
				});
	}
}
