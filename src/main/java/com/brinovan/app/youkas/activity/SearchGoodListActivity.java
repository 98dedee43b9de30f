/*
 * Shows a product list in a GoodListFragment and lets the user narrow it with popups for
 * warehouse, category and country. The current filter is kept in fields (wms_id, keyword,
 * searchType, catnames, country_type), and every change sends all of them through
 * sgoodListFragment, which swaps in a new fragment. onCreate reads the intent extras to choose
 * which header controls appear and makes the first load. Warehouse data comes from
 * HttpUtils.searchCangku and reaches the grid through mHandler. Category data comes from
 * HttpUtils.get_sorts and is cached in data. Pull-to-refresh gestures are passed to the current
 * fragment.
 */
package com.brinovan.app.youkas.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.UI.scrollview.PullableScrollView;
import com.brinovan.app.adapter.BaseAda;
import com.brinovan.app.adapter.SortAda;
import com.brinovan.app.bean.Brand_bean;
import com.brinovan.app.bean.TabCatBean;
import com.brinovan.app.bean.main.CangKuBean;
import com.brinovan.app.bean.search.Tab_Brand;
import com.brinovan.app.fragment.GoodListFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索商品列表页面（活动页面）
 */
public class SearchGoodListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Same string that onCreate reads as the title extra at start-up.
	 */
	public static final String KEY_SEARCH_TITLE = "cate_name";
	/**
	 * Inflated again each time the category popup opens; intnView looks up both category lists
	 * inside it.
	 */
	private View mSortView;// 分类布局的View
	private ListView item_brand_list;
	private MyListView item_one_sort_list;
	private ListView item__two_sort_list;
	RelativeLayout toplayout;
	PopupWindow window;
	private Context context;
	private GridView gv;
	/**
	 * Raw position from the last first-level click, defaulting to 0; used to restore the
	 * second-level group when the category popup is reopened.
	 */
	public int indexMyOf = 0;
	private AbPullToRefreshView mPullToRefresh;
	TextView titleTv;
	private MyLoadMoreListener mLoadListener;
	private MyRefreshListener mRefreshListener;
	/**
	 * Category tree from the last get_sorts response with result 1; null until then.
	 */
	private TabCatBean.Data data;
	private List<Tab_Brand> tabBrands = new ArrayList<Tab_Brand>();
	private List<View> mList_View = new ArrayList<View>();
	private ImageView iv_goodfenlei;

	private String wms_id;
	/**
	 * Never reassigned, so every fragment load from this class passes an empty category name.
	 */
	private String catnames = "";
	private SortAda mSortAda;
	/**
	 * Set once the category request is sent; cleared when the user deselects a third-level
	 * category, so the next opening fetches again.
	 */
	private boolean ishttpPost = false;
	/**
	 * True after the user cleared a third-level selection; HideAdapter then draws every item grey
	 * instead of highlighting the match.
	 */
	private boolean isRestrue = false;
	/**
	 * Created by https and reused when the category popup is reopened.
	 */
	SecondItmeAdapter secondItemAda;
	private String url;
	TabCatBean.Data.CateList data_sort;
	private String isShopCar;
	private String isCountry;
	private PullableScrollView mScrollview;
	TextView hidetitle;
	private ListView lv_ckButtom;
	private List<CangKuBean.Data> goodList;
	private CangKuAdapter ckAdapter;
	/**
	 * Backing list for CangKuAdapter; after INIT_SUCCESS its first entry is a locally made "全部仓库"
	 * row, followed by the server's warehouses.
	 */
	private List<CangKuBean.Data> mDataPool;
	private String country_type;

	private GoodListFragment goodListFragment;

	/**
	 * Current query; picking a third-level category replaces it with that category's cat_id and
	 * sets searchType to 4, and clearing the pick restores both from the intent.
	 */
	private String keyword;
	private int searchType;

	/**
	 * Message codes for mHandler; http_searchCk copies the caller's code into msg.what on success.
	 */
	private static final int INIT_SUCCESS = 0;

	private static final int LOADMORE_SUCCESS = 1;

	private static final int NO_MORE_DATA = -1;

	/**
	 * Created with no Looper argument during activity construction, so it is bound to the main
	 * thread and can touch views from network callbacks.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_SUCCESS:
				// Rebuilds the pool from scratch, e.g. a response with 3 warehouses gives 4 rows,
				// the synthetic all-warehouses row at index 0.
				mDataPool.clear();
				CangKuBean ckb = new CangKuBean();
				CangKuBean.Data data = ckb.new Data("全部仓库");
				mDataPool.add(data);
				mDataPool.addAll((ArrayList<CangKuBean.Data>) msg.obj);
				// 更新adapter
				gv.setAdapter(ckAdapter);
				break;
			case LOADMORE_SUCCESS:
				// Appends the new rows without a synthetic row and refreshes the existing adapter
				// in place.
				mDataPool.addAll((ArrayList<CangKuBean.Data>) msg.obj);
				// 刷新
				ckAdapter.notifyDataSetChanged();
				break;
			case NO_MORE_DATA:
				// No data! TOAST
				Toast.makeText(SearchGoodListActivity.this, "没有更多了",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_good_list);
		findViewById(R.id.back).setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.title);
		hidetitle = (TextView) findViewById(R.id.hidetitle);
		ImageView titlePush = (ImageView) findViewById(R.id.titlePush);
		LinearLayout layout_titlePush = (LinearLayout) findViewById(R.id.layout_titlePush);
		
		// 分类
		iv_goodfenlei = (ImageView) findViewById(R.id.right_fl_iv);
		iv_goodfenlei.setOnClickListener(this);

		layout_titlePush.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		toplayout = (RelativeLayout) findViewById(R.id.layout_top);
		mScrollview = (PullableScrollView) findViewById(R.id.scrollview);
		mPullToRefresh = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mLoadListener = new MyLoadMoreListener();
		mRefreshListener = new MyRefreshListener();
		// 增加刷新监听
		mPullToRefresh.setOnHeaderRefreshListener(mRefreshListener);
		// 增加加载更多监听
		mPullToRefresh.setOnFooterLoadListener(mLoadListener);
		mPullToRefresh.setLoadMoreEnable(true);
		
		// 仓库选择
		mDataPool = new ArrayList<CangKuBean.Data>();
		// isShopCar购物车进入判断，country是否国别判断
		isShopCar = getIntent().getStringExtra("isShopCar");
		isCountry = getIntent().getStringExtra("isCountry");
		// Entry from the cart: the warehouse is fixed by the intent, the title dropdown is hidden
		// and the category icon is shown.
		if ("1".equals(isShopCar)) {
			wms_id = getIntent().getStringExtra("wms_id");
			layout_titlePush.setVisibility(View.GONE);
			iv_goodfenlei.setVisibility(View.VISIBLE);
			iv_goodfenlei.setImageDrawable(getResources().getDrawable(
					R.drawable.cd_sous));
		} else {
			wms_id = "";
		}
		// Runs after the cart check, so when both extras are "1" this branch decides the
		// dropdown's visibility; onClick then uses the dropdown as the country picker.
		if ("1".equals(isCountry)) {
			country_type = getIntent().getStringExtra("country_type");
			layout_titlePush.setVisibility(View.VISIBLE);
			iv_goodfenlei.setVisibility(View.VISIBLE);
			iv_goodfenlei.setImageDrawable(getResources().getDrawable(
					R.drawable.cd_sous));
		}else{
			country_type ="";
		}

		String catName = getIntent().getStringExtra("cate_name");
		if (!TextUtils.isEmpty(catName)) {
			titleTv.setText(catName);
		}

		// A missing keyword becomes "" and a missing searchType becomes 1; the deselect path in
		// HideAdapter applies the same defaults.
		keyword = getIntent().getStringExtra("keyword");
		if (keyword == null) {
			keyword = "";
		}
		searchType = getIntent().getIntExtra("searchType", 1);
		// 加载商品列表
		sgoodListFragment(wms_id, keyword,searchType, catnames,country_type);
	}

	/**
	 * 加载商品列表
	 * 
	 * @param wmsid
	 *            仓库id
	 * @param keywords
	 *            关键字
	 * @param searchTypes
	 *            搜索方式
	 * @param cat_names
	 *            类别
	 * @param country_type
	 *            国别
	 */
	public void sgoodListFragment(String wmsid, String keywords,int searchTypes,
			String cat_names, String country_type) {
		// Each call builds a brand-new fragment and replaces the container's content, so earlier
		// pages are dropped and goodListFragment always points at the newest one for the refresh
		// listeners. Only wmsid is turned from null into ""; the other strings are passed as
		// given.
		LogUtils.d("参数wmsid："+wmsid+"\n参数keywords："+keywords+"\n参数searchTypes："+searchTypes+"\n参数cat_names："+cat_names+"\n参数country_type："+country_type);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragment replace
		goodListFragment = new GoodListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keywords);
		bundle.putInt("searchType", searchTypes);
		bundle.putString("wms_id", wmsid == null ? "" : wmsid);
		bundle.putString("country_type",country_type);
		bundle.putString(Constant.CATE_NAME, cat_names);
		goodListFragment.setArguments(bundle);
		transaction.replace(R.id.container, goodListFragment);
		// The transaction is committed here but carried out later by the FragmentManager, not
		// during this call.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_titlePush:
			// The title dropdown either picks a country or a warehouse, depending on the isCountry
			// extra.
			if("1".equals(isCountry)){
				checkCountry();
			}else{
				// 切换仓库
				View popupView = getLayoutInflater().inflate(
						R.layout.cangku_pupopwindow, null);
				// This first adapter reads mDataPool, which may still hold the previous fetch
				// until the new response replaces it.
				gv = (GridView) popupView.findViewById(R.id.mygridview);
				gv.setAdapter(new CangKuAdapter());
				// Popup height is half the display height, multiplied before dividing; a 1919 px
				// display gives 1919*50/100 = 959 px.
				int height = getWindowManager().getDefaultDisplay().getHeight();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				height = (height * 50) / 100;
				// The window field is replaced on each opening; item click handlers later dismiss
				// whichever popup was opened last.
				window = new PopupWindow(popupView, width, height);
				myPopupwindow();
				// ckAdapter must exist before the response arrives, because the handler attaches
				// it to gv.
				ckAdapter = new CangKuAdapter();
				http_searchCk(INIT_SUCCESS);
			}
			break;
		case R.id.right_fl_iv:// 分类
			mSortView = LayoutInflater.from(this).inflate(
					R.layout.tab_item_sort_layout, null);
			int fheight = getWindowManager().getDefaultDisplay().getHeight();
			int fwidth = getWindowManager().getDefaultDisplay().getWidth();
			fheight = (fheight * 50) / 100;
			window = new PopupWindow(mSortView, fwidth, fheight);
			myPopupwindow();
			intnView();
			// Fetches on the first opening or when no adapter was built; otherwise reuses the
			// cached tree, reattaching adapters to the newly inflated lists and showing the group
			// at indexMyOf.
			if (!ishttpPost || mSortAda == null) {
				https();
				ishttpPost = true;
			} else {
				item_one_sort_list.setAdapter(mSortAda);
				mSortAda.setGroup(data.cate_list);
				mSortAda.testwork(indexMyOf);
				item__two_sort_list.setAdapter(secondItemAda);
				// Assumes indexMyOf is within data.cate_list; it starts at 0.
				secondItemAda.setGroup(data.cate_list.get(indexMyOf).cate_list);
			}
			break;
		}
	}
	/*
	 * 国别
	 */
	private void checkCountry() {

		// Same popup setup as the other menus, but only 20% of the display height.
		View popupView = getLayoutInflater().inflate(
				R.layout.popupwindow_country, null);
		// 设置popupWindow
		int fheight = getWindowManager().getDefaultDisplay().getHeight();
		int fwidth = getWindowManager().getDefaultDisplay().getWidth();
		fheight = (fheight * 20) / 100;
		window = new PopupWindow(popupView, fwidth, fheight);
		myPopupwindow();
		// 初始化控件
		Button btn_riben = (Button) popupView.findViewById(R.id.btn_riben);
		Button btn_hanguo = (Button) popupView.findViewById(R.id.btn_hanguo);
		Button btn_meiguo = (Button) popupView.findViewById(R.id.btn_meiguo);
		Button btn_ouzhou = (Button) popupView.findViewById(R.id.btn_ouzhou);
		Button btn_aozhou = (Button) popupView.findViewById(R.id.btn_aozhou);
		Button btn_jianada = (Button) popupView.findViewById(R.id.btn_jianada);
		// Button labels are compared with the current title so the chosen country is drawn in
		// orange; this works only when the title text matches a label exactly.
		final String t_riben = btn_riben.getText().toString();
		final String t_hanguo = btn_hanguo.getText().toString();
		final String t_meiguo = btn_meiguo.getText().toString();
		final String t_ouzhou = btn_ouzhou.getText().toString();
		final String t_aozhou = btn_aozhou.getText().toString();
		final String t_jianada = btn_jianada.getText().toString();
		
		String t_title = titleTv.getText().toString();
		if(t_title.equals(t_riben)){
			btn_riben.setTextColor(Color.parseColor("#fe5400"));
			btn_riben.setBackgroundResource(R.drawable.btnckbk);
		}
		if(t_title.equals(t_hanguo)){
			btn_hanguo.setTextColor(Color.parseColor("#fe5400"));
			btn_hanguo.setBackgroundResource(R.drawable.btnckbk);
		}
		if(t_title.equals(t_meiguo)){
			btn_meiguo.setTextColor(Color.parseColor("#fe5400"));
			btn_meiguo.setBackgroundResource(R.drawable.btnckbk);
		}
		if(t_title.equals(t_ouzhou)){
			btn_ouzhou.setTextColor(Color.parseColor("#fe5400"));
			btn_ouzhou.setBackgroundResource(R.drawable.btnckbk);
		}
		if(t_title.equals(t_aozhou)){
			btn_aozhou.setTextColor(Color.parseColor("#fe5400"));
			btn_aozhou.setBackgroundResource(R.drawable.btnckbk);
		}
		if(t_title.equals(t_jianada)){
			btn_jianada.setTextColor(Color.parseColor("#fe5400"));
			btn_jianada.setBackgroundResource(R.drawable.btnckbk);
		}
		// Each country button writes its own code ("1" to "6"), reloads the list with the other
		// filters unchanged, puts a fixed title and closes the popup.
		btn_riben.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				country_type = "1";
				sgoodListFragment(wms_id, keyword,searchType, catnames,country_type);
				titleTv.setText("日本馆");
				window.dismiss();
			}
		});
		btn_hanguo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				country_type = "2";
				sgoodListFragment(wms_id, keyword, searchType,catnames,country_type);
				titleTv.setText("韩国馆");
				window.dismiss();
			}
		});
		btn_meiguo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				country_type = "3";
				sgoodListFragment(wms_id, keyword, searchType,catnames,country_type);
				titleTv.setText("美国馆");
				window.dismiss();
			}
		});
		
		btn_ouzhou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				country_type = "4";
				sgoodListFragment(wms_id, keyword, searchType,catnames,country_type);
				titleTv.setText("欧洲馆");
				window.dismiss();
			}
		});
		btn_aozhou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				country_type = "5";
				sgoodListFragment(wms_id, keyword, searchType,catnames,country_type);
				titleTv.setText("澳洲馆");
				window.dismiss();
			}
		});
		btn_jianada.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				country_type = "6";
				sgoodListFragment(wms_id, keyword, searchType,catnames,country_type);
				titleTv.setText("加拿大馆");
				window.dismiss();
			}
		});
		
	}

	/*
	 * 延时结束刷新/加载状态
	 */
	private void loadTask() {
		// Ends the pull indicators on a timer: getList sleeps 500 ms, and update then ends both
		// header and footer states, whichever gesture started; the fragment's own load is not
		// awaited.
		AbTask abTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// An interrupted sleep is ignored; there is no list to return, so update
					// receives null.
					Thread.sleep(500);
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			public void update(List<?> list) {
				mPullToRefresh.onFooterLoadFinish();
				mPullToRefresh.onHeaderRefreshFinish();
			}
		});

		abTask.execute(item);
	}

	/**
	 * Needs window to be assigned first; it styles the popup, attaches the dismiss listener and
	 * shows it under the top bar.
	 */
	private void myPopupwindow() {
		// 设置背景颜色
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#F8F8F8")));
		// 设置可以获取焦点
		window.setFocusable(true);
		// 设置可以触摸弹出框以外的区域
		window.setOutsideTouchable(true);
		// Alpha 1 means fully opaque, the same value the dismiss listener restores.
		backgroundAlpha(SearchGoodListActivity.this, (float) 1);
		window.setOnDismissListener(new poponDismissListener());
		// 刷新状态
		window.update();
		window.showAsDropDown(toplayout);
	}

	/**

	*设置屏幕透明度

	*/
	public void backgroundAlpha(Activity context, float bgAlpha) {
		// Writes bgAlpha (0 to 1) into the given activity's window attributes and adds
		// FLAG_DIM_BEHIND before applying them.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 仓库加载
	 */

	private void http_searchCk(final int message) {
		// Shows the loading dialog, which both callbacks close. Result 1 posts the data under the
		// caller's code, result 0 posts NO_MORE_DATA, and any other result only closes the dialog;
		// on error only a ParseError shows the toast.
		loading();
		HttpUtils.searchCangku(this, new Response.Listener<CangKuBean>() {
			@Override
			public void onResponse(CangKuBean response) {
				destroyDialog();
				LogUtils.d("搜索的结果：" + response.toString());
				if (response.getResult() == 1) {
					Message msg = mHandler.obtainMessage();
					msg.what = message;
					// The empty list is replaced at once by the response data, which is what the
					// message carries.
					goodList = new ArrayList<CangKuBean.Data>();
					goodList = response.getData();
					msg.obj = goodList;
					mHandler.sendMessage(msg);
				} else if (response.getResult() == 0) {
					mHandler.sendEmptyMessage(NO_MORE_DATA);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					mHandler.sendEmptyMessage(NO_MORE_DATA);
				}
			}
		});
	}

	/**
	 * Mview 初始化
	 */
	private void intnView() {
		// Called on every category popup opening, since mSortView is new each time.
		item_one_sort_list = (MyListView) mSortView
				.findViewById(R.id.item_one_sort_list);
		mList_View.add(mSortView);
		item__two_sort_list = (ListView) mSortView
				.findViewById(R.id.item__two_sort_list);
		// Marks row 2 as checked before any adapter is attached.
		item_one_sort_list.setItemChecked(2, true);
		item_one_sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// 这里计算实际ListView显示的位置
				int headerCount = ((ListView) adapterView)
						.getHeaderViewsCount();
				int realPosition = position - headerCount;
				// Ignores taps on header or footer rows; mSortAda is already set whenever data
				// rows exist to tap.
				if (realPosition >= 0 && realPosition < mSortAda.getCount()) {
					data_sort = data.cate_list.get(realPosition);
					// Leaves exactly one entry true in the clicked map, the tapped row, so SortAda
					// can highlight it after setGroup.
					for (int i = 0; i < data.cate_list.size(); i++) {
						if (i == realPosition) {
							mSortAda.getIsClicked().put(i, true);
						} else {
							mSortAda.getIsClicked().put(i, false);
						}
					}
					mSortAda.setGroup(data.cate_list);
					// A new adapter is used here, while reopening the popup reuses secondItemAda
					// with the group at indexMyOf.
					SecondItmeAdapter secondItmeAda = new SecondItmeAdapter(
							SearchGoodListActivity.this);
					item__two_sort_list.setAdapter(secondItmeAda);
					secondItmeAda.setGroup(data_sort.cate_list);
					url = data_sort.url;
				}
				// Stored outside the bounds check and without the header offset; with no headers
				// it equals realPosition.
				indexMyOf = position;
			}
		});
	}

	/**
	 * 商品类别Http
	 */
	private void https() {
		// On result 1 caches the tree and shows the first group's subcategories; any other result
		// or an error leaves the lists empty, and the next opening refetches only if mSortAda is
		// still null.
		HttpUtils.get_sorts(mContext, new Response.Listener<TabCatBean>() {

			@Override
			public void onResponse(TabCatBean response) {
				if (response.result == 1) {
					data = response.data;
					BrandItemAdapter brandAda = new BrandItemAdapter(mContext);
					brandAda.setGroup(tabBrands);
					mSortAda = new SortAda(
							SearchGoodListActivity.this, data.cate_list);
					item_one_sort_list.setAdapter(mSortAda);
					mSortAda.setGroup(data.cate_list);
					secondItemAda = new SecondItmeAdapter(
							SearchGoodListActivity.this);
					item__two_sort_list.setAdapter(secondItemAda);
					// get(0) needs at least one first-level category; an empty cate_list throws
					// IndexOutOfBoundsException.
					secondItemAda.setGroup(data.cate_list.get(0).cate_list);
					url = data.cate_list.get(0).url;

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	// 第二级
	private class BrandItemAdapter extends BaseAda<Tab_Brand> {
		/**
		 * Each row inflates a new view with the brand name and a 4-column grid of its brands,
		 * ignoring convertView.
		 */
		public BrandItemAdapter(Context context) {
			super(context);
		}

		@Override
		public View bindItemView(int position, View convertView,
				ViewGroup parent) {
			View itemView = View.inflate(SearchGoodListActivity.this,
					R.layout.item_secondsort, null);
			TextView tv_header = (TextView) itemView
					.findViewById(R.id.header_secondsort_tv_name);
			tv_header.setText(getItem(position).name);
			MyGridView atormGridview = (MyGridView) itemView
					.findViewById(R.id.secondsort_gv);
			atormGridview.setNumColumns(4);
			atormGridview.setHorizontalSpacing(8);
			atormGridview.setVerticalSpacing(20);
			BrandAdapter brandAda = new BrandAdapter(
					SearchGoodListActivity.this);
			atormGridview.setAdapter(brandAda);
			brandAda.setGroup(getItem(position).brand_beens);
			return itemView;
		}
	}

	// 第三级
	private class BrandAdapter extends BaseAda<Brand_bean> {

		public BrandAdapter(Context context) {
			super(context);
		}

		@Override
		public View bindItemView(int position, View convertView,
				ViewGroup parent) {
			// Inflates the brand layout without binding any item data.
			View view = mInflater.inflate(R.layout.item_brand_layout, null);
			return view;
		}
	}

	// 第二级
	private class SecondItmeAdapter extends BaseAda<TabCatBean.Data.CateList.CateTwoList> {
		public SecondItmeAdapter(Context context) {
			super(context);
		}

		@Override
		public View bindItemView(final int i, View convertView, ViewGroup parent) {
			View itemView = View.inflate(SearchGoodListActivity.this,
					R.layout.item_secondsort, null);
			TextView tv_header = (TextView) itemView
					.findViewById(R.id.header_secondsort_tv_name);
			tv_header.setText("— " + getItem(i).cat_name + " —");
			tv_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			MyGridView atormGridview = (MyGridView) itemView
					.findViewById(R.id.secondsort_gv);
			atormGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
			HideAdapter hideAdapter = new HideAdapter(
					SearchGoodListActivity.this);
			atormGridview.setAdapter(hideAdapter);
			hideAdapter.setGroup(getItem(i).cate_list);
			return itemView;
		}
	}

	// 第三级
	private class HideAdapter extends BaseAda<TabCatBean.Data.CateList.CateTwoList.CateThreeList> {

		public HideAdapter(Context context) {
			super(context);
		}

		@Override
		public View bindItemView(final int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item_third_sort_layout, null);
			final TextView tv = (TextView) view
					.findViewById(R.id.third_sort_tv);
			ImageView iv = (ImageView) view.findViewById(R.id.third_sort_iv);
			iv.setVisibility(View.GONE);
			tv.setText(getItem(position).cat_name);
			final String ttext = hidetitle.getText().toString();

			// Without a cleared selection only the item whose name equals hidetitle turns orange
			// and the rest keep the layout colour; after clearing, every item is set grey.
			if(!isRestrue){
				if (ttext.equals(getItem(position).cat_name)) {
					tv.setTextColor(Color.parseColor("#fe5400"));
				}
			}else{
				tv.setTextColor(Color.parseColor("#666666"));
			}

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final TabCatBean.Data.CateList.CateTwoList.CateThreeList cateThreeList = getItem(position);
					final String tv_text = tv.getText().toString();
					// A different item selects that category: the icon changes, keyword becomes
					// its cat_id with searchType 4, and the list reloads.
					if (!ttext.equals(tv_text)) {
						iv_goodfenlei.setImageDrawable(getResources()
								.getDrawable(R.drawable.flyanse));
						isRestrue =false;
						keyword = cateThreeList.cat_id;
						searchType = 4;
						sgoodListFragment(wms_id, keyword,searchType, catnames,country_type);

					} else {
						// 再次点击已选类别时取消筛选
						iv_goodfenlei.setImageDrawable(getResources()
								.getDrawable(R.drawable.cd_sous));
						isRestrue =true;
						ishttpPost = false;
						String initKeyword = getIntent().getStringExtra("keyword");
						keyword = initKeyword == null ? "" : initKeyword;
						searchType = getIntent().getIntExtra("searchType", 1);
						sgoodListFragment(wms_id,keyword,searchType, "", country_type);
					}
					// hidetitle holds the selected name, or "" after clearing, and is what the
					// next binding compares against.
					hidetitle.setText(isRestrue ? "" : tv_text);
					window.dismiss();
				}
			});

			return view;
		}
	}

	// CangKu Adapter
	class CangKuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataPool != null ? mDataPool.size() : 0;
		}

		@Override
		public CangKuBean.Data getItem(int i) {
			return mDataPool.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			// Inflates a fresh row for every call and tags it with a holder that is not read back.
			MyHolder myHolder = new MyHolder();
			View view1 = View.inflate(SearchGoodListActivity.this,
					R.layout.cangku_listview_item, null);
			myHolder.btn_cangku = (Button) view1.findViewById(R.id.btn_cangku);
			view1.setTag(myHolder);
			final CangKuBean.Data data = mDataPool.get(i);
			myHolder.btn_cangku.setText(data.name);
			String tev=titleTv.getText().toString();
			// The row whose name equals the title is highlighted; otherwise row 0 has its id
			// cleared so choosing all warehouses sends an empty id. If row 0 is the highlighted
			// one its id stays as built, and sgoodListFragment turns a null id into "".
			if(tev.equals(data.name)){
				myHolder.btn_cangku.setBackgroundResource(R.drawable.btnckbk);
				myHolder.btn_cangku.setTextColor(Color.parseColor("#fe5400"));
			}else if(i==0){
				data.id="";
			}
			myHolder.btn_cangku.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the chosen warehouse, reloads with the other filters unchanged and
					// sets the title to the warehouse name so the next opening highlights it.
					wms_id = data.id;
					final String wsm_names = data.name;
					// 重新加载商品列表
					sgoodListFragment(wms_id,keyword, searchType,catnames, country_type);
					window.dismiss();
					titleTv.setText(wsm_names);
				}
			});
			return view1;
		}
	}

	private class MyHolder {
		private Button btn_cangku;
	}

	// 弹出框关闭的事件，主要是为了将背景透明度改回来
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(SearchGoodListActivity.this, (float) 1);
		}
	}

	/**
	 * Starts the indicator timer and asks the current fragment to reload; goodListFragment is set
	 * by onCreate before any gesture.
	 */
	private class MyRefreshListener implements
			AbPullToRefreshView.OnHeaderRefreshListener {
		@Override
		public void onHeaderRefresh(AbPullToRefreshView view) {
			// 下拉刷新参数
			loadTask();
			goodListFragment.loadFresh();

		}
	}

	/**
	 * Starts the indicator timer and asks the current fragment for its next page.
	 */
	private class MyLoadMoreListener implements
			AbPullToRefreshView.OnFooterLoadListener {
		@Override
		public void onFooterLoad(AbPullToRefreshView view) {
			// 上拉加载更多参数
			loadTask();
			goodListFragment.loadMore();
		}
	}

}
