/*
 * Shows a one-level category list in which exactly one position is drawn with the selected
 * background. The highlight state lives in a static map keyed by position, so it is shared by
 * every instance. Construction marks position 0 as selected, and testwork moves the selection to
 * another position and redraws the list. bindItemView reads the map for each row to choose its
 * background.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.TabCatBean;

import java.util.HashMap;
import java.util.List;

public class SortAda extends BaseAda<TabCatBean.Data.CateList> {
	int ones;
	private List<TabCatBean.Data.CateList> mOneSortDatas;
	/**
	 * Being static, every new adapter overwrites the entries for its own positions, and
	 * getIsClicked hands out this same shared map.
	 */
	public static HashMap<Integer, Boolean> isClicked = new HashMap<Integer, Boolean>(); // 用来集合 变色位置

	public SortAda(Context context, List<TabCatBean.Data.CateList> mOneSortData) {
		super(context);
		this.mOneSortDatas = mOneSortData;
		initData();
	}
/**
 * Fills one entry per category so that bindItemView finds a value for each position; position 0
 * starts highlighted.
 */
private void initData(){
	for (int i = 0; i < mOneSortDatas.size(); i++) {
		if (i == 0) {
			isClicked.put(i, true);
		} else {
			isClicked.put(i, false);
		}
	}
}

	public HashMap<Integer, Boolean> getIsClicked() {
		return isClicked;
	}

	@Override
	public View bindItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses its holder from the tag; only a new row inflates the layout and
		// looks up the text view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sort_textview, null);
			viewHolder = new ViewHolder();
			viewHolder.sort_textView = (TextView) convertView.findViewById(R.id.one_sort_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TabCatBean.Data.CateList data_sort = getItem(position);
		viewHolder.sort_textView.setText(data_sort.cat_name);
		// The background is set in both branches because a recycled row may still carry the other
		// state.
		if (isClicked.get(position)) {
			viewHolder.sort_textView.setBackgroundResource(R.drawable.sort_bg_select);
		} else {
			viewHolder.sort_textView.setBackgroundResource(R.drawable.sort_bg_normal);
		}

		return convertView;
	}

	/**
	 * Stores the index and sets only that position true. An index outside the list leaves every
	 * position false, so no row is highlighted.
	 */
	public void testwork(int one) {
		ones = one;
		for (int i = 0; i < mOneSortDatas.size(); i++) {
			if (i == one) {
				isClicked.put(i, true);
			} else {
				isClicked.put(i, false);
			}
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView sort_textView;
	}

}
