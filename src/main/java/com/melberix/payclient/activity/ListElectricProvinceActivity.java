/*
 * Lets the user pick a province from ProvinceAndCity.getList, sorted by pinyin, with a letter side
 * bar for jumping through the list. Choosing a row puts its name and code into the inherited paras
 * bundle and starts ListOpenBankCityActivity with request code 146. When that screen returns
 * result code 146, onActivityResult forwards its Intent with the same code and closes. In this way
 * a choice made further down the chain reaches this screen's caller.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.common.CharacterParser;
import com.melberix.payclient.common.SortEntry;
import com.melberix.payclient.common.SortKeyComparator;
import com.melberix.payclient.common.SortedListAdapter;
import com.melberix.payclient.components.SideBar;
import com.melberix.payclient.components.SideBar.OnTouchingLetterChangedListener;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.ProvinceAndCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListElectricProvinceActivity extends Base2Activity {
	private CharacterParser characterParser;
	private List<SortEntry> SourceDateList;
	private SideBar sideBar;
	private TextView dialog;
	SortedListAdapter adapter;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private SortKeyComparator pinyinComparator;
	private String[] provinceNO;
	private String[] provinceName;
	String mProvince;
	String mProvinceNumber;
	ListView sortListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.list_grid_bank_province);

		ActivityList.activityList.add(this);
		initData();
		initView();
		onClickListener();
	}

	private void initData() {

	}

	public void initView() {
		this.setTitleText("省份选择");
		this.initActionBar();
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

				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				mProvince = ((SortEntry) adapter
						.getItem(position)).getName();
				mProvinceNumber = ((SortEntry) adapter
						.getItem(position)).getSortKey();

				// The same inherited bundle is reused on every tap, so picking another row after
				// coming back overwrites both keys.
				paras.putString("Province", mProvince);
				paras.putString("ProvinceNumber", mProvinceNumber);

				// What comes back is matched by result code 146 in onActivityResult, not by this
				// request code.
				invokeActivity(ListOpenBankCityActivity.class,
						null, paras,
						146);
			}
		});
		// Has to follow the assignment of sortListView, because it sets the adapter on that view.
		queryBankProvince();

	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortEntry> filledData(String[] cityName,
			String[] cityNO) {
		List<SortEntry> mSortList = new ArrayList<SortEntry>();

		for (int i = 0; i < cityName.length; i++) {
			SortEntry sortModel = new SortEntry();
			sortModel.setName(cityName[i]);
			sortModel.setSortKey(cityNO[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(cityName[i]);
			// The catalog is the first pinyin letter in upper case, e.g. a name whose pinyin
			// starts with "s" goes under "S"; anything other than A–Z goes under "#".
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


	private void onClickListener() {

	}

	/**
	 * 查询省份信息
	 */
	private void queryBankProvince() {

		// Unlike the bank screens, this list has no filter box, so SourceDateList is only ever
		// shown in full.
		ArrayList<ProvinceAndCity> cityList = ProvinceAndCity.getList();
		this.provinceNO = new String[cityList.size()];
		this.provinceName = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			ProvinceAndCity item = cityList.get(i);
			this.provinceNO[i] = item.getCodeString();
			this.provinceName[i] = item.getNameString();
		}
		SourceDateList = filledData(this.provinceName, this.provinceNO);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);

		adapter = new SortedListAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including the one a back press gives, keeps this screen open so
		// the user can choose again.
		if (146 == resultCode) {
			setResult(146, data);
			finish();
		}
	}

}
