/*
 * Shows a category screen whose title comes from the "title" intent extra, with "默认分类" used when
 * the extra is missing or empty, and a back button that finishes the activity. The grid below the
 * title always has 14 cells, each inflated from R.layout.item_grid with no data bound.
 */
package com.brinovan.app.youkas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinovan.app.R;

public class SortTwoLevelActivity extends BaseActivity {

	private TextView mTitle;
	private GridView mGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_base);
		findview();
	}

	private void findview() {
		String title = getIntent().getStringExtra("title");
		ImageButton mIbBack = (ImageButton)findViewById(R.id.sort_back);
		mIbBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.sort_base_tv_title);
		if(!TextUtils.isEmpty(title)){
			mTitle.setText(title);
		}else{
			mTitle.setText("默认分类");
		}
		mGridView = (GridView) findViewById(R.id.sort_base_gridview);
		mGridView.setAdapter(new MyGridAdapter());
	}
	
	
	private class MyGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The cell count is fixed and does not depend on any data; getItem returns null and
			// every item id is 0.
			return 14;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on each call, convertView is not reused, and position does
			// not change the content.
			View rootview = View.inflate(getApplicationContext(), R.layout.item_grid, null);
			return rootview;
		}
		
		
		
	}
	 
	
	
	
}
