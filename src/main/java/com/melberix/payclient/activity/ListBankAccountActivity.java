/*
 * Lets the user pick a bank from a local list, sorted by the pinyin of each name, with a letter
 * side bar and a text filter. queryBankProvince copies ProvinceAndCity.getBankNoList into three
 * parallel arrays, and filledData turns them into SortEntry rows that each carry a catalog letter.
 * The sorted rows become SourceDateList and the adapter's items. Side-bar touches jump to the
 * first row of a letter, and typing re-filters SourceDateList into the adapter. Tapping a row
 * returns that bank's name, code and is18 flag with result code 148, then closes the screen.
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
import com.melberix.payclient.common.CharacterParser;
import com.melberix.payclient.common.SortEntry;
import com.melberix.payclient.common.SortKeyComparator;
import com.melberix.payclient.common.SortedListAdapter;
import com.melberix.payclient.components.ClearEditText;
import com.melberix.payclient.components.SideBar;
import com.melberix.payclient.components.SideBar.OnTouchingLetterChangedListener;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.ProvinceAndCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListBankAccountActivity extends Base2Activity {

	private CharacterParser characterParser;
	private List<SortEntry> SourceDateList;

	private SideBar sideBar;
	private TextView dialog;
	SortedListAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * Parallel to provinceNO and provinceName: index i in each of the three arrays describes the
	 * same bank.
	 */
	private boolean[] is18;
	boolean mIs18;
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
		// Keeps the keyboard hidden when the screen opens, even though a filter box is shown.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.list_grid_bank_province);

		ActivityList.activityList.add(this);
		initData();
		initView();
		onClickListener();
	}

	private void initData() {

	}

	/*
	 * 初始化
	 */
	public void initView() {
		this.setTitleText("选择开户银行");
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
			// Rows are read from the adapter, not from SourceDateList, because after filtering the
			// adapter holds a sorted subset and the position refers to that subset.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				mProvince = ((SortEntry) adapter.getItem(position))
						.getName();
				mProvinceNumber = ((SortEntry) adapter.getItem(position))
						.getSortKey();
				mIs18 = ((SortEntry) adapter.getItem(position)).isSelected();
				Intent i = new Intent();
				i.putExtra("BankName", mProvince);
				i.putExtra("BankNumber", mProvinceNumber);
				i.putExtra("is18", mIs18);
				// The caller has to check for result code 148. The code is read back from the
				// entry's sort key, where filledData stored it.
				setResult(148, i);
				finish();
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setVisibility(View.VISIBLE);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Must run last in initView: it uses characterParser and pinyinComparator and sets the
		// adapter on sortListView, all of which are assigned above.
		queryBankProvince();

	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortEntry> filledData(String[] cityName,
			String[] cityNO, boolean[] is18) {
		List<SortEntry> mSortList = new ArrayList<SortEntry>();

		// cityNO and is18 must be at least as long as cityName, because they are read at the same
		// index.
		for (int i = 0; i < cityName.length; i++) {
			SortEntry sortModel = new SortEntry();
			sortModel.setName(cityName[i]);
			sortModel.setSortKey(cityNO[i]);
			sortModel.setSelected(is18[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(cityName[i]);
			// Only the first pinyin character picks the catalog: a name whose pinyin starts with
			// "z" goes under "Z", and one that starts with a digit or a symbol goes under "#".
			// substring(0, 1) needs a pinyin string that is not empty.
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

		// An empty filter reuses SourceDateList itself, so the sort below reorders the source in
		// place. Otherwise the new list keeps each entry whose name contains the typed text or
		// whose pinyin starts with it; the text is compared exactly as typed.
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
	private void queryBankProvince() {

		ArrayList<ProvinceAndCity> cityList = ProvinceAndCity
				.getBankNoList();
		// All three arrays are sized from the same list, which keeps the indices aligned for
		// filledData.
		this.provinceNO = new String[cityList.size()];
		this.provinceName = new String[cityList.size()];
		this.is18 = new boolean[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			ProvinceAndCity item = cityList.get(i);
			this.provinceNO[i] = item.getCodeString();
			this.provinceName[i] = item.getNameString();
			this.is18[i] = item.isIs18();
		}
		// After this sort the adapter is built on SourceDateList itself, so the unfiltered view
		// and the source are the same list.
		SourceDateList = filledData(this.provinceName, this.provinceNO,
				this.is18);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);

		adapter = new SortedListAdapter(this,
				SourceDateList);
		sortListView.setAdapter(adapter);
	}
}
