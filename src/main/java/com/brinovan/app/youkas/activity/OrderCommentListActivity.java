/*
 * Shows a paged list of goods from an order that still need a review and opens the review screen
 * for one of them. Http() asks for page PAGE of SIZE rows for order_sn and appends the rows to
 * mList_Data, which the inner adapter reads directly by position. Pulling down restarts at page 1
 * with an emptied list, and pulling up asks for the next page. Tapping a row's button stores that
 * row in mOP_Data and starts OrderCommentsActivity. When that screen returns result 272, the
 * stored row is dropped and 257 is set as this screen's own result.
 */
package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.order.Order_CommentLisBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单评价列表
 */
public class OrderCommentListActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/** TopView */
	private String order_sn = "";
	private Order_ListBean.Sub_Info mSub;

	/** View */
	private AbPullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private OrderAdapter mAdapter;
	private Order_CommentLisBean.Data mOP_Data;
	private View VIEW_NO_DATA;
	private TextView VIEW_NO_DATA_TXT;
	private ImageView VIEW_NO_DATA_IMG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		findViewById(R.id.back).setOnClickListener(this);

		this.order_sn = getIntent().getStringExtra("order_sn");
		this.mSub = (Order_ListBean.Sub_Info) getIntent().getSerializableExtra("order_sub");
		// When StringUtil.isEmpty reports the number as empty, it is replaced by an empty string
		// before being sent with every page request.
		if (StringUtil.isEmpty(order_sn))
			order_sn = "";

		((TextView) findViewById(R.id.title)).setText("评价中心");

		initView();
		Http();
	}

	private void initView() {
		mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);
		// Both directions stay enabled: a header refresh restarts at page 1 and a footer load
		// fetches the next page.
		mPullToRefreshView.setLoadMoreEnable(true);
		mPullToRefreshView.setPullRefreshEnable(true);

		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));
		mAdapter = new OrderAdapter(OrderCommentListActivity.this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		VIEW_NO_DATA = findViewById(R.id.no_data);
		VIEW_NO_DATA_TXT = (TextView) findViewById(R.id.no_data_txt);
		VIEW_NO_DATA_IMG = (ImageView) findViewById(R.id.no_data_img);
		VIEW_NO_DATA_TXT.setText("暂无未评价商品");
		VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_order);
	}

	/** onClick */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page is advanced before the request is sent. Both the non-1 result branch and the
		// error handler step it back, so the next pull asks for the same page again.
		PAGE++;
		Http();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		this.PAGE = 1;
		// The rows are cleared and the adapter notified before the request starts, so the ListView
		// never reads positions that have just been removed.
		mList_Data.clear();
		mAdapter.notifyDataSetChanged();
		Http();
	}

	/**
	 * Pages are counted from 1. With SIZE 10, loading pages 1 and 2 leaves at most 20 rows in
	 * mList_Data.
	 */
	private int PAGE = 1;
	private int SIZE = 10;
	/**
	 * Shared by the loader, the adapter and onActivityResult; every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<Order_CommentLisBean.Data> mList_Data = new ArrayList<Order_CommentLisBean.Data>();

	private void Http() {
		loading();
		HttpUtils.Order_Comment_List(this, PAGE, SIZE, order_sn, new Response.Listener<Order_CommentLisBean>() {
			@Override
			public void onResponse(Order_CommentLisBean response) {
				destroyDialog();
				Log.e(TAG, response.toString());
				// Only a result of 1 adds rows and updates the empty view. Any other result steps a
				// load-more page back; both end the pull indicators.
				if (response.getResult() == 1) {

					// Rows are appended, not replaced, so earlier pages stay visible; only a
					// header refresh empties the list.
					mList_Data.addAll(response.getData());
					mAdapter.notifyDataSetChanged();
					mPullToRefreshView.onFooterLoadFinish();
					mPullToRefreshView.onHeaderRefreshFinish();

					// The empty view is judged on the merged list, so an empty later page does not
					// hide rows that are already loaded.
					if (mList_Data.size() == 0) {
						VIEW_NO_DATA.setVisibility(View.VISIBLE);
					} else {
						VIEW_NO_DATA.setVisibility(View.GONE);
					}

				} else {
					if (PAGE > 1) {
						PAGE--;
					}
					mPullToRefreshView.onFooterLoadFinish();
					mPullToRefreshView.onHeaderRefreshFinish();
				}

			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Both pull indicators are stopped on failure so the view can be pulled again, and a
				// failed later page is asked again on the next load.
				destroyDialog();
				if (PAGE > 1) {
					PAGE--;
				}
				mPullToRefreshView.onFooterLoadFinish();
				mPullToRefreshView.onHeaderRefreshFinish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 272:
			// mOP_Data is the row whose button was last tapped. It is removed by equals, so with
			// rows [A, B, C] and B reviewed, the list becomes [A, C].
			mList_Data.remove(mOP_Data);
			mAdapter.notifyDataSetChanged();
			if (mList_Data.size() == 0) {
				VIEW_NO_DATA.setVisibility(View.VISIBLE);
				// 257 is set in both branches, so the caller is told whether or not rows remain.
				setResult(257);
			} else {
				VIEW_NO_DATA.setVisibility(View.GONE);
				setResult(257);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Counts and binds straight from the activity's mList_Data rather than from its own copy;
	 * getItem returns null.
	 */
	public class OrderAdapter extends BaseAdapter {
		private Context mContext;

		public OrderAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return mList_Data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView txt;
			ImageView img;
			Button btn;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_comment_list, null);
				holder = new ViewHolder();

				holder.txt = (TextView) convertView.findViewById(R.id.item_orderComment_txt);
				holder.img = (ImageView) convertView.findViewById(R.id.item_orderComment_img);
				holder.btn = (Button) convertView.findViewById(R.id.item_orderComment_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt.setText(mList_Data.get(position).getGoods_name());
			BrinovanApplication.imageLoader.displayImage(mList_Data.get(position).getGoods_thumb(), holder.img,
					BrinovanApplication.options);
			// The listener is set again on every bind, so a recycled row's button always opens the
			// row at its current position.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderCommentListActivity.this, OrderCommentsActivity.class);
					// Stored before the review screen starts, so onActivityResult knows which row
					// to remove.
					mOP_Data = mList_Data.get(position);
					intent.putExtra("order_sn", mList_Data.get(position).getOrder_sn());
					intent.putExtra("goods_id", mList_Data.get(position).getGoods_id());
					intent.putExtra("goods_name", mList_Data.get(position).getGoods_name());
					intent.putExtra("goods_img", mList_Data.get(position).getGoods_thumb());
					intent.putExtra("goods_product_id", mList_Data.get(position).product_id);
					// This passes 256 as the request code, but onActivityResult selects its case
					// by the result code alone.
					startActivityForResult(intent, 256);
				}
			});

			return convertView;
		}
	}

}
