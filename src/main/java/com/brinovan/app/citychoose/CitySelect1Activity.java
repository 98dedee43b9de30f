/*
 * Walks the user through three lists in one ListView: provinces, then that province's cities, then
 * that city's districts. All of them are read once from a raw text resource into nested ordered
 * maps. mProvince and mCity record the level: both null shows provinces, only mProvince set shows
 * cities, and both set shows districts. A tap moves one level down and back moves one level up;
 * tapping a district ends the activity with the chosen City.
 */
package com.brinovan.app.citychoose;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.MeBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择省、市、区县（数据 res/raw/city_data.txt，每行“省/市: 区 区 …”）；
 * 选完区县后以结果码 8 返回 extra "city"（City）。
 */
public class CitySelect1Activity extends MeBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Maps province to city to district list, kept in file order by LinkedHashMap.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<String>>> mData = new LinkedHashMap<>();
	private String mProvince, mCity;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected View initContentView() {
		readData();
		mListView = new ListView(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The title bar back button goes through onBackPressed, so it steps back one level instead
		// of always closing.
		findViewById(R.id.base_ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return mListView;
	}

	@Override
	protected void initData() {
		show("选择省份", new ArrayList<String>(mData.keySet()));
		// 从当前所在省份开始
		City current = getIntent().getParcelableExtra("city");
		if (current != null && current.getProvince() != null) {
			// getPosition gives -1 for a province not in the list, so max keeps the selection at
			// the top.
			mListView.setSelection(Math.max(0, mAdapter.getPosition(current.getProvince())));
		}
	}

	/**
	 * Parses lines like "P/C: d1 d2" into province P, city C and districts [d1, d2]. Repeated
	 * provinces are merged, and a repeated city replaces its earlier list.
	 */
	private void readData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.city_data), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int slash = line.indexOf('/'), colon = line.indexOf(':');
				// colon is -1 when missing, which is also below slash, so this one test skips
				// lines with no colon and lines whose colon comes before the slash.
				if (slash < 0 || colon < slash) {
					continue;
				}
				String province = line.substring(0, slash);
				if (!mData.containsKey(province)) {
					mData.put(province, new LinkedHashMap<String, List<String>>());
				}
				List<String> districts = new ArrayList<String>();
				for (String d : line.substring(colon + 1).trim().split("\\s+")) {
					districts.add(d);
				}
				mData.get(province).put(line.substring(slash + 1, colon), districts);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the list contents and scrolls back to the first row for each level.
	 */
	private void show(String title, List<String> names) {
		setTitle(title);
		mAdapter.clear();
		mAdapter.addAll(names);
		mListView.setSelection(0);
	}

	/**
	 * Which of mProvince and mCity are still null decides the level. At the last level the tapped
	 * name is the district, and the result goes back with code 8.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = mAdapter.getItem(position);
		if (mProvince == null) {
			mProvince = name;
			show("选择城市", new ArrayList<String>(mData.get(mProvince).keySet()));
		} else if (mCity == null) {
			mCity = name;
			show("选择区县", mData.get(mProvince).get(mCity));
		} else {
			City city = new City();
			city.setProvince(mProvince);
			city.setCity(mCity);
			city.setDistrict(name);
			setResult(8, new Intent().putExtra("city", city));
			finish();
		}
	}

	/**
	 * Clears the deepest chosen level and shows the list above it; only at the province level does
	 * back close the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mCity != null) {
			mCity = null;
			show("选择城市", new ArrayList<String>(mData.get(mProvince).keySet()));
		} else if (mProvince != null) {
			mProvince = null;
			show("选择省份", new ArrayList<String>(mData.keySet()));
		} else {
			finish();
		}
	}
}
