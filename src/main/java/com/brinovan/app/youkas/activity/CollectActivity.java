/*
 * Shows a paged list of the user's collected goods or followed brands, chosen by an intent extra,
 * and lets each row be un-collected or opened. onCreate builds the views and fires the first page
 * request. Each response is stored in the shared collectList field, and the request's message code
 * is posted to mHandler, which copies that data into mDataPool. Pull-down resets to page one,
 * pull-up asks for the next page, and a collect callback from the adapter drops a row from
 * mDataPool once the server reports it was un-collected.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.adapter.CollectListAdapter;
import com.brinovan.app.bean.BrandCollect;
import com.brinovan.app.bean.CollectList;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    public static final int TYPE_COLLECT_GOOD = 1;
    public static final int TYPE_COLLECT_BRAND = 2;//关注品牌
    public static final String KEY_COLLECT_TYPE = "key_collect_type";

    /**
     * Page number of the next list request; the refresh and load-more listeners change it before
     * calling requestCollectList, and it is also read there to decide whether to show the loading
     * dialog.
     */
    private int param_page = 1;
    private int size = 10;

    /**
     * Rows shown by the list and indexed by the item-click position; the handler replaces or
     * extends it, and the collect callbacks remove single entries.
     */
    private List<CollectList.Data> mDataPool;
    private int type;
    /**
     * Last list response, written in onResponse just before a message is posted so the handler can
     * read its data.
     */
    private CollectList collectList;
    private ListView listView;
    private CollectListAdapter adapter;

    private static final int INIT_SUCCESS = 0;
    private static final int LOADMORE_SUCCESS = 1;
    private static final int NO_MORE_DATA = -1;
    private AbPullToRefreshView mPullToRefresh;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what values are the message codes passed to requestCollectList, plus
            // NO_MORE_DATA from its error path.
            switch (msg.what) {
                case INIT_SUCCESS:
                    mDataPool.clear();
                    mDataPool.addAll(collectList.data);
                    adapter.setList(mDataPool);
                    // With a page size of 10, a first page of 10 rows keeps load-more on, while 7
                    // rows turns it off because no further page is expected.
                    mPullToRefresh.setLoadMoreEnable(mDataPool.size() >= 10);
                    break;
                case LOADMORE_SUCCESS:
                    mDataPool.addAll(collectList.data);
                    adapter.setList(mDataPool);
                    break;
                case NO_MORE_DATA:
                    mPullToRefresh.setLoadMoreEnable(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collect);
        // Without the extra the screen opens in brand mode.
        type = getIntent().getIntExtra(KEY_COLLECT_TYPE, TYPE_COLLECT_BRAND);
        mDataPool = new ArrayList<>();
        initView();
        // The final 0 equals INIT_SUCCESS, so the first page replaces the empty pool.
        requestCollectList(type, param_page, size, 0);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title);

        if (type == TYPE_COLLECT_BRAND) {
            titleTv.setText("关注品牌");
            adapter = new CollectListAdapter(this, R.layout.item_collect_brand, TYPE_COLLECT_BRAND);
        } else {
            titleTv.setText("收藏的商品");
            adapter = new CollectListAdapter(this, R.layout.item_collect_good, TYPE_COLLECT_GOOD);
        }

        adapter.setListener(new CollectListAdapter.OnCollectListener() {
            @Override
            public void onCollect(int type, CollectList.Data collect) {
                // This type is the adapter's argument, which hides the field of the same name.
                if (type == TYPE_COLLECT_BRAND)
                    requestBrandCollect(collect);
                else
                    requestGoodCollect(collect);
            }
        });

        mPullToRefresh = (AbPullToRefreshView) findViewById(R.id.pullrefresh);
        mPullToRefresh.setOnHeaderRefreshListener(new MyRefreshListener());
        mPullToRefresh.setOnFooterLoadListener(new LoadMoreListener());

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto mDataPool, the list handed to the adapter through
                // setList.
                CollectList.Data collect = mDataPool.get(position);
                if (type == TYPE_COLLECT_BRAND) {
                    Intent intent = new Intent(CollectActivity.this, BrandDetailActivity.class);
                    intent.putExtra(Constant.CATE_NAME, collect.title);
                    // Brand detail gets the brand id under the "keyword" key and its title under
                    // CATE_NAME; goods detail gets only the id.
                    intent.putExtra("keyword", collect.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CollectActivity.this, GoodsDetailActivity.class);
                    intent.putExtra(Constant.GOODS_ID, collect.id);
                    startActivity(intent);
                }
            }
        });
    }

    private void requestCollectList(int type, int param_page,int size, final int message) {
        // Checks the field, not the parameter, so the dialog appears for the first page and
        // refreshes but not for load-more requests.
        if (this.param_page == 1)
            loading();
        HttpUtils.collectList(this, type, param_page, size, new Response.Listener<CollectList>() {
                    @Override
                    public void onResponse(CollectList response) {
                        // Both the header and the footer states are finished, because the same
                        // callback serves refresh and load-more.
                        mPullToRefresh.onFooterLoadFinish();
                        mPullToRefresh.onHeaderRefreshFinish();
                        destroyDialog();
                        collectList = response;
                        // When result is not 1, no message is sent, so the list and the load-more
                        // state stay as they were.
                        if (response.result == 1) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = message;
                            mHandler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPullToRefresh.onFooterLoadFinish();
                        mPullToRefresh.onHeaderRefreshFinish();
                        // Any failure, even on the first page, turns load-more off until a later
                        // first-page result turns it back on.
                        mHandler.sendEmptyMessage(NO_MORE_DATA);
                        destroyDialog();
                        // Only a ParseError carries errorInfo to show; other errors just close the
                        // dialog.
                        if (error instanceof ParseError)
                            ToastUtil.showText(CollectActivity.this, ((ParseError) error).errorInfo);
                    }
                });
    }

    /**
     * 关注品牌
     */
    private void requestBrandCollect(final CollectList.Data collect) {
        loading();
        HttpUtils.brandCollect(this, collect.id,
                new Response.Listener<BrandCollect>() {
                    @Override
                    public void onResponse(BrandCollect bean) {
                        destroyDialog();
                        if (bean.result == 1) {
                            // The server answers with a type string, and only "2" marks the brand
                            // as un-followed; in that case the row is removed from mDataPool and
                            // the adapter is refreshed.
                            if (!"1".equals(bean.data.type)) {
                                //取消关注成功
                                if ("2".equals(bean.data.type)) {
                                    mDataPool.remove(collect);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                        if (error instanceof ParseError)
                            ToastUtil.showText(CollectActivity.this, ((ParseError) error).errorInfo);
                    }
                });
    }

    /**
     * 关注商品
     */
    private void requestGoodCollect(final CollectList.Data collect) {
        loading();
        HttpUtils.goods_collect(this, collect.id,
                new Response.Listener<BrandCollect>() {
                    @Override
                    public void onResponse(BrandCollect bean) {
                        destroyDialog();
                        if (bean.result == 1) {
                            // Same rule as for brands: a type of "2" means the goods item was
                            // un-collected, so its row is dropped from the list.
                            if (!"1".equals(bean.data.type)) {
                                //取消关注成功
                                if ("2".equals(bean.data.type)) {
                                    mDataPool.remove(collect);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                        if (error instanceof ParseError)
                            ToastUtil.showText(CollectActivity.this, ((ParseError) error).errorInfo);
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

    private class MyRefreshListener implements AbPullToRefreshView.OnHeaderRefreshListener {

        @Override
        public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
            // Going back to page 1 makes requestCollectList show the dialog, and INIT_SUCCESS
            // replaces the whole pool.
            param_page = 1;
            requestCollectList(type, param_page, size, INIT_SUCCESS);
        }
    }

    private class LoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {

        @Override
        public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
            // Incremented before the request, so after the first page the next pull-up asks for
            // page 2 with size 10, and the handler appends those rows.
            ++param_page;
            requestCollectList(type, param_page, size, LOADMORE_SUCCESS);
        }
    }
}
