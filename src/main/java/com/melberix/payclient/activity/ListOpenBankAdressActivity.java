/*
 * Lets the user pick a bank branch fetched from the server for a bank, a city and a keyword passed
 * in through paras. initData reads those three values, and initView sends the request and then
 * wires the views. The reply callback fills SourceDateList and creates the adapter only when the
 * return code is the success code and the reply contains REC. Until that happens, adapter and
 * SourceDateList stay null, which is why the side bar and filterData check them. Tapping a row
 * returns the branch name and number with result code 149 and closes the screen.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.CharacterParser;
import com.melberix.payclient.common.SortEntry;
import com.melberix.payclient.common.SortKeyComparator;
import com.melberix.payclient.common.SortedListAdapter;
import com.melberix.payclient.components.ClearEditText;
import com.melberix.payclient.components.SideBar;
import com.melberix.payclient.components.SideBar.OnTouchingLetterChangedListener;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.http.InvokeHTTP.InvokeCallback;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListOpenBankAdressActivity extends Base2Activity {

	private CharacterParser characterParser;
	List<SortEntry> SourceDateList;

	private SideBar sideBar;
	private TextView dialog;
	SortedListAdapter adapter;
	private ClearEditText mClearEditText;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	SortKeyComparator pinyinComparator;

	String mAddress;
	String mAddressNumber;
	String[] addressNO;
	String[] addressName;
	ListView sortListView;

	private String mCORP_ORG;// 行别
	private String mCITY_CD;// 所在城市
	private String mKEY_WORD;// 搜索关键词

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.list_grid_bank_address);

		ActivityList.activityList.add(this);
		initData();
		initView();
		onClickListener();
	}

	private void initData() {
		// Without a paras bundle all three fields stay null, and they are then sent as null values
		// in the request map.
		if (this.paras != null) {
			this.mCORP_ORG = this.paras.getString("bankShorthand");
			this.mCITY_CD = this.paras.getString("cityNumber");
			this.mKEY_WORD = this.paras.getString("key_Categories");
		}
	}

	/*
	 * 初始化
	 */
	public void initView() {
		this.setTitleText("选择银行开户行");
		this.initActionBar();
		// 请求服务器支行信息
		queryBankAddress();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new SortKeyComparator();
		// 侧边栏设置导航
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置字母导航触摸侦听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				mAddress = ((SortEntry) adapter.getItem(position)).getName();
				mAddressNumber = ((SortEntry) adapter.getItem(position))
						.getSortKey();
				Intent i = new Intent();
				i.putExtra("Address", mAddress);
				i.putExtra("AddressNumber", mAddressNumber);
				// The caller has to check for result code 149. The branch number is read back from
				// the sort key, where filledData stored LBNK_NO.
				setResult(149, i);
				finish();
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 为ListView填充数据
	 */
	final List<SortEntry> filledData(String[] cityName,
			String[] cityNO) {
		List<SortEntry> mSortList = new ArrayList<SortEntry>();

		for (int i = 0; i < cityName.length; i++) {
			SortEntry sortModel = new SortEntry();
			sortModel.setName(cityName[i]);
			sortModel.setSortKey(cityNO[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(cityName[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setCatalog(sortString.toUpperCase());
			} else {
				sortModel.setCatalog("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	final void filterData(String filterStr) {

		List<SortEntry> filterDateList = new ArrayList<SortEntry>();

		// Text typed before the reply arrives is dropped, and the reply handler does not re-apply
		// it, so the full list is shown when the data comes in.
		if (SourceDateList == null || adapter == null) {
			return;
		}

		// An empty filter sorts and shows SourceDateList itself. Otherwise the new list keeps each
		// branch whose name contains the text or whose pinyin starts with it.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortEntry sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.toPinyin(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.setItems(filterDateList);
	}

	private void onClickListener() {

	}

	/**
	 * 查询银行信息
	 */
	private void queryBankAddress() {

		// The dialog is shown only if it exists and is not already on screen.
		if (loadingDialog != null && loadingDialog.isShowing() == false) {
			loadingDialog.show();
		}

		// This local map hides the inherited paras field inside this method.
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("TRDE_CODE", OAPPMCA1.M143);
		paras.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		paras.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		paras.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		// TOKEN_ID is computed from the REQTIME value just stored, so REQTIME has to be put first.
		paras.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
				paras.get("REQTIME")));
		paras.put("BANK_CD", mCORP_ORG);
		paras.put("CITY_CD", mCITY_CD);
		paras.put("KEY_WORD", mKEY_WORD);

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M143, paras,
				new InvokeCallback() {
					@Override
					public void execute(Object map) {
						// The dialog is hidden before the reply is checked, so it goes away
						// whatever the outcome.
						if (loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
						if (map != null) {
							@SuppressWarnings("unchecked")
							Map<String, Object> mapResult = (Map<String, Object>) map;
							// Any return code other than MCA00000 shows the RETURNCON text from
							// the reply as a toast.
							if (HttpCode.MCA00000.equals(mapResult
									.get(HttpCode.RETURNCODE))) {
								// A successful reply without REC leaves SourceDateList and the
								// adapter null, so the list stays empty.
								if (mapResult.containsKey("REC")) {

									@SuppressWarnings("unchecked")
									List<Map<String, String>> mAddrerssList = (List<Map<String, String>>) mapResult
											.get("REC");

									addressNO = new String[mAddrerssList.size()];
									addressName = new String[mAddrerssList
											.size()];
									// Element i of REC supplies LBNK_NO as the code and LBNK_NM as
									// the name, keeping both arrays aligned for filledData.
									for (int i = 0; i < mAddrerssList.size(); i++) {
										String bankNo = mAddrerssList.get(i)
												.get("LBNK_NO");
										String bankName = mAddrerssList.get(i)
												.get("LBNK_NM");
										addressNO[i] = bankNo;
										addressName[i] = bankName;
									}
									SourceDateList = filledData(addressName,
											addressNO);
									// 根据a-z进行排序源数据
									Collections.sort(SourceDateList,
											pinyinComparator);
									// Each successful reply replaces the adapter with a new one on
									// the fresh list.
									adapter = new SortedListAdapter(
											ListOpenBankAdressActivity.this,
											SourceDateList);
									sortListView.setAdapter(adapter);
								}
							} else {
								ApplicationEx.getInstance().showToast(
										mapResult.get(HttpCode.RETURNCON)
												.toString());
							}
						} else {
							// A null result is treated as a network failure, and the user is asked
							// to check the connection.
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}

				});
	}
}
