/*
 * Shows the user's coupons in a list with three status tabs (unused, expired, used), fetched page
 * by page from the server. Checking a tab clears the list, sets YHQ_TYPE and calls http(), which
 * appends the response to mList_Data and updates the tab counts. TicketAdapter draws each coupon
 * and styles it from the current YHQ_TYPE, and tapping a coupon opens its link in WebViewActivity.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.bean.YHQBean;
import com.brinovan.app.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class YHQActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private AbPullToRefreshView mPullToRefreshView;

	private ListView mListView;
	private TicketAdapter mAdapter;

	private View VIEW_NO_DATA;
	private TextView VIEW_NO_DATA_TXT;
	private ImageView VIEW_NO_DATA_IMG;

	/**
	 * Shared by the adapter, the refresh handlers and http(); it is only ever appended to or
	 * cleared, on the UI thread.
	 */
	private List<YHQBean.Coupons> mList_Data = new ArrayList<YHQBean.Coupons>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhq_list);
		findViewById(R.id.back).setOnClickListener(this) ;
		initView();
	}

	private void initView() {
		VIEW_NO_DATA=findViewById(R.id.no_data);
		VIEW_NO_DATA_TXT=(TextView)findViewById(R.id.no_data_txt);
		VIEW_NO_DATA_IMG =(ImageView)findViewById(R.id.no_data_img);
		VIEW_NO_DATA_TXT.setText("无该优惠券") ;
		mPullToRefreshView= (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		
		//设置下拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// A pull-down restarts at page 1 with an empty list; a pull-up loads the next page
				// and appends to it.
				PAGE = 1 ;
				mList_Data.clear();
				http() ;
			}
		});
		//设置上拉加载
		mPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				PAGE ++ ;
				http();
			}
		});
		// Both gestures are switched off here, so the two listeners above are not reached through
		// pulls while these stay disabled.
		mPullToRefreshView.setLoadMoreEnable(false);
		mPullToRefreshView.setPullRefreshEnable(false);

		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));
		mAdapter = new TicketAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		rb_UnUse = (RadioButton) findViewById(R.id.YHQ_radio_UnUse);
		rb_Expire = (RadioButton) findViewById(R.id.YHQ_radio_Expire);
		rb_Used = (RadioButton) findViewById(R.id.YHQ_radio_Used);
		rb_UnUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Each tab clears the list and redraws it before the request, so rows from the
					// previous status never show under the new tab.
					mList_Data.clear();
					mAdapter.notifyDataSetChanged();
					YHQ_TYPE = 1;
					http();
				}
			}
		});
		rb_Expire.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mList_Data.clear();
					mAdapter.notifyDataSetChanged();
					YHQ_TYPE = 2;
					http();
				}
			}
		});
		rb_Used.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mList_Data.clear();
					mAdapter.notifyDataSetChanged();
					YHQ_TYPE = 3;
					http();
				}
			}
		});
		// Starts the first load through the listener above, which fires when this call changes the
		// checked state.
		rb_UnUse.setChecked(true);
	}
	
	private RadioButton rb_UnUse;
	private RadioButton rb_Expire;
	private RadioButton rb_Used;
	/**
	 * Read both for the request and by TicketAdapter to choose row styling, so rows always follow
	 * the tab that is selected now.
	 */
	private int YHQ_TYPE = 1; // 1未使用 2 已过期3 已使用

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the coupon's href in the in-app browser, which adds the login ticket to it;
		// coupons without an href do nothing when tapped.
		String url = mList_Data.get(position).getHref() ;
		Log.i("wang", "yhq href is " + url);
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Next page to fetch; the pull handlers change it, and switching tabs does not reset it.
	 */
	private int PAGE = 1;
	private void http() {
		loading();
		// Captures the tab at request time so that a late response for a tab the user has left is
		// dropped.
		final int type = YHQ_TYPE;
		HttpUtils.YHQ_List(this, PAGE,YHQ_TYPE, new Response.Listener<YHQBean>() {
			@Override
			public void onResponse(YHQBean response) {
				// The dialog is closed even for dropped responses so it never stays on screen
				// after a tab switch.
				destroyDialog();
				if (type != YHQ_TYPE) {
					return;
				}
				if (response.getResult() == 1) {
					YHQBean.Count count = response.getData().getCount_list() ;
					// Each response updates all three tab labels with the server's counts,
					// whichever tab was requested.
					rb_UnUse.setText("未使用"+count.getNotuse());
					rb_Expire.setText("已过期 "+count.getExpire());
					rb_Used.setText("已使用"+count.getUsed());
					
					// Appends rather than replaces, so callers must clear mList_Data first when
					// starting over.
					mList_Data.addAll(response.getData().getList());
					if (mList_Data.size()==0) {
						VIEW_NO_DATA.setVisibility(View.VISIBLE) ;
					}else {
						VIEW_NO_DATA.setVisibility(View.GONE) ;
					}
					mPullToRefreshView.onHeaderRefreshFinish() ;
					mPullToRefreshView.onFooterLoadFinish() ;
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
			}
		});
	}

	private class TicketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList_Data != null ? mList_Data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList_Data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to onItemClick is not used; rows are found
			// by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			YHQBean.Coupons data = null;
			if (mList_Data != null) {
				data = mList_Data.get(position);
			}
			if (data != null) {
				// A new row is inflated on each call and convertView is ignored, so the binding
				// below always starts from a fresh layout.
				view = getLayoutInflater().inflate(R.layout.item_yhq, null);

				TextView use= (TextView) view.findViewById(R.id.use) ;
				RelativeLayout bg_yhq = (RelativeLayout) view.findViewById(R.id.bg_yhq) ;
				
				TextView tv_money = (TextView) view.findViewById(R.id.item_ticket_tv_money);
				TextView tv_title = (TextView) view.findViewById(R.id.item_ticket_tv_title);
				TextView tv_start_time = (TextView) view.findViewById(R.id.start_time);
				TextView tv_end_time = (TextView) view.findViewById(R.id.end_time);

				tv_money.setText("￥"+data.getCou_price()) ;
				tv_title.setText(data.getCou_title());
				tv_start_time.setText(data.getStart_time()) ;
				tv_end_time.setText(data.getEnd_time());
				
				// Unused coupons get the active background and orange text; expired and used ones
				// share the grey style.
				switch (YHQ_TYPE) {
				case 1:
					bg_yhq.setBackgroundResource(R.drawable.bg_yhq_use);
					use.setTextColor(Color.parseColor("#fe5400"));
					break;
				case 2:
					bg_yhq.setBackgroundResource(R.drawable.bg_yhq_unuse);
					use.setTextColor(Color.parseColor("#b3b3b3"));
					break;
				case 3:
					bg_yhq.setBackgroundResource(R.drawable.bg_yhq_unuse);
					use.setTextColor(Color.parseColor("#b3b3b3"));
					break;
				}
			}
			return view;
		}
	}
}
