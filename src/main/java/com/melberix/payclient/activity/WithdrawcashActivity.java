/*
 * Lists a merchant's recent trades six per page in a pull-to-refresh list, lets the user tick up
 * to four of them, and turns that selection into a cash withdrawal. getWithdrawcashList fills the
 * adapter from an M150 request, and onItemClick records ticked rows in map. The submit button
 * checks the count and the total, then calls checkQuota with the joined log numbers. checkQuota
 * gets the fee breakdown (M152) and shows it in a dialog; confirming either opens
 * WithdrawcashListActivity with the selection or calls submitWithdraw (M151). The callbacks share
 * resultMap, list, lognos and the image-requirement fields, so a quota check must come before
 * submission.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.WithdrawcashAdapter;
import com.melberix.payclient.adapter.WithdrawcashAdapter.TradeViewHolder;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.PullToRefreshBase;
import com.melberix.payclient.components.PullToRefreshBase.Mode;
import com.melberix.payclient.components.PullToRefreshBase.OnRefreshListener2;
import com.melberix.payclient.components.PullToRefreshListView;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.http.InvokeHTTP.InvokeCallback;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.DateUtils;
import com.melberix.payclient.utils.ListViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.tsz.afinal.FinalActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * 提现
 *
 */
public class WithdrawcashActivity extends Base2Activity implements OnItemClickListener {

	LinearLayout noadapter;
	PullToRefreshListView trade_list_view;
	private Button withdraw_submit;
	// 返回结果集
	Map<String, Object> resultMap = null;
	/**
	 * Built when the field is initialised, with this activity as its context; getWithdrawcashList
	 * replaces or extends its rows.
	 */
	WithdrawcashAdapter withdrawcashAdapter = new WithdrawcashAdapter(this);
	// 交易信息集合
	ArrayList<Map<String, Object>> resultRec = null;
	/**
	 * Replaced on each successful list response with that page's TRDELIST, or with an empty list
	 * when the reply has none.
	 */
	List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
	// 是否加载下一页数据
	int loadDataCount = 1;
	// 当前页码
	int curPage = 1;
	/**
	 * Snapshot of the ticked items, rebuilt on each submit press; the confirm action in checkQuota
	 * forwards it, so it matches the selection that produced lognos.
	 */
	List<TradeInfoListItem> list;

	/**
	 * Ticked trades keyed by adapter index. onItemClick adds and removes entries, and the map is
	 * cleared only when a first page loads successfully, so ticks survive while later pages are
	 * appended.
	 */
	Map<Integer, TradeInfoListItem> map = new HashMap<Integer, TradeInfoListItem>();

	/**
	 * Minimum total TXN_AMT for one withdrawal; the check uses <, so a total of exactly 500
	 * passes.
	 */
	Double LIMITMONEY = 500d; // 提现最低限额

	/**
	 * These three are filled from NEED_DATA in the M152 reply and passed as extras when the
	 * details screen opens.
	 */
	String ID_CARD; // 身份证照片
	String BNK_CARD; // 银行卡照片模板
	String RECEIPT;

	/**
	 * Comma-joined LOG_NO values of the current selection; set on submit and read later by
	 * submitWithdraw.
	 */
	String lognos = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash);
		FinalActivity.initInjectedView(this);
		initActionBar();
		// Views must be looked up before the list request and onclick touch trade_list_view.
		findView();
		initParas();
		getWithdrawcashList();
		onclick();
		// 列表为空时的提示
		ListViewUtils.EmptyViewConfig emptyConfig = new ListViewUtils.EmptyViewConfig();
		emptyConfig.text = getResources().getString(R.string.list_empty);
		ListViewUtils.setEmptyView(trade_list_view, emptyConfig);
		loadingDialog.show();
	}

	public void findView() {
		noadapter = (LinearLayout) findViewById(R.id.noadapter);
		withdraw_submit = (Button) findViewById(R.id.withdraw_submit);
		trade_list_view = (PullToRefreshListView) findViewById(R.id.trade_list_view);
		// Starts with only pull-up enabled; the list callback switches between this mode and
		// DISABLED depending on whether a page came back empty.
		trade_list_view.setMode(Mode.PULL_FROM_END);
		trade_list_view.setAdapter(withdrawcashAdapter);
	}

	private void initParas() {
		// 初始化参数
		paras = getIntent().getExtras();
		if (paras == null)
			paras = new Bundle();
	}

	private void onclick() {

		trade_list_view.setOnItemClickListener(this);

		trade_list_view.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 重新加载第一页
				curPage = 1;
				getWithdrawcashList();
				// Changed after the request is issued; the callback reads whatever value it holds
				// when it runs.
				loadDataCount++;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 加载下一页
				curPage++;
				getWithdrawcashList();
				loadDataCount = 0;
			}
		});
		withdraw_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rebuilt from map on every press, in HashMap iteration order rather than row
				// order.
				list = new ArrayList<TradeInfoListItem>();
				for (Entry<Integer, TradeInfoListItem> entry : map.entrySet()) {
					list.add(entry.getValue());
				}

				int listsize = list.size();
				if (listsize <= 0) {
					ApplicationEx.getInstance().showToast("请选择您要提现的交易");
					return;
				} else if (listsize <= 4) {
					double money = 0.00;
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < listsize; i++) {
						money += list.get(i).getTXN_AMT();
						sb.append(list.get(i).getLOGNO());
						// A comma goes only between entries, never after the last one.
						if (i + 1 < listsize) {
							sb.append(",");
						}
					}

					// 提现金额不能低于500
					if (money < LIMITMONEY) {
						ApplicationEx.getInstance().showToast("单次提现额度不能低于500元");
						return;
					}
					lognos = sb.toString();
					checkQuota(lognos);
				} else {
					ApplicationEx.getInstance().showToast("单次提现笔数不能超过四笔");
					return;
				}

			}
		});
	}

	/**
	 * 交易查询记录
	 */
	final void getWithdrawcashList() {
		// Only a first-page load shows the blocking dialog; later pages rely on the refresh
		// indicator.
		if (curPage == 1) {
			loadingDialog.show();
		}
		trade_list_view.setRefreshing(true);
		// 请求参数
		final Map<String, String> para = new HashMap<String, String>();
		para.put("DAT_TYP", "0");
		para.put("TRDE_CODE", OAPPMCA1.M150); // 交易码
		para.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		para.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		para.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		// TOKEN_ID is derived from the REQTIME value stored just above, so REQTIME must be put
		// first.
		para.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
						para.get("REQTIME")));
		para.put("STARTDATE", DateUtils.formatDate(DateUtils.getStartDate(),
				"yyyyMMdd"));
		para.put("ENDDATE",
				DateUtils.formatDate(DateUtils.getEndDate(), "yyyyMMdd"));
		para.put("IS_ORDER", "1");
		// Pages are numbered from 1 with six rows each, matching PAG_SIZE.
		para.put("PAG_NUM", curPage + "");
		para.put("PAG_SIZE", "6");
		para.put("RISK_FLAG", "1");
		InvokeHTTP.getInstance().invoke(OAPPMCA1.M150, para,
				new InvokeCallback() {

					@Override
					public void execute(Object result) { // 消息回调
						// Closed before the result is checked, so the dialog and refresh indicator
						// end on success, error and null alike.
						loadingDialog.dismiss();
						trade_list_view.onRefreshComplete();
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {
								resultRec = (ArrayList<Map<String, Object>>) resultMap
										.get("REC");
								// TRDELIST is read only from the first REC entry; a missing REC or
								// list yields an empty orderList and takes the size-zero path.
								if (resultRec != null && !resultRec.isEmpty()
										&& resultRec.get(0).get("TRDELIST") != null) {
									orderList = (List<Map<String, String>>) resultRec
											.get(0).get("TRDELIST");
								} else {
									orderList = new ArrayList<Map<String, String>>();
								}

								List<TradeInfoListItem> items = new ArrayList<TradeInfoListItem>();
								int size = orderList.size();
								// An empty page disables pulling, so no further pages are
								// requested until a non-empty first-page load restores
								// PULL_FROM_END.
								if (size == 0) {
									trade_list_view
											.setMode(Mode.DISABLED);
									// 如果下一页没有数据
									if (loadDataCount != 1) {
										((ApplicationEx) getApplication())
												.showToast(getString(R.string.error_no_more_data));
									}
								} else {
									trade_list_view
											.setMode(Mode.PULL_FROM_END);
								}
								for (int i = 0; i < size; i++) {
									Map<String, String> orderMap = orderList
											.get(i);
									TradeInfoListItem info = new TradeInfoListItem();
									info.setCRDNO(orderMap.get("CRDNO")); // 卡号
									info.setPID(orderMap.get("RN")); // id
									// 设置交易金额
									info.setTXN_AMT(Double
											.valueOf(StringUtils
													.isNotBlank(orderMap
															.get("TXN_AMT")) ? orderMap
													.get("TXN_AMT") : "0"));
									info.setLOGNO(orderMap.get("LOG_NO"));
									info.setTXN_TM(orderMap.get("TXN_TM")); // 时间
									info.setTXN_MCC_CD(orderMap.get("TXN_MCC_CD"));
									// 设置手续费
									info.setBLANCE(Double
											.valueOf(StringUtils
													.isNotBlank(orderMap
															.get("MERC_FEE_AMT")) ? orderMap
													.get("MERC_FEE_AMT")
													: "0"));
									info.setADT_STL_STS(orderMap.get("ADT_STL_STS"));
									info.setTXN_PROOF_IMG(orderMap.get("TXN_PROOF_IMG"));
									items.add(info);
								}
								// A first page replaces every row and drops all ticks, because the
								// old indexes no longer name the same trades. Later pages append,
								// so existing indexes and ticks stay valid.
								if (curPage == 1) {
									map.clear();
									withdrawcashAdapter.setItems(items);
								} else {
									withdrawcashAdapter.appendItems(items);
								}
								// Depends on the adapter's total row count, not on this page, so
								// an empty later page keeps noadapter hidden.
								if (withdrawcashAdapter.getCount() == 0) {
									noadapter.setVisibility(View.VISIBLE);
								} else {
									noadapter.setVisibility(View.GONE);
									trade_list_view
											.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT));
								}
							} else {
								// On an error code, a first page is emptied so stale rows are not
								// shown; a later page keeps the rows already loaded. The toast
								// text comes from RETURNCON.
								if (curPage == 1) {
									List<TradeInfoListItem> items = new ArrayList<TradeInfoListItem>();
									withdrawcashAdapter.setItems(items);
								}
								// 请求失败给出提示
								ApplicationEx.getInstance().showToast(
										resultMap.get(HttpCode.RETURNCON)
												.toString());
							}
						} else {
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TradeViewHolder holder = (TradeViewHolder) view.getTag();
		// The adapter index is position minus one, so the row at position 1 is adapter item 0; map
		// uses the same index.
		int listpos = position - 1;
		// Rows with a hidden checkbox cannot be ticked and only trigger a redraw. Otherwise the
		// tick flips from the checkbox's current state, and map is updated to match.
		if (holder.checkBox.getVisibility() == View.VISIBLE) {
			if (holder.checkBox.isChecked()) {
				withdrawcashAdapter.getItemAt(listpos).setCheck(false);
				map.remove(listpos);
			} else {
				withdrawcashAdapter.getItemAt(listpos).setCheck(true);
				map.put(listpos, withdrawcashAdapter.getItemAt(listpos));
			}
		}
		withdrawcashAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks the server to price the selected trades. The lognos parameter shadows the field, and
	 * when called from submit both hold the same string.
	 */
	public void checkQuota(String lognos) {

		loadingDialog.show();
		// 请求参数
		final Map<String, String> para = new HashMap<String, String>();
		para.put("TRDE_CODE", OAPPMCA1.M152); // 交易码
		para.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		para.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
						para.get("REQTIME")));
		para.put("USER_NAM",
				AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		para.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		para.put("LOG_NOS", lognos);

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M152, para,
				new InvokeCallback() {

					@Override
					public void execute(Object result) { // 消息回调
						loadingDialog.dismiss();
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {

								// Decides what the dialog's confirm button does; only the value
								// "0" leads to the details screen.
								final String t0ApplySts = (String) resultMap
										.get("T0_APPLY_STS");

								Map<String, String> CAL_DATA = (Map<String, String>) resultMap
										.get("CAL_DATA");

								// A success reply must carry CAL_DATA; a missing key appears as
								// "null" in the message, because string concatenation prints null
								// that way.
								String T1_AMT = CAL_DATA.get("T1_AMT");
								String T1_FEE = CAL_DATA.get("T1_FEE");
								String T0_FEE = CAL_DATA.get("T0_FEE");
								String T0_LEFT = CAL_DATA.get("T0_LEFT");
								// 获取是否需要提供证件照片
								Map<String, String> NEED_DATA = (Map<String, String>) resultMap
										.get("NEED_DATA");

								ID_CARD = NEED_DATA.get("ID_CARD");
								BNK_CARD = NEED_DATA.get("BNK_CARD");
								RECEIPT = NEED_DATA.get("RECEIPT");

								String message = "消费交易总金额:"
										+ T1_AMT
										+ "元\n"
										+ "• 消费交易手续费:"
										+ T1_FEE
										+ "元\n"
										+ "• T+0提现手续费:"
										+ T0_FEE
										+ "元\n"
										+ "• 提现到账总金额:"
										+ T0_LEFT
										+ "元";

								// 显示dialog
								final AlertDialog alertDialog = new AlertDialog.Builder(
										WithdrawcashActivity.this).create();
								// The dialog is shown before its window content is replaced, so
								// findViewById below searches the custom mydialog layout.
								alertDialog.show();
								Window window = alertDialog.getWindow();
								window.setContentView(R.layout.mydialog);
								TextView title = (TextView) window
										.findViewById(R.id.mydialog_title);
								TextView messagetv = (TextView) window
										.findViewById(R.id.mydialog_message);
								TextView cancle = (TextView) window
										.findViewById(R.id.mydialog_cancle);
								TextView ok = (TextView) window
										.findViewById(R.id.mydialog_ok);

								title.setText("总览");
								messagetv.setText(message);

								cancle.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										alertDialog.dismiss();
									}
								});
								ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View paramAnonymousView) {
										alertDialog.dismiss();
										// 状态为"0"时跳转资料填写，否则直接提交提现
										if ("0".equals(t0ApplySts)) {
											// 跳转资料填写
											Intent intent = new Intent(WithdrawcashActivity.this, WithdrawcashListActivity.class);
											// Extras need a Serializable value; ArrayList is, but
											// the items in it must be too, or putting the extra
											// fails.
											intent.putExtra("list",
													(Serializable) list);
											intent.putExtra("ID_CARD", ID_CARD);
											intent.putExtra("BNK_CARD",
													BNK_CARD);
											intent.putExtra("RECEIPT",
													RECEIPT);
											startActivity(intent);
											// finish removes this screen, so going back from the
											// details screen skips the trade list.
											finish();
										} else {
											// 直接提交提现请求
											submitWithdraw();
										}
									}
								});
							} else {
								// 请求失败给出提示
								ApplicationEx.getInstance().showToast(
										resultMap.get(HttpCode.RETURNCON)
												.toString());
							}
						} else {
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}
				});
	}
	
	/**
	 * Submits the withdrawal for the log numbers in lognos, with empty image fields; it is reached
	 * only when T0_APPLY_STS is not "0".
	 */
	final void submitWithdraw() {
		loadingDialog.show();
		// 请求参数
		final Map<String, String> para = new HashMap<String, String>();
		para.put("TRDE_CODE", OAPPMCA1.M151); // 交易码
		para.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		para.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
						para.get("REQTIME")));
		para.put("USER_NAM",
				AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		para.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		para.put("LOG_NOS", lognos);

		// All three image lists are sent as empty strings on this path.
		para.put("TXN_PROOF_IMGS", "");
		para.put("BNK_CARD_IMGS", "");
		para.put("ID_CARD_IMGS", "");

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M151, para,
				new InvokeCallback() {

					@Override
					public void execute(Object result) { // 消息回调
						loadingDialog.dismiss();
						if (result != null) {
							resultMap = (Map<String, Object>) result;
							if (HttpCode.MCA00000.equals(resultMap
									.get(HttpCode.RETURNCODE))) {

								final AlertDialog dialog = new AlertDialog.Builder(
										WithdrawcashActivity.this)
										.create();
								dialog.show();
								Window window = dialog.getWindow();
								window.setContentView(R.layout.mydialog_ok);
								TextView title = (TextView) window
										.findViewById(R.id.mydialog_title);
								TextView message = (TextView) window
										.findViewById(R.id.mydialog_message);
								TextView ok = (TextView) window
										.findViewById(R.id.mydialog_ok);
								title.setText("提示");
								message.setText("您的提现申请已成功提交，我们将在10分钟之内通过手机短信以及邮箱告知您审核结果");

								ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
										// Reset to page 1 before reloading, so a successful reload
										// replaces the rows and clears map, dropping the ticks on
										// trades just submitted.
										curPage = 1;
										getWithdrawcashList();
									}
								});

							} else {
								// 请求失败给出提示
								ApplicationEx.getInstance().showToast(
										resultMap.get(HttpCode.RETURNCON)
												.toString());
							}
						} else {
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}

				});

	}

}
