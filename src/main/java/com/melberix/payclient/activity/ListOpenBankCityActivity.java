package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melberix.payclient.common.CharacterParser;
import com.melberix.payclient.common.SortEntry;
import com.melberix.payclient.common.SortKeyComparator;
import com.melberix.payclient.common.SortedListAdapter;
import com.melberix.payclient.model.ActivityList;
import com.mishuapay.merchantandroidclient.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * 城市选择：列出所选省份的城市（assets/city.json，按省份代码分组），
 * 选中后以 146 返回城市、城市代码及省份、省份代码
 */
public class ListOpenBankCityActivity extends Base2Activity {
	SortedListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_grid_bank_city);
		ActivityList.activityList.add(this);
		setTitleText("城市选择");
		initActionBar();
		List<SortEntry> cities = new ArrayList<SortEntry>();
		try (InputStream in = getAssets().open("city.json")) {
			JSONArray list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray(paras.getString("ProvinceNumber"));
			for (int i = 0; i < list.length(); i++) {
				SortEntry city = new SortEntry();
				city.setSortKey(list.getJSONArray(i).getString(0));
				city.setName(list.getJSONArray(i).getString(1));
				String letter = CharacterParser.getInstance().toPinyin(city.getName()).substring(0, 1).toUpperCase();
				city.setCatalog(letter.matches("[A-Z]") ? letter : "#");
				cities.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(cities, new SortKeyComparator());
		adapter = new SortedListAdapter(this, cities);
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SortEntry city = (SortEntry) adapter.getItem(position);
				Intent data = new Intent();
				data.putExtras(paras);
				data.putExtra("City", city.getName());
				data.putExtra("CityNumber", city.getSortKey());
				setResult(146, data);
				finish();
			}
		});
	}
}
