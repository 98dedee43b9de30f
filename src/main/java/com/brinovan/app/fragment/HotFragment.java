/*
 * Shows one category page for the category id passed in its arguments. The view is built once and
 * holds an auto-scrolling ad panel, a sub-category panel, a hot-brand panel and the view of an
 * embedded GoodListFragment. loadData requests the category detail and fills the three panels from
 * it. Pull-down refresh and pull-up load each start a short task that ends both pull indicators,
 * and pull-up also asks the goods list for more items. onDestroy stops the ad panel's auto-scroll.
 */
package com.brinovan.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.scrollview.PullableScrollView;
import com.brinovan.app.bean.HotBean;
import com.brinovan.app.homepanel.AdAutoScrollPanel;
import com.brinovan.app.homepanel.HotBrandPanel;
import com.brinovan.app.homepanel.HotCatgoryPanel;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.DensityUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends LazyFragment {
    /**
     * Argument key under which the caller stores the category id; it is read when the view is
     * first created.
     */
    public static final String KEY_CAT_ID = "key_cat_id";


    private HotBrandPanel hotBrandPanel;

    private HotCatgoryPanel hotCatgoryPanel;

    private PullableScrollView mScrollview;
    private AbPullToRefreshView mPullToRefresh;
    private MyLoadMoreListener mLoadListener;
    private MyRefreshListener mRefreshListener;
    private GoodListFragment goodListFragment;

    private HotBean hotBean;
    private String catId;

    private AdAutoScrollPanel adPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("bang", "hot fragment on createview");
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            View contextView = inflater.inflate(R.layout.frg_hot, container, false);
            rootView = contextView;
            // The arguments must be set before the first onCreateView, or getArguments returns
            // null here.
            catId = getArguments().getString(KEY_CAT_ID);
            Log.i("wang", "cat id is " + catId);
            adPanel = (AdAutoScrollPanel) contextView.findViewById(R.id.ad_panel);


            mScrollview = (PullableScrollView) contextView.findViewById(R.id.scrollview);
            mPullToRefresh = (AbPullToRefreshView) contextView.findViewById(R.id.mPullRefreshView);
            mLoadListener = new MyLoadMoreListener();
            mRefreshListener = new MyRefreshListener();
            mPullToRefresh.setOnHeaderRefreshListener(mRefreshListener);
            mPullToRefresh.setOnFooterLoadListener(mLoadListener);

            mPullToRefresh.setLoadMoreEnable(true);
            LinearLayout hotContainer = (LinearLayout) contextView.findViewById(R.id.hot_container);

            //热卖品牌和分类面板
            hotBrandPanel = new HotBrandPanel(mActivity);
            hotCatgoryPanel = new HotCatgoryPanel(mActivity);
            // These params apply only to the brand panel, giving it a 10dp top margin. The
            // category panel is added first with default params, so it sits above the brand panel.
            LinearLayout.LayoutParams packageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            packageParams.topMargin = DensityUtil.dip2px(mActivity, 10);

            hotContainer.addView(hotCatgoryPanel);
            hotContainer.addView(hotBrandPanel, packageParams);


            // The category id is passed to GoodListFragment as its "keyword", together with
            // searchType 4 and its sort option hidden.
            Bundle bundle = new Bundle();
            bundle.putString("keyword", catId);
            bundle.putInt("searchType", 4);
            bundle.putBoolean("key_sort_visibile", false);

            goodListFragment = new GoodListFragment();
            // GoodListFragment is used through asView, and the returned view is placed directly
            // into the container rather than through a fragment transaction.
            View goodListView = goodListFragment.asView(mActivity, bundle);

            FrameLayout goodsContainer = (FrameLayout) contextView.findViewById(R.id.container);
            goodsContainer.addView(goodListView);
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns six strings, "line0" through "line5".
     */
    protected List<String> getMockList() {
        List<String> mockList = new ArrayList<String>();
        int size = 6;
        for (int i = 0; i < size; i++) {
            mockList.add("line" + i);
        }
        return mockList;
    }


    @Override
    protected void loadData() {
        Log.i("bang", "hot fragment load data catid is "+ catId);
        // Uses the catId stored in onCreateView, so the view must be created before this runs.
        requestHot(catId);
    }

    private void requestHot(String catId) {
        HttpUtils.catDetail(mActivity, catId, new Response.Listener<HotBean>() {
            @Override
            public void onResponse(HotBean hot) {
                destroyDialog();
                // A result other than 1 leaves the panels as they were.
                if (hot.result == 1) {
                    hotBean = hot;
                    // Each panel is shown only when its list is non-empty. A later response with
                    // an empty list hides a panel that was shown before.
                    if (!Util.isEmpty(hotBean.data.hot_brand)) {
                        hotBrandPanel.setVisibility(View.VISIBLE);
                        hotBrandPanel.setHotBrandList(hotBean.data.hot_brand);
                    } else {
                        hotBrandPanel.setVisibility(View.GONE);
                    }
                    if (!Util.isEmpty(hotBean.data.son_list)) {
                        hotCatgoryPanel.setVisibility(View.VISIBLE);
                        hotCatgoryPanel.setHotCatList(hotBean.data.son_list);
                    } else {
                        hotCatgoryPanel.setVisibility(View.GONE);
                    }

                    // The ad height is set before the list on every successful response.
                    adPanel.setAdHeight(169);
                    adPanel.setAdList(hotBean.data.img_url);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                //错误
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(mActivity, ((ParseError) volleyError).errorInfo);
                }
            }
        });

    }


    //下拉刷新,上提加载的逻辑
    private class MyRefreshListener implements AbPullToRefreshView.OnHeaderRefreshListener {

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            // Runs loadTask so that the header indicator ends, then calls the base class's
            // preLoadData with true.
            loadTask();
            preLoadData(true);
        }

    }

    private class MyLoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {

        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            // 加载操作
            loadTask();
            //加载更多
            goodListFragment.loadMore();
        }

    }

    /**
     * getList sleeps for 500 ms and returns null. update then finishes both the footer and the
     * header indicators, so whichever gesture started the task stops about half a second later.
     */
    private void loadTask() {
        AbTask abTask = new AbTask();

        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void update(List<?> list) {
                // Both indicators are finished because either listener may have started this task.
                mPullToRefresh.onFooterLoadFinish();
                mPullToRefresh.onHeaderRefreshFinish();
            }
        });

        abTask.execute(item);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adPanel is null if onCreateView never ran, so the null check guards onDestroy in that
        // case.
        if (adPanel != null) {
            adPanel.stopAutoScroll();
        }
    }
}
