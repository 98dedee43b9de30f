/*
 * Shows a product's comments in two swipeable tabs, all comments and comments with pictures, each
 * with its own list, adapter, pull-to-refresh view and empty-state layout. Every fetch goes
 * through http_getData, which sends the server's page to mHandler with the tab in arg1; the
 * handler then replaces or extends that tab's list and feeds its adapter. Tab switches,
 * pull-downs, pull-ups and a login broadcast all call http_getData, and they share one pageNo
 * counter, so the next load starts from whatever value the last action left. initData uses list
 * views that initContentView finds, so initContentView must run first.
 */
package com.brinovan.app.youkas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyViewpager;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.adapter.CommentAdapter;
import com.brinovan.app.bean.CommentBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 *评论列表
 */
public class CommentActivity extends MeBaseActivity implements View.OnClickListener {
    /**
     * The first two values are also the message argument passed to http_getData, so the handler's
     * what tells whether a page replaces the list or extends it.
     */
    private final static int INIT_SUCCESS = 0;			//初始化数据
    private final static int LOAD_MORE_SUCCESS = 1;		//加载更多的数据页
    private final static int NO_MORE_DATA = -1;			//没有更多数据

    /**
     * Holds the last page returned by the server; dualNoComment tests it to choose between the
     * list and the empty-state view.
     */
    private List<CommentBean.Data> dataList; 			// 数据缓存
    /**
     * List for the all-comments tab. It is created in initData, whereas the picture list is
     * created with its field.
     */
    private List<CommentBean.Data> mDataSource; 		// 数据源
    private List<CommentBean.Data> mDataSourcePic = new ArrayList<>(); 		// 有图的数据源
    private AbPullToRefreshView mRefreshView; 	 // 刷新组件
    private AbPullToRefreshView mRefreshViewPic; 	 // 刷新组件
    private ListView mListView;							// 列表控件
    private ListView mListViewPic;							// 列表控件
    private CommentAdapter commentAdapter;
    private CommentAdapter commentAdapterPic;
    private LinearLayout noCommentLayout; //没有评论显示的
    private LinearLayout noCommentPicLayout; //没有评论显示的

    /**
     * Page to request next, shared by both tabs. Tab switches and pull-downs reset it to 1,
     * pull-ups increase it, and a failed load-more takes it back one step.
     */
    private int pageNo = 1;
    private int pageNoPic = 1;
    private String goods_id;
    private int All_COMMENT = 0;             //当前评论类型：0全部，1有图
    private View mRootView;
    private View mAllView;
    private View mPicView;
    private RequestQueue mRequestQueue;
    private String comment_count;
    private String img_comment_count;
    private TextView all_comments_tv;
    private TextView pic_comments_tv;
    private View all_comments_view_bg;
    private View pic_comments_view_bg;
    private MyViewpager comment_Fragment_viewPager;
    /**
     * Highest page number each tab may request, derived from the counts passed in the intent; both
     * stay 0 when a count is missing.
     */
    private int ALL_COMMENT_NUM;
    private int PIC_COMMENT_NUM;
    private BroadcastReceiver loginReceiver;


    /**
     * INIT_SUCCESS replaces the tab's own list (mDataSource or mDataSourcePic) with the page just
     * fetched and LOAD_MORE_SUCCESS appends it. The message's arg1 picks the tab, its list and its adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // arg1 is the has_img flag from http_getData: 0 selects the all-comments list and any
            // other value selects the picture list. This local shadows the field of the same name.
            List<CommentBean.Data> mDataSource = msg.arg1 == 0 ? CommentActivity.this.mDataSource : mDataSourcePic;
            List<CommentBean.Data> dataList = (List<CommentBean.Data>) msg.obj;
            switch (msg.what) {
                case INIT_SUCCESS: // 初始化数据回调
                    mDataSource.clear();			// 清空数据源
                    mDataSource.addAll(dataList);	// 更新数据源
                    if (msg.arg1==0){
                        commentAdapter.setList(mDataSource);
                    }else {
                        commentAdapterPic.setList(mDataSource);
                    }
                    //少于约定值，设置全部加载完毕
                    AbPullToRefreshView tabRefreshView = msg.arg1==0 ? mRefreshView : mRefreshViewPic;
                    // A first page of fewer than 10 items means there is nothing further, so the
                    // footer is turned off. Ten or more turns it back on, undoing an earlier
                    // NO_MORE_DATA.
                    if (mDataSource.size()<10){
                        tabRefreshView.setLoadMoreEnable(false);
                    }else {
                        tabRefreshView.setLoadMoreEnable(true);
                    }
                    break;

                case LOAD_MORE_SUCCESS: // 加载更多回调
                    // Adds the new page after the items already shown; if the same page arrives
                    // twice, its items are added twice.
                    mDataSource.addAll(dataList);
                    if (msg.arg1==0) {
                        commentAdapter.setList(mDataSource);
                    }else {
                        commentAdapterPic.setList(mDataSource);
                    }
                    break;
                case NO_MORE_DATA: // 没有更多数据
                    Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    // The footers of both tabs are disabled, whichever tab got the empty result.
                    mRefreshView.setLoadMoreEnable(false);
                    mRefreshViewPic.setLoadMoreEnable(false);
                    break;
                default:
                    break;
            }
        };
    };



    /**
     * ViewPager pages in order: index 0 is the all-comments view and index 1 the picture view,
     * matching the has_img values.
     */
    private List<View> views = new ArrayList<View>();
    @Override
    protected View initContentView() {
        setTitle("商品评价");
        comment_count = getIntent().getStringExtra("comment_count");
        img_comment_count = getIntent().getStringExtra("img_comment_count");
        if (!TextUtils.isEmpty(comment_count)){
            // Integer division plus one gives the page count, so 25 comments give 25/10+1 = 3
            // pages, and 20 also give 3. Text that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            ALL_COMMENT_NUM = Integer.parseInt(comment_count)/10+1;
        }

        if (!TextUtils.isEmpty(img_comment_count)){
            PIC_COMMENT_NUM = Integer.parseInt(img_comment_count)/10+1;
        }
        mRequestQueue = BrinovanApplication.mRequestQueue;
        mRootView = View.inflate(mContext, R.layout.activity_comment_layout, null);
        mAllView = View.inflate(mContext,R.layout.comment_listview,null);
        mPicView = View.inflate(mContext,R.layout.comment_listview,null);
        all_comments_view_bg  = mRootView.findViewById(R.id.all_comments_view_bg);
        pic_comments_view_bg  = mRootView.findViewById(R.id.pic_comments_view_bg);
        all_comments_tv = (TextView)mRootView.findViewById(R.id.all_comments_tv);
        pic_comments_tv = (TextView)mRootView.findViewById(R.id.pic_comments_tv);

        // A missing count first shows null here; the checks below then replace the label with a
        // zero count.
        all_comments_tv.setText("全部评价("+comment_count+")");
        pic_comments_tv.setText("有图评价("+img_comment_count+")");
        if (TextUtils.isEmpty(comment_count)){
            all_comments_tv.setText("全部评价(0)");
        }
        if (TextUtils.isEmpty(img_comment_count)){
            pic_comments_tv.setText("有图评价(0)");
        }
        comment_Fragment_viewPager = (MyViewpager) mRootView.findViewById(R.id.comment_Fragment_viewPager);
        views.add(mAllView);
        views.add(mPicView);
        mListView = (ListView) mAllView.findViewById(R.id.comment_listview);
        mListViewPic = (ListView) mPicView.findViewById(R.id.comment_listview);
        // A limit of 2 keeps both pages attached, so neither list is destroyed and rebuilt while
        // swiping.
        comment_Fragment_viewPager.setOffscreenPageLimit(2);
        all_comments_tv.setOnClickListener(this);
        pic_comments_tv.setOnClickListener(this);
        PagerAdapter pageAda = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself serves as the page key, which is why isViewFromObject compares
                // by identity.
                container.addView(views.get(position), 0);
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }
        };
        comment_Fragment_viewPager.setAdapter(pageAda);
        comment_Fragment_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab's list is replaced, so it starts again from its first page.
                pageNo = 1;
                if (position==0){
                    pic_comments_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    all_comments_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                    all_comments_view_bg.setVisibility(View.VISIBLE);
                    pic_comments_view_bg.setVisibility(View.GONE);
                    // Message 0 equals INIT_SUCCESS, so switching tabs replaces that tab's list
                    // with the fetched page.
                    http_getData(goods_id, 0, 0);
                }else if (position==1){
                    all_comments_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                    pic_comments_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                    pic_comments_view_bg.setVisibility(View.VISIBLE);
                    all_comments_view_bg.setVisibility(View.GONE);
                    // has_img 1 fetches only comments with pictures, and the response fills the
                    // second tab.
                    http_getData(goods_id, 0, 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both pages inflate the same layout, so the same ids are looked up inside each page view
        // to get separate widgets.
        mRefreshView = (AbPullToRefreshView) mAllView.findViewById(R.id.comment_refresh);
        mRefreshViewPic = (AbPullToRefreshView) mPicView.findViewById(R.id.comment_refresh);
        noCommentLayout = (LinearLayout) mAllView.findViewById(R.id.no_comment_ll);
        noCommentPicLayout = (LinearLayout) mPicView.findViewById(R.id.no_comment_ll);
        mRefreshView.setOnHeaderRefreshListener(new HeadRefreshListtener());
        mRefreshView.setOnFooterLoadListener(new FootListener());
        mRefreshViewPic.setOnHeaderRefreshListener(new HeadRefreshListtener1());
        mRefreshViewPic.setOnFooterLoadListener(new FootListener1());
        return mRootView;
    }

    @Override
    protected void initData() {

        // After a login-state broadcast reports a logged-in user, only the all-comments tab is
        // reloaded, from its first page. onDestroy unregisters this receiver.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the stored login flag, so a broadcast reporting a logout causes no reload.
                if (SharedPreferanceUtils.getBoolean(CommentActivity.this,Constant.IS_LOGIN,false)){
                    pageNo = 1;
                    http_getData(goods_id, 0, 0);
                }
            }
        };

        registerReceiver(loginReceiver, new IntentFilter(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE));

        commentAdapter = new CommentAdapter(this, R.layout.item_comment);
        commentAdapterPic = new CommentAdapter(this, R.layout.item_comment);
        // mListView and mListViewPic are found in initContentView, so that method must have run
        // before this one.
        mListView.setAdapter(commentAdapter);
        mListViewPic.setAdapter(commentAdapterPic);
        goods_id = getIntent().getStringExtra(Constant.GOODS_ID);
        getIntent().getBooleanExtra(Constant.ISCOMMENTED, false);
        // The all-comments list exists only from here on, and mHandler needs it for every message
        // whose arg1 is 0.
        mDataSource = new ArrayList<>();
        // Without a goods id nothing is loaded at start.
        if (!TextUtils.isEmpty(goods_id)){
            http_getData(goods_id, 0, 0);
        }
    }

    /**
     * 从服务器获取评论数据   has_img  :0全部，1有图
     */
    private void http_getData(String goods_id,final int message,final int has_img){
        // All_COMMENT is set before the request. The response fills the tab given by has_img.
        All_COMMENT = has_img;
        // The page number is captured now because pageNo may change before the response arrives;
        // the error path compares against this value.
        final int requestedPage = pageNo;
        // The loading dialog is shown only for a first page.
        if (pageNo==1){
            loading();
        }
        HttpUtils.Comment_getData(this, goods_id, pageNo, has_img,new Response.Listener<CommentBean>() {
            @Override
            public void onResponse(CommentBean bean) {
                destroyDialog();
                // Both refresh views are finished whichever tab made the request.
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                mRefreshViewPic.onFooterLoadFinish();
                mRefreshViewPic.onHeaderRefreshFinish();
                // Result 1 delivers a page and result 0 means there is no more data; any other
                // result only stops the refresh indicators.
                if (bean.result==1) {
                    // Stored in the field so that dualNoComment can inspect it.
                    dataList = bean.data;
                    if (has_img==0){
                        dualNoComment(mRefreshView,noCommentLayout);
                    }else {
                        dualNoComment(mRefreshViewPic,noCommentPicLayout);
                    }
                    // what is the caller's message (INIT_SUCCESS or LOAD_MORE_SUCCESS), arg1 is
                    // the tab and obj is the page that the handler merges into that tab's list.
                    mHandler.sendMessage(mHandler.obtainMessage(message, has_img, 0, bean.data));
                }else if (bean.result==0){
                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // A failed load-more undoes its page increase, so the next pull asks for the same
                // page, but only when nothing has changed pageNo since the request. For example, a
                // failed request for page 3 sets pageNo back to 2, and the next pull requests 3
                // again. A reset to 1 by a tab switch is left untouched.
                if (message == LOAD_MORE_SUCCESS && pageNo == requestedPage) {
                    pageNo--;
                }
                ToastUtil.showText(CommentActivity.this,"加载失败，请重试");
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                mRefreshViewPic.onFooterLoadFinish();
                mRefreshViewPic.onHeaderRefreshFinish();
            }
        });
    }


    /**
     * The parameters shadow the fields of the same names, so one method serves both tabs. The test
     * uses dataList, which is the page just received rather than the tab's whole list; an empty
     * page hides the refresh view and shows the no-comment layout.
     */
    private void dualNoComment(AbPullToRefreshView mRefreshView,LinearLayout noCommentLayout){
        if (Util.isEmpty(dataList)){
            mRefreshView.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }else {
            mRefreshView.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新的头部监听器
     */
    private class HeadRefreshListtener implements AbPullToRefreshView.OnHeaderRefreshListener {
        @Override
        public void onHeaderRefresh(AbPullToRefreshView mAbPullToRefreshView) {
            // A pull-down restarts the all-comments tab at page 1 and replaces its list.
            pageNo = 1;
            http_getData(goods_id, INIT_SUCCESS,0);
            // Runs right after the request is queued; if the first page brings fewer than 10
            // items, the handler turns load-more off again.
            mRefreshView.setLoadMoreEnable(true);	
        }
    }
    /**
     * 上拉加载更多的foot监听器
     */
    private class FootListener implements AbPullToRefreshView.OnFooterLoadListener {
        @Override
        public void onFooterLoad(AbPullToRefreshView mAbPullToRefreshView) {
            // pageNo is increased before the check, so it already holds the page that would be
            // requested. With ALL_COMMENT_NUM 3, page 3 is fetched and the next pull stops.
            pageNo++;
            //数据大于约定值
            if (pageNo > ALL_COMMENT_NUM) {
                mRefreshView.setLoadMoreEnable(false);
                ToastUtil.showText(CommentActivity.this,"全部数据加载完成！");
                mRefreshView.onFooterLoadFinish();
            }else{
                http_getData(goods_id,LOAD_MORE_SUCCESS,0);
            }
        }
    }

    /**
     * 下拉刷新的头部监听器
     */
    private class HeadRefreshListtener1 implements AbPullToRefreshView.OnHeaderRefreshListener {
        @Override
        public void onHeaderRefresh(AbPullToRefreshView mAbPullToRefreshView) {
            pageNo = 1;
            http_getData(goods_id, INIT_SUCCESS,1);
            mRefreshViewPic.setLoadMoreEnable(true);
        }
    }
    /**
     * 上拉加载更多的foot监听器
     */
    private class FootListener1 implements AbPullToRefreshView.OnFooterLoadListener {
        @Override
        public void onFooterLoad(AbPullToRefreshView mAbPullToRefreshView) {
            // Uses the same pageNo as the all-comments tab, checked against the picture tab's page
            // count PIC_COMMENT_NUM.
            pageNo++;
            //数据大于约定值
            if (pageNo > PIC_COMMENT_NUM ) {
                mRefreshViewPic.setLoadMoreEnable(false);
                ToastUtil.showText(CommentActivity.this,"全部数据加载完成！");
                mRefreshViewPic.onFooterLoadFinish();
            }else{
                http_getData(goods_id,LOAD_MORE_SUCCESS,1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.all_comments_tv:
                pic_comments_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                all_comments_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                all_comments_view_bg.setVisibility(View.VISIBLE);
                pic_comments_view_bg.setVisibility(View.GONE);
                // Moving to another page fires onPageSelected, which repeats this styling and
                // fetches that tab's first page.
                comment_Fragment_viewPager.setCurrentItem(0);
                break;
            case R.id.pic_comments_tv:
                all_comments_tv.setTextColor(getResources().getColor(R.color.table_bar_background));
                pic_comments_tv.setTextColor(getResources().getColor(R.color.btn_orange_color));
                pic_comments_view_bg.setVisibility(View.VISIBLE);
                all_comments_view_bg.setVisibility(View.GONE);
                comment_Fragment_viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(loginReceiver);
    }
}
