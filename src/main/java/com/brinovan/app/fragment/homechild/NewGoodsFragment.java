/*
 * Shows a two-column grid of goods, either new goods or the hot-sale list of one category as
 * chosen by the GOODS_TAG argument, fetched page by page from the server. http_getData builds the
 * URL for the current mode and page, and its response callback hands each page to mHandler with a
 * code. SUCCESS builds the adapter over mDataPool, REFRESH_SUCCESS replaces the pool and
 * LOAD_MORE_SUCCESS appends to it. After the first page, a MAINREFRESH broadcast reloads page 1
 * and a MAINLOADMORE broadcast fetches the page after the one in the page field. A server result
 * of 0 shows the end bar and sends a NOMOREDATA broadcast.
 */
package com.brinovan.app.fragment.homechild;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.adapter.MyGridLayoutManager;
import com.brinovan.app.adapter.OnRecycleViewItemClickListener;
import com.brinovan.app.adapter.decorator.DividerGridItemDecoration;
import com.brinovan.app.adapter.mainpage.NewGoodsAdapter;
import com.brinovan.app.bean.main.NewGoodsBean;
import com.brinovan.app.broadcast.MainRefreshReceiver;
import com.brinovan.app.fragment.BaseFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.volleyutil.UrlBuilder;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品、热销
 */
public class NewGoodsFragment extends BaseFragment {
    /**
     * Message codes for mHandler; SUCCESS also equals the server result value 1 that initData
     * checks.
     */
    private static final int SUCCESS = 1;
    private static final int LOAD_MORE_SUCCESS = 2;
    private static final int REFRESH_SUCCESS = 3;
    private static final int NO_MORE_DATA = -2;

    private RecyclerView mRecyclerView;
    /**
     * Holds only the latest response page; http_getData sets it to null before each request.
     */
    private List<NewGoodsBean.Data> dataList;
    private MyGridAdapter myGridAdapter;
    private MyGridView mGridView;

    private View mRootView;
    private String url;
    /**
     * Number of the last page requested, starting at 1; load-more raises it and a refresh sets it
     * back to 1.
     */
    private int page = 1;
    private MainRefreshReceiver mReceiver;

    private LoadMoreReceiver mLoadMoreReceiver;

    private LinearLayout mLLEnd;
    private NewGoodsAdapter mRecyclerGoodsAdapter;

    //store all the data ,when refresh or load more,just change data in it.
    private List<NewGoodsBean.Data> mDataPool;

    // true: 新品, false: 热销
    private boolean isNewGoods = true;

    /**
     * All changes to mDataPool happen here. Each case reads the list that the response callback
     * attached to the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For NO_MORE_DATA the message is empty and obj is null, and that case never reads
            // this list.
            List<NewGoodsBean.Data> dataList = (List<NewGoodsBean.Data>) msg.obj;
            switch (msg.what) {
                case SUCCESS:
                    mDataPool.clear();
                    mDataPool.addAll(dataList);
                    mLLEnd.setVisibility(View.GONE);
                    // A new adapter is made on each SUCCESS; its click handler looks up mDataPool
                    // at click time, so positions stay valid after later pages are appended.
                    mRecyclerGoodsAdapter = new NewGoodsAdapter(getActivity(), mDataPool, new
                            OnRecycleViewItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra(Constant.GOODS_ID, mDataPool.get
                                    (position).getGoods_id());
                            startActivity(intent);
                        }
                    });
                    mRecyclerView.setAdapter(mRecyclerGoodsAdapter);
                    break;
                case LOAD_MORE_SUCCESS:
                    // Appends without clearing, so the pages build up in order; the notify after
                    // the switch redraws them.
                    mDataPool.addAll(dataList);
                    break;
                case REFRESH_SUCCESS:
                    mDataPool.clear();
                    // Drops Glide's in-memory image cache before the reloaded page is shown.
                    Glide.get(getActivity()).clearMemory();
                    mDataPool.addAll(dataList);
                    mLLEnd.setVisibility(View.GONE);
                    break;
                // The broadcast action starts with "com.brinovan." and not
                // "com.brinovan.app.", so listeners must match this exact string.
                case NO_MORE_DATA:
                    // Shows the end bar that the SUCCESS and REFRESH_SUCCESS cases hide.
                    mLLEnd.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("com.brinovan.NOMOREDATA");
                    getActivity().sendBroadcast(intent);
                    break;
            }
            // The adapter is still null until the first SUCCESS, and the pool is empty then, so
            // this size check also keeps the call off a null adapter.
            if (mDataPool.size() != 0) {
                mRecyclerGoodsAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Category id for the hot-sale URL, read from the CATE_ID argument only when the tag is
     * "hotgoods"; otherwise it stays 0.
     */
    private long cate_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataPool = new ArrayList<>();

        mReceiver = new MainRefreshReceiver(new MainRefreshReceiver.OnReceiveListener() {
            @Override
            public void OnReceiveMsg() {
                // Resetting the page here makes the next load-more ask for page 2.
                page = 1;
                http_getData(1, REFRESH_SUCCESS);
            }
        });

        IntentFilter filter = new IntentFilter("com.brinovan.app.MAINREFRESH");
        getActivity().registerReceiver(mReceiver, filter);

        // Each "com.brinovan.app.MAINLOADMORE" broadcast fetches the next page. Both receivers
        // are unregistered in onDestroy.
        mLoadMoreReceiver = new LoadMoreReceiver();
        IntentFilter mIntentFilter = new IntentFilter("com.brinovan.app.MAINLOADMORE");
        getActivity().registerReceiver(mLoadMoreReceiver, mIntentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_newgoods_1, null);

        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.newgoods_recycleview);
        // Two spans, so each grid row holds two goods.
        MyGridLayoutManager mGridLayoutManager = new MyGridLayoutManager(getActivity
                (), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));

        mLLEnd = (LinearLayout)mRootView.findViewById(R.id.new_goods_ll_bottom);

        TextView tv_new_goods_title = (TextView)mRootView.findViewById(R.id.tv_new_goods);
        TextView tv_hot_goods_title = (TextView)mRootView.findViewById(R.id.tv_hot_goods);
        Bundle arguments = getArguments();

        // With no arguments, no tag or any other tag, the fragment stays in new-goods mode and the
        // titles keep their layout visibility.
        if (null != arguments) {
            String tag = arguments.getString(Constant.GOODS_TAG);

            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals("newgoods")) {
                    tv_new_goods_title.setVisibility(View.VISIBLE);
                    tv_hot_goods_title.setVisibility(View.GONE);
                } else if (tag.equals("hotgoods")) {
                    isNewGoods = false;
                    tv_new_goods_title.setVisibility(View.GONE);
                    tv_hot_goods_title.setVisibility(View.VISIBLE);
                    cate_id = arguments.getLong(Constant.CATE_ID);
                }
            }
        }

        // Loads page 1 in the mode just chosen, so isNewGoods and cate_id must be set before this
        // call.
        http_getData(1, SUCCESS);

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        getActivity().unregisterReceiver(mLoadMoreReceiver);
    }

    /**
     * Fetches whatever url currently holds and posts the page as SUCCESS; the dialog is closed on
     * a response but not on an error.
     */
    private void initData() {
        loading();
        HttpUtils.Main_NewGoods(getActivity(), url, new Response.Listener<NewGoodsBean>() {
            @Override
            public void onResponse(NewGoodsBean response) {
                destroyDialog();
                if (response.getResult() == SUCCESS) {
                    dataList = new ArrayList<>();
                    dataList = response.getData();
                    LogUtils.d(response.toString());
                    mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, dataList));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Builds the URL from isNewGoods, cate_id, the given page and the stored token, then posts the
     * returned page to mHandler under message, or under SUCCESS before the first adapter exists.
     * For example, a hot-sale load-more with cate_id 5 and searchpage 3 sends c=goods, a=hot_sale,
     * cat_id=5, page=3.
     */
    private void http_getData(int searchpage, final int message) {

        dataList = null;
        if (isNewGoods) {
            url = UrlBuilder.getInstance(getActivity()).addRoot(AppData.WEB_ROOT)
                    .addParam("c", "yhzindex")
                    .addParam("a", "new_goods")
                    .addParam("page", "" + searchpage)
                    .addParam("token", SharedPreferanceUtils.getString(getActivity(),
                            Constant.TOKEN, null))
                    .builder();
        } else {
            url = UrlBuilder.getInstance(getActivity()).addRoot(AppData.WEB_ROOT)
                    .addParam("c", "goods")
                    .addParam("a", "hot_sale")
                    .addParam("cat_id", "" + cate_id)
                    .addParam("page", "" + searchpage)
                    .addParam("token", SharedPreferanceUtils.getString(getActivity(),
                            Constant.TOKEN, null))
                    .builder();
        }

        loading();
        HttpUtils.Main_NewGoods(getActivity(), url, new Response.Listener<NewGoodsBean>() {
            @Override
            public void onResponse(NewGoodsBean response) {
                destroyDialog();
                // Result 1 carries a page and 0 means there are no more pages; any other value
                // only closes the dialog.
                long result = response.getResult();
                if (result == 1) {
                    LogUtils.d("新品推荐的结果：" + response.toString());
                    dataList = new ArrayList<>();
                    dataList = response.getData();
                    // Until a SUCCESS case has created the adapter, any page is shown as the first.
                    mHandler.sendMessage(mHandler.obtainMessage(mRecyclerGoodsAdapter == null ? SUCCESS : message, dataList));
                } else if (result == 0) {
                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // Undoes the increment made in LoadMoreReceiver: a failed page 3 leaves page at 2,
                // so the next load-more asks for 3 again. Page is never stepped below 1, and
                // failed refreshes leave it alone.
                if (message == LOAD_MORE_SUCCESS && page > 1) {
                    page--;
                }
            }
        });

    }

    private class LoadMoreReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The page number advances before the request and steps back when the request fails.
            page++;
            http_getData(page, LOAD_MORE_SUCCESS);
        }
    }


    /**
     * Views of one item_grid cell, kept as the cell's tag so a reused cell skips findViewById.
     */
    private class MyHolder {
        private ImageView goods_pic;
        private TextView goods_info;
        private TextView promot_price;
        private TextView market_price;

        private ImageView img_flag;
    }


    /**
     * 商品推荐adapter
     */
    private class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts mDataPool, the list every handler case fills, and returns 0 if it is null.
            return mDataPool != null ? mDataPool.size() : 0;
        }

        @Override
        public NewGoodsBean.Data getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            MyHolder myHolder;
            if (convertview == null) {
                myHolder = new MyHolder();
                convertview = View.inflate(getActivity(), R.layout.item_grid, null);


                convertview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int height  = convertview.getMeasuredHeight();

                LogUtils.d("高度测试："+height+"---"+i);

                myHolder.goods_pic = (ImageView)convertview.findViewById(R.id.goods_pic);
                myHolder.goods_info = (TextView)convertview.findViewById(R.id.goods_info);
                myHolder.promot_price = (TextView)convertview.findViewById(R.id
                        .item_newgoods_now_price);
                myHolder.market_price = (TextView)convertview.findViewById(R.id
                        .item_newgoods_market_price);

                myHolder.img_flag = (ImageView)convertview.findViewById(R.id
                        .item_newgoods_flag);
                convertview.setTag(myHolder);
            } else {
                myHolder = (MyHolder)convertview.getTag();
            }

            // Each cell reads from mDataPool, the same list getCount counts.
            NewGoodsBean.Data data = mDataPool.get(i);
            requestManager.load(data.getCountry_img()).into(myHolder.img_flag);

            BrinovanApplication.imageLoader.displayImage(data.getGoods_thumb(), myHolder
                    .goods_pic);
            myHolder.goods_info.setText(data.getGoods_name());

            // Prices are shown as the server sends them behind a yuan sign, so 12.5 becomes
            // "¥12.5".
            myHolder.promot_price.setText("¥" + data.getShop_price());
            myHolder.market_price.setText("¥" + data.getMarket_price());


            // A new intent and listener are bound on every getView, so a recycled cell opens the
            // goods at its current position; 256 is passed as the request code.
            final Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra(Constant.GOODS_ID, data.getGoods_id());
            convertview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(intent, 256);
                }
            });
            return convertview;

        }
    }
}
