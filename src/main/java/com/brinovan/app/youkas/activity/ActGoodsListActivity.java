/*
 * Lists the goods of one promotion, given by the ActInfo intent extra, in a grid that pages in
 * more items through the pull view's footer. http_search sends the request with param_page and
 * posts the outcome to mHandler: the returned list with INIT_SUCCESS or LOADMORE_SUCCESS on result
 * 1, or NO_MORE_DATA on result 0. The handler then replaces or extends mDataPool, which
 * MyGridAdapter reads. Each cell shows one goods item with prices, flag and badges and opens
 * GoodsDetailActivity for it.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.cart.Cart_ListBean;
import com.brinovan.app.bean.main.NewGoodsBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ActGoodsListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Values for Message.what; the caller's choice of INIT_SUCCESS or LOADMORE_SUCCESS travels
	 * through http_search and decides whether the handler replaces or appends.
	 */
	private static final int NO_MORE_DATA = -1;
	private static final int INIT_SUCCESS = 0;
	private static final int LOADMORE_SUCCESS = 1;
	/**
	 * Default order and sort strings sent with every request; no shown code changes them.
	 */
	private static final String RENQI = "1";
	private static final String DESC = "0";
	/**
	 * Intent extra keys: callers put the ActInfo as a Serializable under the first and the
	 * reminder text under the second.
	 */
	public static final String KEY_ACT_INFO = "key_act_info";
	public static final String KEY_ACT_INFO_TEXT = "key_act_info_text";
	private Cart_ListBean.ActInfo actInfo;
	private String cangRemindInfoText;
	private GridView mGridView;
	private TextView tag;
	private MyGridAdapter myGridAdapter;
	private List<NewGoodsBean.Data> mDataPool;
	private String param_order = RENQI;
	private String param_sort = DESC;
	/**
	 * Page number sent with each request; page 1 is the only one that shows the loading dialog.
	 */
	private int param_page = 1;
	private AbPullToRefreshView mPullToRefresh;
	private TextView cangRemindInfo;
	private Cart_ListBean.Data cData;
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper,
	 * where it changes the views and mDataPool.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Result 0 on any page shows "没有更多了" and turns off footer loading.
			case NO_MORE_DATA:
				Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
				mPullToRefresh.setLoadMoreEnable(false);
				break;
			case INIT_SUCCESS:
				// The first page replaces the pool; the adapter is attached only here, so the grid
				// stays empty until a first result of 1 arrives.
				mDataPool.clear();
				mDataPool.addAll((ArrayList<NewGoodsBean.Data>) msg.obj);
				mGridView.setAdapter(myGridAdapter);
				// Fewer than 10 items on the first page, for example 7, turns off footer loading.
				if(mDataPool.size()<10){
					mPullToRefresh.setLoadMoreEnable(false);
				}
				break;
			case LOADMORE_SUCCESS:
				mDataPool.addAll((ArrayList<NewGoodsBean.Data>) msg.obj);
				myGridAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_goods_list);
		
		// Required extra: initView reads act_name and http_search reads act_id from it.
		actInfo = (Cart_ListBean.ActInfo) getIntent().getSerializableExtra(KEY_ACT_INFO);
		cangRemindInfoText = getIntent().getStringExtra(KEY_ACT_INFO_TEXT);
		mDataPool=new ArrayList<NewGoodsBean.Data>();
		
		initView();
		initData();
	}


	private void initView() {
		tag = (TextView) findViewById(R.id.bg_rect_red);
		cangRemindInfo = (TextView) findViewById(R.id.cang_remind_info_tv);
		findViewById(R.id.back).setOnClickListener(this);
		TextView titleTv = ((TextView) findViewById(R.id.title));
		titleTv.setText(actInfo.act_name);
		cangRemindInfo.setText(cangRemindInfoText);
		mPullToRefresh = (AbPullToRefreshView) findViewById(R.id.goods_list_pullrefresh);
		mPullToRefresh.setPullRefreshEnable(false);
		mPullToRefresh.setOnFooterLoadListener(new LoadMoreListener());
		mGridView = (GridView) findViewById(R.id.goodsDetail_gridView);
		myGridAdapter = new MyGridAdapter();
		
	}
	
	private void initData() {
		// The first page is requested with empty wms_id and country_type filters.
		http_search(param_order,param_sort,"","",INIT_SUCCESS);
	}
	
	


	private class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mDataPool != null) ? mDataPool.size() : 0;
		}

		@Override
		public NewGoodsBean.Data getItem(int i) {
			return mDataPool.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			MyHolder myHolder;
			// A new cell inflates item_grid and caches its views in a MyHolder tag; recycled cells
			// reuse that holder.
			if (view == null) {
				myHolder = new MyHolder();
				view = View.inflate(ActGoodsListActivity.this, R.layout.item_grid, null);
				myHolder.goods_pic = (ImageView) view.findViewById(R.id.goods_pic);
				myHolder.goods_info = (TextView) view.findViewById(R.id.goods_info);
				myHolder.promot_price = (TextView) view.findViewById(R.id.item_newgoods_now_price);
				myHolder.market_price = (TextView) view.findViewById(R.id.item_newgoods_market_price);
				myHolder.img_flag = (ImageView) view.findViewById(R.id.item_newgoods_flag);

                myHolder.tagAct = (Button) view.findViewById(R.id.tag_act);

                myHolder.tag1 = (Button) view.findViewById(R.id.tag1);
                myHolder.tag2 = (ImageView) view.findViewById(R.id.tag2);
                myHolder.tag3 = (ImageView) view.findViewById(R.id.tag3);
                myHolder.tag4 = (ImageView) view.findViewById(R.id.tag4);
                myHolder.tagTehui = (ImageView) view.findViewById(R.id.tag_tehui);


				view.setTag(myHolder);
			} else {
				myHolder = (MyHolder) view.getTag();
			}

			final NewGoodsBean.Data data = mDataPool.get(i);
			BrinovanApplication.imageLoader.displayImage(data.getGoods_thumb(), myHolder.goods_pic, BrinovanApplication.options);
			BrinovanApplication.imageLoader.displayImage(data.getCountry_img(), myHolder.img_flag, BrinovanApplication.options);
			String name = "";
			// The title is HTML: with virtual_name "A" and goods name "B" it becomes "A | "
			// followed by "B" in black; without virtual_name only the black name is shown.
			if(!TextUtils.isEmpty(data.virtual_name)) {
				name = data.virtual_name + " | <font color=\"#000000\">" +  data.getGoods_name();
			}else {
				name = "<font color=\"#000000\">" + data.getGoods_name();
			}
			myHolder.goods_info.setText(Html.fromHtml(name));

			myHolder.promot_price.setText("¥" + data.getShop_price());
			myHolder.market_price.setText("¥" + data.getMarket_price());
            // Built on every bind, so a recycled cell's click listener always opens the goods at
            // its current position.
            final Intent intent = new Intent(ActGoodsListActivity.this, GoodsDetailActivity.class);
            intent.putExtra(Constant.GOODS_ID, data.getGoods_id());
            //点击进入商品详情
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });

			// Each badge shows only when its field equals "1"; null or any other value hides it
			// with GONE.
			if("1".equals(data.zt_sales)){
				myHolder.tagTehui.setVisibility(View.VISIBLE);
			}else{
				myHolder.tagTehui.setVisibility(View.GONE);
			}

			myHolder.tag1.setText(data.wms_name);
			if("1".equals(data.is_promote)){
				myHolder.tag2.setVisibility(View.VISIBLE);
			}else{
				myHolder.tag2.setVisibility(View.GONE);
			}

			if("1".equals(data.is_app_sales)){
				myHolder.tag3.setVisibility(View.VISIBLE);
			}else{
				myHolder.tag3.setVisibility(View.GONE);
			}

			if("1".equals(data.free_fee)){
				myHolder.tag4.setVisibility(View.VISIBLE);
			}else{
				myHolder.tag4.setVisibility(View.GONE);
			}

			//判断活动标签是否显示
			if(!TextUtils.isEmpty(data.act_name)){
				myHolder.tagAct.setVisibility(View.VISIBLE);
				myHolder.tagAct.setText(data.act_name);
			}else{
				// INVISIBLE keeps the tag's space, unlike GONE used for the other badges.
				myHolder.tagAct.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

    private class MyHolder {
        private TextView goods_info, promot_price, market_price;
        private ImageView goods_pic, img_flag;
        private Button tagAct;
        private Button tag1;
        private ImageView tag2, tag3, tag4, tagTehui;

    }

	private class LoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {
		@Override
		public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
			// The page is incremented before the request and steps back on error.
			param_page++;
			// cData 未赋值时与首次加载一样传空条件
			String wmsId = cData != null ? cData.getWms_id() : "";
			String countryType = cData != null ? cData.getCountry_type() : "";
			http_search(param_order, param_sort,wmsId,countryType,LOADMORE_SUCCESS);
		}
	}
	/**
	 * message is only passed on to the handler and the error path; it does not change the request
	 * itself.
	 */
	private void http_search(String order, String sort,String wms_id,String country_type,final int message) {
		if (param_page ==1) {
			loading();
		}
		// sort and order are handed to searchGoodsByType in that order, the reverse of this
		// method's parameter order.
		HttpUtils.searchGoodsByType(ActGoodsListActivity.this,actInfo.act_id,sort, order, param_page,
				2, wms_id, country_type, new Response.Listener<NewGoodsBean>() {
			@Override
			public void onResponse(NewGoodsBean response) {
				// The indicators and the dialog are closed before the result is checked, so none
				// stays open whatever the server returns.
				mPullToRefresh.onFooterLoadFinish();
				mPullToRefresh.onHeaderRefreshFinish();
				destroyDialog();
				LogUtils.d("搜索的结果：" + response.toString());
				// Any result other than 1 or 0 is dropped without a message.
				if (response.getResult() == 1) {
					Message msg = mHandler.obtainMessage();
					msg.what = message;
					List<NewGoodsBean.Data> goodList = new ArrayList<NewGoodsBean.Data>();
					goodList = response.getData();
					// The handler casts obj to ArrayList, so getData must return one.
					msg.obj = goodList;
					mHandler.sendMessage(msg);
				}else if(response.getResult()==0){
					mHandler.sendEmptyMessage(NO_MORE_DATA);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefresh.onFooterLoadFinish();
				mPullToRefresh.onHeaderRefreshFinish();
				destroyDialog();
				// Example: a failed request for page 3 puts param_page back to 2, so the next
				// footer load asks for page 3 again; page 1 is never decremented.
				if (message == LOADMORE_SUCCESS && param_page > 1) {
					param_page--;
				}
				// Only parse errors show their errorInfo in a toast; other VolleyErrors just close
				// the indicators.
				if (error instanceof ParseError) {
					ToastUtil.showText(ActGoodsListActivity.this, ((ParseError) error).errorInfo);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
