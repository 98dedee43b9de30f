/*
 * Shows a paged grid of goods fetched by keyword and search type, with sort buttons and
 * pull-to-refresh. It is set up either through onCreateView, which reads the fragment arguments,
 * or through asView with a caller-supplied bundle; both build the views and then request page 1.
 * Sort buttons, header refresh, footer load and the public loadMore and loadFresh all funnel into
 * http_search, which shares param_page, param_order and param_sort as state and reports results to
 * mHandler. The handler replaces or extends mDataPool, which MyGridAdapter renders, and switches
 * off footer loading when data runs out.
 */
package com.brinovan.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.main.NewGoodsBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodListFragment extends BaseFragment {


    private GridView mGridView;
    /**
     * Backing list for the grid. The handler replaces its contents on a first-page result and
     * appends to it on a load-more result, and the adapter reads it directly.
     */
    private List<NewGoodsBean.Data> mDataPool;
    private MyGridAdapter myGridAdapter;

    private long mGoodsID;
    /**
     * Values sent as the sort direction; the price button alternates between them, the other two
     * buttons always send DESC.
     */
    private static final String ASC = "1";
    private static final String DESC = "0";

    private AbPullToRefreshView mPullToRefresh;

    /**
     * Used both as Handler message codes and as the mode flag passed into http_search, so a
     * response knows whether to replace or extend the list.
     */
    private static final int INIT_SUCCESS = 0;
    private static final int LOADMORE_SUCCESS = 1;
    private static final int NO_MORE_DATA = -1;

    /**
     * Values sent as the order field, one per sort button.
     */
    private static final String RENQI = "1";
    private static final String PRICE = "2";
    private static final String SALE = "3";

    private boolean isSearchPage = false;

    /**
     * Current page, starting at 1. Load-more increments it before the request, and a failed
     * load-more decrements it again, so the next attempt asks for the same page.
     */
    private short param_page = 1;
    private short param_size = 10;
    /**
     * These defaults match the RENQI button with DESC, which is checked at start.
     */
    private String param_order = "1";
    private String param_sort = "0";
    /**
     * Direction state for the price button: false means the next tap sends ASC with the up arrow,
     * true means it sends DESC with the down arrow.
     */
    private boolean price_ASC = false;


    private String keyword = "";
    public final static int TYPE_KEYWORD = 1;
    public final static int TYPE_ACT = 2;
    public final static int TYPE_BRAND = 3;
    public final static int TYPE_CAT = 4;
    public final static int TYPE_PACKAGE = 5;
    public final static String KEY_KEYWORD = "keyword";
    public final static String KEY_SEARCH_TYPE = "searchType";
    public static final String KEY_SORT_VISIBILE = "key_sort_visibile";
    private int searchType;
    private boolean sortVisibile;
    private String wms_id;
    private String country_type = "";

    private List<NewGoodsBean.Data> goodList;
    private RelativeLayout sortLayout;
    private TextView titleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.frg_good_list, container, false);
        // initView must run before initData, because initData calls setVisibleForSort, which needs
        // sortLayout to be found already.
        initView(contextView);
        initData();

        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 通过独立的bundle来显示当前view.
     */
    public View asView(Context context, Bundle bundle) {
        // Sets mActivity here because this path does not go through onCreateView; initView reads
        // mActivity for its drawables straight after.
        mActivity = (Activity) context;
        View contextView = LayoutInflater.from(context).inflate(R.layout.frg_good_list, null);
        initView(contextView);
        mDataPool = new ArrayList<>();
        // Unlike initData, wms_id and country_type are not taken from the bundle, so the request
        // sends whatever the fields already hold, null and empty on a new instance.
        keyword = bundle.getString(KEY_KEYWORD);
        searchType = bundle.getInt(KEY_SEARCH_TYPE);
        sortVisibile = bundle.getBoolean(KEY_SORT_VISIBILE, true);
        setVisibleForSort(sortVisibile);//设置是否显示排序
        http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);
        return contextView;
    }

    private void initData() {
        mDataPool = new ArrayList<>();
        // getArguments must return a bundle here; absent string keys come back null and an absent
        // search type comes back as 0.
        Bundle bundle = getArguments();

        keyword = bundle.getString(KEY_KEYWORD);
        searchType = bundle.getInt(KEY_SEARCH_TYPE);
        wms_id = bundle.getString("wms_id");
        country_type = bundle.getString("country_type");
        // The sort bar stays visible unless the caller passes false.
        sortVisibile = bundle.getBoolean(KEY_SORT_VISIBILE, true);
        setVisibleForSort(sortVisibile);//设置是否显示排序
        http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);

    }

    private void initView(View view) {
        // Loaded once and captured by the price listeners below, which swap them as the arrow
        // icon.
        final Drawable drawable_sort_down = mActivity.getResources().getDrawable(R.drawable.sort_down_2x);
        final Drawable drawable_sort_up = mActivity.getResources().getDrawable(R.drawable.sort_up_2x);
        final Drawable drawable_sort_non = mActivity.getResources().getDrawable(R.drawable.sort_normal_2x);
        mPullToRefresh = (AbPullToRefreshView) view.findViewById(R.id.goods_list_pullrefresh);
        mPullToRefresh.setPullRefreshEnable(true);
        mPullToRefresh.setLoadMoreEnable(true);
        mPullToRefresh.setOnFooterLoadListener(new LoadMoreListener());
        mPullToRefresh.setOnHeaderRefreshListener(new LoadRefreshListener());
        mGridView = (GridView) view.findViewById(R.id.goodsDetail_gridView);
        sortLayout = (RelativeLayout) view.findViewById(R.id.layout_sort);
        final RadioButton rbRenQi = (RadioButton) view.findViewById(R.id.sort_base_rb_renqi);
        final RadioButton rbPrice = (RadioButton) view.findViewById(R.id.sort_base_rb_price);
        final RadioButton rbSale = (RadioButton) view.findViewById(R.id.sort_base_rb_xiaoliang);
        // Checked before any listener is attached, so this call fires no search; the first request
        // comes from initData or asView.
        rbRenQi.setChecked(true);

        // Fires for both the button being checked and the one being unchecked; only the checked
        // side searches, but either side resets the page and reopens load-more.
        rbRenQi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //刷新发上去后，默认就查询为第一页
                param_page = 1;
                mPullToRefresh.setLoadMoreEnable(true);
                if (isChecked) {
                    param_order = RENQI;
                    param_sort = DESC;
                    http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);
                }
            }
        });


        // Price searches are issued from the click listener below; this handler only resets the
        // arrow and direction when another button takes over, so coming back to price starts
        // ascending again.
        rbPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                param_page = 1;
                mPullToRefresh.setLoadMoreEnable(true);
                if (!isChecked) {
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_sort_non, null);
                    price_ASC = false;
                }
            }
        });

        // A tap on the already checked price button changes no checked state, so the search is
        // sent from here to let repeated taps flip direction. Example: the first tap sends PRICE
        // with ASC and shows the up arrow, the second sends PRICE with DESC and the down arrow.
        rbPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                param_page = 1;
                mPullToRefresh.setLoadMoreEnable(true);
                if (price_ASC) {
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_sort_down, null);
                    param_order = PRICE;
                    param_sort = DESC;
                } else {
                    rbPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_sort_up, null);
                    param_order = PRICE;
                    param_sort = ASC;
                }
                price_ASC = !price_ASC;
                http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);
            }
        });

        rbSale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                param_page = 1;
                mPullToRefresh.setLoadMoreEnable(true);
                if (isChecked) {
                    param_order = SALE;
                    param_sort = DESC;
                    http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);
                }
            }
        });

        // Created once and reused; the handler sets it on the grid again on every first-page
        // result.
        myGridAdapter = new MyGridAdapter();


    }


    /**
     * Sends one search for the current param_page with the given order and sort. The message
     * argument decides whether the result replaces the grid (INIT_SUCCESS) or extends it
     * (LOADMORE_SUCCESS).
     */
    private void http_search(String order, String sort, int searchType, String wms_id, String country_type, final int message) {
        // Only first-page requests show the loading dialog; later pages rely on the pull view's
        // footer.
        if (param_page == 1) {
            loading();
        }
        // Passes sort before order, the reverse of this method's own parameter order.
        HttpUtils.searchGoodsByType(mActivity, keyword, sort, order, param_page
                , searchType, wms_id, country_type, new Response.Listener<NewGoodsBean>() {
                    @Override
                    public void onResponse(NewGoodsBean response) {
                        // The dialog and both pull states are finished before branching, so every
                        // result code leaves the views idle.
                        destroyDialog();
                        resetPullRefreshView();
                        LogUtils.d("搜索的结果：" + response.toString());
                        // Result 1 carries data and result 0 means no more data. Any other result
                        // resets the views and steps a load-more page back.
                        if (response.getResult() == 1) {

                            // Results go through mHandler, so all changes to mDataPool and the
                            // grid happen in handleMessage for every path.
                            final Message msg = mHandler.obtainMessage();
                            msg.what = message;
                            goodList = new ArrayList<>();
                            goodList = response.getData();
                            msg.obj = goodList;
                            mHandler.sendMessage(msg);
                        } else if (response.getResult() == 0) {
                            mHandler.sendEmptyMessage(NO_MORE_DATA);
                        } else if (message == LOADMORE_SUCCESS && param_page > 1) {
                            param_page--;
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resetPullRefreshView();
                        destroyDialog();
                        if (message == LOADMORE_SUCCESS && param_page > 1) {
                            param_page--;
                        }
                        // Only a ParseError is treated as end of data. Other errors just reset the
                        // views and step a load-more page back.
                        if (error instanceof ParseError) {

                            mHandler.sendEmptyMessage(NO_MORE_DATA);
                        }

                    }
                });
    }

    /**
     * A pull-down restarts from page 1 and reopens load-more, which an earlier NO_MORE_DATA or
     * short first page may have switched off.
     */
    private class LoadRefreshListener implements AbPullToRefreshView.OnHeaderRefreshListener {

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            param_page = 1;
            http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);
            mPullToRefresh.setLoadMoreEnable(true);
        }
    }


    private class LoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {

        public LoadMoreListener() {
        }

        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            // The cast is needed because short plus int yields an int in Java.
            param_page = (short) (param_page + 1);
            http_search(param_order, param_sort, searchType, wms_id, country_type, LOADMORE_SUCCESS);
        }
    }


    private class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count is null-safe, though getItem and getView still assume the list exists.
            return mDataPool != null ? mDataPool.size() : 0;
        }

        @Override
        public NewGoodsBean.Data getItem(int i) {
            return mDataPool.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses row views through MyHolder: a new row inflates item_grid and caches its children
         * in the view tag, while a recycled row reads them back from the tag.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            MyHolder myHolder = null;
            if (view == null) {
                myHolder = new MyHolder();
                view = View.inflate(mActivity, R.layout.item_grid, null);
                myHolder.goods_pic = (ImageView) view.findViewById(R.id.goods_pic);
                myHolder.goods_info = (TextView) view.findViewById(R.id.goods_info);
                myHolder.promot_price = (TextView) view.findViewById(R.id.item_newgoods_now_price);
                myHolder.market_price = (TextView) view.findViewById(R.id.item_newgoods_market_price);
                myHolder.img_flag = (ImageView) view.findViewById(R.id.item_newgoods_flag);


                myHolder.tagAct=(Button) view.findViewById(R.id.tag_act);
                myHolder.tag1=(Button) view.findViewById(R.id.tag1);
                myHolder.tag2=(ImageView) view.findViewById(R.id.tag2);
                myHolder.tag3=(ImageView) view.findViewById(R.id.tag3);
                myHolder.tag4=(ImageView) view.findViewById(R.id.tag4);
                myHolder.tagTehui=(ImageView) view.findViewById(R.id.tag_tehui);
                view.setTag(myHolder);


            } else {
                myHolder = (MyHolder) view.getTag();
            }
            final NewGoodsBean.Data data = mDataPool.get(i);
            LogUtils.d("wang",data.getGoods_thumb()+"--"+i);
            BrinovanApplication.imageLoader.displayImage(data.getGoods_thumb(), myHolder.goods_pic, BrinovanApplication.options);
            BrinovanApplication.imageLoader.displayImage(data.getCountry_img(), myHolder.img_flag, BrinovanApplication.options);


            // Builds HTML for Html.fromHtml. With a virtual_name X and goods name Y, the text is
            // X, a bar, then Y in black; with an empty virtual_name it is just Y in black.
            String name="";
            if(!TextUtils.isEmpty(data.virtual_name)){
                name=data.virtual_name+" | <font color=\"#000000\">"+data.getGoods_name();
            }else{
                name="<font color=\"#000000\">"+data.getGoods_name();
            }
            myHolder.goods_info.setText(Html.fromHtml(name));
            myHolder.promot_price.setText("¥" + data.getShop_price());
            myHolder.market_price.setText("¥" + data.getMarket_price());
            // The intent is built on every bind and captured by the click listener, so a recycled
            // row always opens the goods at its current position.
            final Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
            intent.putExtra(Constant.GOODS_ID, data.getGoods_id());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(intent);
                }
            });


            // Each tag is set in both branches because rows are recycled; leaving a branch out
            // would show a previous item's tag. The "1".equals form also treats a null flag as
            // off.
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


            if(!TextUtils.isEmpty(data.act_name)){
                myHolder.tagAct.setVisibility(View.VISIBLE);
                myHolder.tagAct.setText(data.act_name);
            }else{
                // INVISIBLE rather than GONE keeps the activity tag's space in the row layout.
                myHolder.tagAct.setVisibility(View.INVISIBLE);
            }
            return view;
        }


    }


    /**
     * Caches one row's child views so getView does not repeat findViewById on recycled rows.
     */
    private class MyHolder {
        private ImageView goods_pic;
        private ImageView img_flag;
        private TextView goods_info;
        private TextView promot_price;
        private TextView market_price;

        private Button tagAct;
        private Button tag1;

        private ImageView tag2;
        private ImageView tag3;
        private ImageView tag4;

        private ImageView tagTehui;

    }

    /**
     * Created when the fragment object is constructed, so it posts to the looper of that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case INIT_SUCCESS:
                    // First page: the list contents are replaced and the adapter is set on the
                    // grid again.
                    mDataPool.clear();
                    mDataPool.addAll((ArrayList<NewGoodsBean.Data>) msg.obj);
                    mGridView.setAdapter(myGridAdapter);
                    // Fewer than 10 items on a first page means no further page is expected; for
                    // example, 7 results switch the footer off, while 10 leave it on.
                    if (mDataPool.size() < 10) {
                        mPullToRefresh.setLoadMoreEnable(false);
                    }
                    break;
                case LOADMORE_SUCCESS:
                    // Load-more appends to the existing items and only notifies the adapter.
                    mDataPool.addAll((ArrayList<NewGoodsBean.Data>) msg.obj);
                    myGridAdapter.notifyDataSetChanged();
                    break;

                // Sent for result 0 or a ParseError; load-more then stays off until a header
                // refresh or a sort button enables it again.
                case NO_MORE_DATA:
                    Toast.makeText(mActivity, "没有更多了", Toast.LENGTH_SHORT).show();
                    mPullToRefresh.setLoadMoreEnable(false);
                    break;

            }
        }
    };


    //重置下拉框
    private void resetPullRefreshView() {
        // Finishes both header and footer, since either gesture may have started the request.
        mPullToRefresh.onFooterLoadFinish();
        mPullToRefresh.onHeaderRefreshFinish();
    }

    /**
     * Public counterpart of the footer listener for callers that drive paging themselves; it asks
     * for the next page and appends it.
     */
    public void loadMore() {
        param_page++;
        http_search(param_order, param_sort, searchType, wms_id, country_type, LOADMORE_SUCCESS);
    }

    /**
     * Unlike the header refresh, this resets the page but does not enable load-more again.
     */
    public void loadFresh() {
        param_page = 1;
        http_search(param_order, param_sort, searchType, wms_id, country_type, INIT_SUCCESS);
    }


    /**
     * Needs initView to have run first so that sortLayout is set.
     */
    public void setVisibleForSort(boolean visibile) {
        if (visibile) {
            sortLayout.setVisibility(View.VISIBLE);
        } else {
            sortLayout.setVisibility(View.GONE);
        }

    }


}
