/*
 * Lists the merchant's bank cards in two sections, settlement and cash withdrawal, fetched with
 * one M111 request. onCreate binds the views, attaches empty adapters with both section wrappers
 * hidden, then starts the request. The callback sorts each returned record into one adapter by its
 * PURPOSE and shows only the sections that received records. A failed response toasts the server
 * message and a null result toasts a network hint, leaving both sections hidden.
 */
package com.melberix.payclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.BankCardAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.CustomListview;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

public class BankCardListActivity extends Base2Activity {
	List cardList = null;
	private CustomListview clv_SettCard = null;
	private CustomListview clv_cashCard = null;
	View V_JsCrd = null;
	View V_TxCrd = null;
	BankCardAdapter settCardListAdapter = null;
	BankCardAdapter cashCardListAdapter = null;
	Map<String, Object> resultMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature has to run before any content is set, hence before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_card_list);
		ActivityList.activityList.add(BankCardListActivity.this);
		FinalActivity.initInjectedView(this);
		initActionBar();
		initView();
		initData();
		getCardInfo();
	}
	
	private void initView(){
		V_JsCrd = findViewById(R.id.jiesuan_cards_wrapper);
		V_TxCrd = findViewById(R.id.tixian_cards_wrapper);
		clv_SettCard = (CustomListview) findViewById(R.id.bank_card_list_jiesuan);
		clv_cashCard = (CustomListview) findViewById(R.id.bank_card_list_tixian);
	}
	
	private void initData(){
		// Both lists start empty and hidden, so nothing appears until a response with records
		// arrives.
		settCardListAdapter = new BankCardAdapter(this);
		cashCardListAdapter = new BankCardAdapter(this);
		clv_SettCard.setAdapter(settCardListAdapter);
		clv_cashCard.setAdapter(cashCardListAdapter);
		V_TxCrd.setVisibility(View.GONE);
		V_JsCrd.setVisibility(View.GONE);
	}
	
	
	private void getCardInfo(){
		// loadingDialog comes from Base2Activity; the callback hides it whatever the outcome.
		loadingDialog.show();
		try {
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("DAT_TYP", "0");
			mapParams.put("TRDE_CODE", OAPPMCA1.M111);
			mapParams.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
			mapParams.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
			// REQTIME must be in the map before TOKEN_ID is computed from it.
			mapParams.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(mapParams.get("REQTIME")));
			InvokeHTTP.getInstance().invoke(
				    OAPPMCA1.M111,  mapParams, new InvokeHTTP.InvokeCallback() {
						@Override
						public void execute(Object ret) {
							if (loadingDialog.isShowing()) {
								loadingDialog.hide();
							}
							if (ret != null) {
								resultMap = (Map<String, Object>) ret;
								if (HttpCode.MCA00000
										.equals(resultMap.get(HttpCode.RETURNCODE))) {
									cardList = (List<HashMap<String, String>>) resultMap
											.get("REC");
									// A null or empty REC leaves both sections hidden and shows no
									// message.
									if (cardList != null && !cardList.isEmpty()) {
										int size = cardList.size();
										Map<String,String> record = null;
										for (int i = 0; i < size; i++) {
											record = (Map<String, String>) cardList
													.get(i);
											// PURPOSE "1" goes to the cash list and any other
											// value to settlement; e.g. values "1", "0", "2" give
											// one cash card and two settlement cards, so both
											// wrappers become visible.
											if ("1".equals(record.get("PURPOSE")
													.toString())) {
												cashCardListAdapter.addItem(record);
											} else {
												settCardListAdapter.addItem(record);
											}
										}
										// Each wrapper is visible only when its adapter received
										// at least one record.
										if (cashCardListAdapter.getCount() == 0) {
											V_TxCrd.setVisibility(View.GONE);
										} else {
											V_TxCrd.setVisibility(View.VISIBLE);
										}

										if (settCardListAdapter.getCount() == 0) {
											V_JsCrd.setVisibility(View.GONE);
										} else {
											V_JsCrd.setVisibility(View.VISIBLE);
										}
									}
								}else{
									ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
								}
							} else {
								ApplicationEx.getInstance().showToast("请检查当前网络");
								}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
