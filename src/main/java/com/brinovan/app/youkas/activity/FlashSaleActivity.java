/*
 * Flash-sale screen. It first fetches the sale time slots, fills the slot grid and the ad
 * carousel, picks the slot flagged as selected and starts its countdown. It then loads the first
 * page of that slot's goods. Each goods response is stored in `promoteBean`, and a message tag is
 * posted to `mHandler`. The tag decides whether the list is replaced, extended, or closed to
 * further loading. Tapping another slot resets paging and reloads. Pull-down and pull-up both end
 * their indicators after a fixed delay, and only pull-up fetches a further page.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.UI.TimeCountView;
import com.brinovan.app.UI.scrollview.PullableScrollView;
import com.brinovan.app.adapter.FlashSaleAdapter;
import com.brinovan.app.adapter.FlashSaleTimeAdapter;
import com.brinovan.app.bean.FlashSaleBean;
import com.brinovan.app.bean.TodayPromoteBean;
import com.brinovan.app.homepanel.AdAutoScrollPanel;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购
 */
public class FlashSaleActivity extends BaseActivity implements View.OnClickListener{

    private TextView statusTv;
    private GridView titleGridView;
    private PullableScrollView mScrollview;
    private AdAutoScrollPanel adAutoScrollPanel; // 轮播图
    private MyListView listView;
    private TimeCountView timeCountView; // 倒计时
    private int page = 1;
    /**
     * Page size. The initial-load check in `mHandler` compares against the literal 10, which
     * matches this default.
     */
    private int size = 10;

    private FlashSaleAdapter flashSaleAdapter;
    private FlashSaleTimeAdapter timeAdapter;
    private FlashSaleBean timeBean;
    private TodayPromoteBean promoteBean;

    //下拉刷新
    private List<TodayPromoteBean.Data> mDataPool;
    private AbPullToRefreshView mPullToRefresh;
    private MyRefreshListener mRefreshListener;
    private MyLoadMoreListener mLoadListener;

    /**
     * Created as a field of the activity, so messages run on the main thread. Each case reads the
     * shared `promoteBean` field, which holds the most recent successful goods response.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_SUCCESS:

                    mDataPool.clear();
                    mDataPool.addAll(promoteBean.data);
                    flashSaleAdapter.setList(mDataPool);

                    // A first page shorter than a full page means there is nothing more, so
                    // pull-up is turned off. For example, 7 items disables it and 10 leaves it on.
                    if (mDataPool.size() < 10) {
                        mPullToRefresh.setLoadMoreEnable(false);
                    }

                    break;

                case LOADMORE_SUCCESS:

                    if (promoteBean.data.isEmpty()) {
                        // An empty extra page queues `NO_MORE_DATA`, which shows "no more" and
                        // disables pull-up. The list is left unchanged.
                        sendEmptyMessage(NO_MORE_DATA);
                        break;
                    }
                    mDataPool.addAll(promoteBean.data);
                    flashSaleAdapter.setList(mDataPool);
                    break;

                case NO_MORE_DATA:
                    Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    mPullToRefresh.setLoadMoreEnable(false);
                    break;

                default:
                    break;
            }
        }
    };

    private static final int INIT_SUCCESS = 0;
    private static final int LOADMORE_SUCCESS = 1;
    private static final int NO_MORE_DATA = -1;

    private int selectSaleTimePosition;
    private FlashSaleBean.Data.SaleTime selectSaleTime; // 选择的时间框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_sale);

        mPullToRefresh = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mLoadListener = new MyLoadMoreListener();
        mRefreshListener = new MyRefreshListener();

        mPullToRefresh.setOnHeaderRefreshListener(mRefreshListener);
        mPullToRefresh.setOnFooterLoadListener(mLoadListener);


        ((TextView) findViewById(R.id.title)).setText("限时抢购");
        findViewById(R.id.back).setOnClickListener(this);
        statusTv = (TextView) findViewById(R.id.status_tv);
        titleGridView = (GridView) findViewById(R.id.gridview);
        timeAdapter = new FlashSaleTimeAdapter(this, R.layout.item_flash_sale_time);
        titleGridView.setAdapter(timeAdapter);

        titleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the slot already selected does nothing. Otherwise every flag is cleared
                // before the new one is set to "1", so only one slot is marked.
                if (position != selectSaleTimePosition) {
                    resetTimeSelect(timeAdapter.getList());
                    selectSaleTimePosition = position;
                    selectSaleTime = (FlashSaleBean.Data.SaleTime) timeAdapter.getItem(selectSaleTimePosition);

                    updateStateInfo(selectSaleTime);
                    timeAdapter.getList().get(position).selected = "1";
                    timeAdapter.notifyDataSetChanged();
                    flashSaleAdapter.setStatus(selectSaleTime.status);
                    // 将start_time 传入
                    page = 1;
                    mPullToRefresh.setLoadMoreEnable(true);
                    requestPromoteGoodList(1, size, timeAdapter.getList().get(position).start_time, 0);
                }
            }
        });

        adAutoScrollPanel = (AdAutoScrollPanel) findViewById(R.id.ad_panel);
        listView = (MyListView) findViewById(R.id.listview);
        timeCountView = (TimeCountView) findViewById(R.id.time_count);
        flashSaleAdapter = new FlashSaleAdapter(this, R.layout.item_flash_sale);
        listView.setAdapter(flashSaleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodayPromoteBean.Data good = (TodayPromoteBean.Data) flashSaleAdapter.getItem(position);
                Intent intent = new Intent(FlashSaleActivity.this, GoodsDetailActivity.class);
                intent.putExtra(Constant.GOODS_ID, good.goods_id);
                startActivity(intent);
            }
        });
        mDataPool = new ArrayList<>();
        requestTimeList();
    }

    /**
     * Returns the index of the first slot whose `selected` flag is "1". With flags "0","0","1" it
     * returns 2. With no match the counter would equal the list size, so it falls back to 0, and
     * an empty list also gives 0.
     */
    public int getSelectedTimePosition(List<FlashSaleBean.Data.SaleTime> list) {
        int selectPosition = 0;

        boolean isSelectedExist = false;
        for (FlashSaleBean.Data.SaleTime time : list) {
            if ("1".equals(time.selected)) {
                isSelectedExist = true;
                break;
            }
            selectPosition++;
        }
        if (!isSelectedExist) {
            selectPosition = 0;
        }
        return selectPosition;
    }

    public void resetTimeSelect(List<FlashSaleBean.Data.SaleTime> list) {
        for (FlashSaleBean.Data.SaleTime time : list) {
            time.selected = "0";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void requestTimeList() {
        loading();
        HttpUtils.todayPromote(this, new Response.Listener<FlashSaleBean>() {

            @Override
            public void onResponse(FlashSaleBean flash) {
                destroyDialog();
                FlashSaleBean bean = flash;
                // Only `result` 1 is handled. Any other result closes the dialog and leaves the
                // screen empty without a message.
                if (bean.result == 1) {
                    timeBean = bean;
                    // One column per slot, so all the slots sit in a single row.
                    titleGridView.setNumColumns(timeBean.data.list.size());
                    timeAdapter.setList(timeBean.data.list);
                    timeCountView.setBg(R.drawable.time_bg);
                    adAutoScrollPanel.setAdHeight(159);
                    adAutoScrollPanel.setAdList(timeBean.data.ads_list);
                    selectSaleTimePosition = getSelectedTimePosition(timeAdapter.getList());
                    // The selected slot comes from the server's flags, not from a tap. Its status
                    // drives both the header text and the adapter before the first page is
                    // requested.
                    selectSaleTime = timeAdapter.getList().get(selectSaleTimePosition);

                    updateStateInfo(selectSaleTime);
                    flashSaleAdapter.setStatus(selectSaleTime.status);
                    requestPromoteGoodList(1, size, selectSaleTime.start_time, INIT_SUCCESS);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                if (error instanceof ParseError) {
                    ToastUtil.showText(FlashSaleActivity.this, ((ParseError) error).errorInfo);
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateStateInfo(FlashSaleBean.Data.SaleTime time) {
        // For the running and upcoming states, the remaining time `resstime` is parsed as seconds,
        // defaulting to 0 if it cannot be parsed, then formatted for the countdown. A status
        // outside 0, 1 and 2 leaves the views as they were.
        if ("0".equals(time.status)) { //  0 已结束， 1 进行中 ， 2 未开始
            statusTv.setText("抢购已结束，你还可以原价购买哦！");
            timeCountView.setVisibility(View.GONE);
        } else if ("1".equals(time.status)) {
            timeCountView.setVisibility(View.VISIBLE);
            statusTv.setText("距抢购结束");
            String dateTime = Util.formatSecond(Util.parseInt(time.resstime, 0));
            timeCountView.initTime(this, dateTime);
        } else if ("2".equals(time.status)) {
            statusTv.setText("距本场抢购开始");
            timeCountView.setVisibility(View.VISIBLE);
            String dateTime = Util.formatSecond(Util.parseInt(time.resstime, 0));
            timeCountView.initTime(this, dateTime);
        }
    }

    /**
     * 限时抢购商品列表根据当前时间段
     */
    private void requestPromoteGoodList(int p, int size, String pos, final int messageTag) {

        if (p == 1) {
            loading();
        }

        HttpUtils.todayPromoteGoodList(FlashSaleActivity.this, p, size, pos, new Response.Listener<TodayPromoteBean>() {
            @Override
            public void onResponse(TodayPromoteBean todayPromote) {
                destroyDialog();
                TodayPromoteBean bean = todayPromote;
                if (bean.result == 1) {
                    // Kept in a field rather than passed in the message, so the handler always
                    // reads whichever successful response arrived last.
                    promoteBean = bean;

                    mHandler.sendEmptyMessage(messageTag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // A failed load-more rolls the counter back so the next pull-up asks for the same
                // page again. For example, if page 3 fails, `page` returns to 2 and the next
                // pull-up requests 3. A failed first page leaves `page` unchanged.
                if (messageTag == LOADMORE_SUCCESS && page > 1) {
                    page--;
                }
                if (error instanceof ParseError) {
                    ToastUtil.showText(FlashSaleActivity.this, ((ParseError) error).errorInfo);
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Ends both pull indicators about 500 ms after being started, on a background wait. This does
     * not depend on whether any goods request has finished.
     */
    private void loadTask() {

        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            // 在Task中执行子线程，执行耗时操作
            // 并通过 getList 方法获取异步操作得到的数据，将结果返回给 update 方法
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(500);
                    return null;
                } catch (Exception e) {
                }

                return null;
            }

            // 在UI主线程执行，结束刷新和加载状态
            @Override
            public void update(List<?> object) {

                mPullToRefresh.onFooterLoadFinish();
                mPullToRefresh.onHeaderRefreshFinish();

            }
        });
        mAbTask.execute(item);


    }

    /**
     * Pull-down only runs the delayed close of the indicator and requests no data.
     */
    private class MyRefreshListener implements AbPullToRefreshView.OnHeaderRefreshListener {

        @Override
        public void onHeaderRefresh(AbPullToRefreshView pullView) {
            loadTask();
        }
    }

    private class MyLoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {

        @Override
        public void onFooterLoad(AbPullToRefreshView pullView) {
            // The indicator close is scheduled before the null check, so it still ends when the
            // slot list has not loaded. Without a selected slot there is no `start_time`, so no
            // page is requested.
            loadTask();
            if (selectSaleTime == null) {
                return;
            }
            // Incremented before the request, and decremented again by the error listener if the
            // request fails.
            page++;
            // load data here
            requestPromoteGoodList(page,
                    size, selectSaleTime.start_time, LOADMORE_SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the carousel's automatic scrolling when the screen is destroyed. The null check
        // covers teardown before the panel was found.
        if (adAutoScrollPanel != null) {
            adAutoScrollPanel.stopAutoScroll();
        }
    }
}
