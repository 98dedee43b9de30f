/*
 * Builds the home screen and keeps one inflated view tree for the fragment's lifetime. It wires a
 * scroll-to-top button, header and footer pulls, a horizontal flash-sale strip, a news ticker, a
 * category grid, three fixed ad images and four recommendation panels that are added in code.
 * loadData fetches the home payload and the first page of the recommendation list. A successful
 * home response fills every section, hiding the flash-sale strip and three of the panels when
 * their lists are empty. Header pulls reset page to 1 and refetch both requests, while footer
 * pulls fetch the next page; grid items and ad images are routed to screens by a type string.
 */
package com.brinovan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.AutoScrollTextView;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.UI.TimeCountView;
import com.brinovan.app.UI.scrollview.PullableScrollView;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.adapter.decorator.DividerGridItemDecoration;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.bean.main.HomeYoulBean;
import com.brinovan.app.homeadapter.FlashSaleRecycleAdapter;
import com.brinovan.app.homeadapter.HomeCatAdapter;
import com.brinovan.app.homepanel.AdAutoScrollPanel;
import com.brinovan.app.homepanel.RecommendBrandPanel;
import com.brinovan.app.homepanel.RecommendPackagePanel;
import com.brinovan.app.homepanel.RecommendSpecialPanel;
import com.brinovan.app.homepanel.RecommendYouPanel;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerAdapter;
import com.brinovan.app.utils.DensityUtil;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.FlashSaleActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.YHQActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends LazyFragment {

    /**
     * Scroll container whose vertical offset decides whether goTop is shown.
     */
    private PullableScrollView mScrollview;

	private MyRefreshListener mRefreshListener;
	private MyLoadMoreListener mLoadListener;
    private AbPullToRefreshView mPullToRefresh;

    private AdAutoScrollPanel adPanel;
    private MyGridView catGrid;
    private ImageView ad1, ad2, ad3;
    private AutoScrollTextView autoScrollTextView;
    private RecommendPackagePanel packagePanel;
    private RecommendSpecialPanel specialPanel;
    private RecommendBrandPanel braPanel;
    private RecommendYouPanel youPanel;
    private HomeCatAdapter homeCatAdapter;
    private ImageButton goTop;

    private RelativeLayout flashSaleMoreLayout;
    private RecyclerView flashSaleRecycleView;
    private TimeCountView timeCountView;
    private FlashSaleRecycleAdapter flashSaleRecycleAdapter;


    /**
     * Last home response whose result was 1; initThreeAds reads its three_ads list, so it must be
     * assigned before that call.
     */
    private HomeBean homeBean;
    /**
     * One-based page of the recommendation list, shared by the pull listeners and the rollback in
     * requestHomeYou's error callback.
     */
    private int page = 1;

    /**
     * Optional receiver of the message count; while it is null, counts from home responses are
     * dropped.
     */
    private HomeContainerListener homeLis;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // When rootView already exists, it is detached from its previous parent so it can be
        // returned and attached again, because a View may have only one parent; all the setup in
        // the else branch therefore runs only once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frg_home, container, false);
            mScrollview = (PullableScrollView) rootView.findViewById(R.id.scrollview);
            // goTop is assigned a few lines below; this listener reads it only when a scroll
            // happens, after setup has finished. The button shows only once the offset reaches a
            // full viewport height, e.g. with a height of 1200 it stays hidden at scrollY 800 and
            // appears at 1300.
            mScrollview.setOnScrollChangedListener(new PullableScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
                    Log.i("wang","scroll y="+mScrollview.getScrollY()+"   scroll view height =="
                            +mScrollview.getHeight()+" content heiht ="
                            +mScrollview.getChildAt(0).getMeasuredHeight());
                    if(mScrollview.getScrollY()<mScrollview.getHeight()){
                        goTop.setVisibility(View.GONE);
                    }else{
                        goTop.setVisibility(View.VISIBLE);
                    }
                }
            });
            goTop= (ImageButton) rootView.findViewById(R.id.go_top);
            goTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScrollview.smoothScrollTo(0,0);
                }
            });

            // Both the header pull and the footer pull are active; each handler also starts
            // loadTask to close its indicator.
            mPullToRefresh = (AbPullToRefreshView) rootView.findViewById(R.id.mPullRefreshView);
			mLoadListener = new MyLoadMoreListener();
			mRefreshListener = new MyRefreshListener();
            mPullToRefresh.setOnHeaderRefreshListener(mRefreshListener);
            mPullToRefresh.setOnFooterLoadListener(mLoadListener);
			mPullToRefresh.setLoadMoreEnable(true);

            flashSaleMoreLayout = (RelativeLayout) rootView.findViewById(R.id.flash_sale_more);
            flashSaleMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FlashSaleActivity.class);
                    mActivity.startActivity(intent);
                }
            });
            flashSaleRecycleView = (RecyclerView) rootView.findViewById(R.id.recyclerview_flash_sale);
            flashSaleRecycleView.addItemDecoration(new DividerGridItemDecoration(mActivity));
            // The adapter starts with a null list and is filled by setList once requestHomeData
            // succeeds.
            flashSaleRecycleAdapter = new FlashSaleRecycleAdapter(getActivity(), null, R.layout.item_home_xsqg);
            // Every item opens the same flash-sale screen, whatever its position.
            flashSaleRecycleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    Intent intent = new Intent(mActivity, FlashSaleActivity.class);
                    mActivity.startActivity(intent);
                }
            });
            flashSaleRecycleView.setLayoutManager(new LinearLayoutManager
                    (getActivity(), LinearLayoutManager.HORIZONTAL, false));
            flashSaleRecycleView.setAdapter(flashSaleRecycleAdapter);

            ad1 = (ImageView) rootView.findViewById(R.id.ad1);
            ad2 = (ImageView) rootView.findViewById(R.id.ad2);
            ad3 = (ImageView) rootView.findViewById(R.id.ad3);

            autoScrollTextView = (AutoScrollTextView) rootView.findViewById(R.id.text_switcher);
            autoScrollTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The ticker's items are the news_list entries set in requestHomeData; an
                    // entry with an empty url does nothing when tapped.
                    HomeBean.Data.NewsList item = (HomeBean.Data.NewsList) autoScrollTextView.getTextList().get(position);
                    if (!TextUtils.isEmpty(item.url)) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", item.url);
                        mActivity.startActivity(intent);
                    }
                }
            });
            adPanel = (AdAutoScrollPanel) rootView.findViewById(R.id.ad_panel);
            LinearLayout contentContainer = (LinearLayout) rootView.findViewById(R.id.content_container);
            catGrid = (MyGridView) rootView.findViewById(R.id.cat_gridView);
            homeCatAdapter = new HomeCatAdapter(mActivity, R.layout.item_home_cat);
            catGrid.setAdapter(homeCatAdapter);
            // Routes by type: "1" opens flash sale, "2" opens search with an empty keyword and
            // searchType 5, "3" opens a web page, "4" opens brand detail with ext as keyword, "5"
            // opens search with ext and searchType 4, and "6" opens YHQActivity. Any other or null
            // type does nothing, because the string literal is the receiver of equals.
            catGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    HomeBean.Data.NavList ad = (HomeBean.Data.NavList) homeCatAdapter.getItem(i);
                    if ("1".equals(ad.type)) {
                        Intent intent = new Intent(mActivity, FlashSaleActivity.class);
                        mActivity.startActivity(intent);
                    } else if ("2".equals(ad.type)) {
                        Intent intent = new Intent(mActivity, SearchGoodListActivity.class);
                        intent.putExtra(Constant.CATE_NAME, ad.title);
                        intent.putExtra("keyword", "");
                        intent.putExtra("searchType", 5);
                        mActivity.startActivity(intent);
                    } else if ("3".equals(ad.type)) {
                        // Unlike onAdClick, type "3" here sends a user who is not logged in to
                        // LoginActivity when the url contains the group-list action.
                        if (!TextUtils.isEmpty(ad.url)) {
                            // 拼团需要登录
                            if (ad.url.contains("&act=group_list") && !SharedPreferanceUtils.getBoolean(mActivity,
                                    Constant.IS_LOGIN, false)) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                mActivity.startActivity(intent);
                            }
                            else {
                                Intent intent = new Intent(mActivity, WebViewActivity.class);
                                intent.putExtra("url", ad.url);
                                intent.putExtra("key_share_image_url", ad.share_img);
                                intent.putExtra("key_share_title", ad.share_title);
                                mActivity.startActivity(intent);
                            }
                        }
                    } else if ("4".equals(ad.type)) {
                        Intent intent = new Intent(mActivity, BrandDetailActivity.class);
                        intent.putExtra(Constant.CATE_NAME, ad.brand_name);
                        intent.putExtra("keyword", ad.ext);
                        mActivity.startActivity(intent);
                    } else if ("5".equals(ad.type)) {
                        Intent intent = new Intent(mActivity, SearchGoodListActivity.class);
                        intent.putExtra(Constant.CATE_NAME, ad.title);
                        intent.putExtra("keyword", ad.ext);
                        intent.putExtra("searchType", 4);
                        mActivity.startActivity(intent);
                    } else if ("6".equals(ad.type)) {
                        Intent intent = new Intent(mActivity, YHQActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });

            timeCountView= (TimeCountView) rootView.findViewById(R.id.time_count);
            timeCountView.setBg(R.drawable.time_bg);


            // The panels are built in code rather than from the layout. All four share one
            // LayoutParams object, so each one gets the same 10dp top margin and they stack in
            // this order.
            packagePanel = new RecommendPackagePanel(getActivity());
    		specialPanel = new RecommendSpecialPanel(getActivity());
    		braPanel = new RecommendBrandPanel(getActivity());
    		youPanel = new RecommendYouPanel(getActivity());

    		//addToScrollView
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtil.dip2px(mActivity, 10);
            contentContainer.addView(packagePanel,lp);
            contentContainer.addView(specialPanel,lp);
            contentContainer.addView(braPanel,lp);
            contentContainer.addView(youPanel,lp);

        }

        return rootView;
    }
    /**
     * Both requests start together; the recommendation request uses the current page, which is 1
     * until a pull changes it, with a page size of 10.
     */
    @Override
	protected void loadData() {
		requestHomeData();
        requestHomeYou(page,10);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	/**
	 * Returns six placeholder strings, "line0" through "line5".
	 */
	protected List<String> getMockList() {

		List<String> mockList = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			mockList.add("line" + i);
		}
		return mockList;
	}

    /**
     * Both callbacks close the dialog first. A response whose result is not 1 leaves every section
     * and the stored homeBean unchanged.
     */
    public void requestHomeData(){
        HttpUtils.homeData(mActivity, new Response.Listener<HomeBean>() {
            @Override
            public void onResponse(HomeBean homeBean) {
                destroyDialog();
                if(homeBean.result == 1) {
                    HomeFragment.this.homeBean = homeBean;

                    //通知Container消息个数
                    if(HomeFragment.this.homeBean.data.total_num>0 && homeLis!=null){
                        homeLis.hasMessage(HomeFragment.this.homeBean.data.total_num);
                    }

                    adPanel.setAdHeight(169);
                    adPanel.setAdList(HomeFragment.this.homeBean.data.top_ads);

                    // A null or empty promote list hides both the strip and its "more" header;
                    // otherwise both are shown and the adapter gets the new list.
                    if(homeBean.data.promote_list == null || homeBean.data.promote_list.size() == 0){
                        flashSaleMoreLayout.setVisibility(View.GONE);
                        flashSaleRecycleView.setVisibility(View.GONE);
                    }
                    else{
                        flashSaleMoreLayout.setVisibility(View.VISIBLE);
                        flashSaleRecycleView.setVisibility(View.VISIBLE);
                        flashSaleRecycleAdapter.setList(HomeFragment.this.homeBean.data.promote_list);

                        // The countdown starts when there is at least one promo item. It
                        // uses the first item's resttime, and a resttime that does not parse as an
                        // integer counts as 0 seconds.
                        if(HomeFragment.this.homeBean.data.promote_list != null
                                && HomeFragment.this.homeBean.data.promote_list.size()>0){
                            String time = Util.formatSecond(Util.parseInt(
                                    HomeFragment.this.homeBean.data.promote_list.get(0).resttime,0));
                            timeCountView.initTime(mActivity,time);
                        }
                    }

                    // Each of the three panels below is hidden when Util.isEmpty reports its list
                    // empty, and is shown and refilled otherwise.
                    if (Util.isEmpty(HomeFragment.this.homeBean.data.activity)) {
                        specialPanel.setVisibility(View.GONE);
                    }else{
                        specialPanel.setVisibility(View.VISIBLE);
                        specialPanel.setSpecialList(HomeFragment.this.homeBean.data.activity);

                    }


                    if(Util.isEmpty(HomeFragment.this.homeBean.data.brand_list)){
                        braPanel.setVisibility(View.GONE);
                    }else{
                        braPanel.setVisibility(View.VISIBLE);
                        braPanel.setBrand_list(HomeFragment.this.homeBean.data.brand_list);

                    }

                    if(Util.isEmpty(HomeFragment.this.homeBean.data.virtual_goods_list)){
                        packagePanel.setVisibility(View.GONE);
                    }
                    else{
                        packagePanel.setVisibility(View.VISIBLE);
                        packagePanel.setPackageList(HomeFragment.this.homeBean.data.
                                virtual_goods_list);

                    }

                    // Unlike the panels, the grid and the ticker are never hidden; they always
                    // receive whatever lists the response holds.
                    homeCatAdapter.setList(HomeFragment.this.homeBean.data.nav_list);

                    // This runs after homeBean was assigned above, because initThreeAds reads the
                    // field rather than the callback argument.
                    initThreeAds();
                    autoScrollTextView.setTextList(HomeFragment.this.homeBean.data.news_list);
                    autoScrollTextView.startAutoScroll();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(mActivity, ((ParseError) volleyError).errorInfo);
                }
            }
        });
    }


    /**
     * The page argument is captured by both callbacks, so each response is judged by the page it
     * asked for, not by the field's value when it arrives. setYouList gets true only for page 1.
     */
    private void requestHomeYou(final int page,int pagesize){
        HttpUtils.homeYou(mActivity, page, pagesize, new Response.Listener<HomeYoulBean>() {
            @Override
            public void onResponse(HomeYoulBean homeYoulBean) {
                destroyDialog();
                if(homeYoulBean.result == 1) {
                    if(page == 1)
                        youPanel.setYouList(homeYoulBean.data,true);
                    else
                        youPanel.setYouList(homeYoulBean.data,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                // Rolls back the advance made in onFooterLoad, but only when the failed page is
                // past 1 and is still the current page. For example, if page 3 fails while page is
                // 3, page becomes 2 and the next footer pull asks for 3 again. If a refresh has
                // meanwhile reset page to 1, a late failure for page 3 leaves it alone.
                if (page > 1 && page == HomeFragment.this.page) {
                    HomeFragment.this.page--;
                }
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(mActivity, ((ParseError) volleyError).errorInfo);
                }
            }
        });
    }

    /**
     * Binds images and click handlers only when there are exactly three ads. With any other count,
     * ad1 to ad3 keep what they showed before.
     */
    private void initThreeAds() {
        List<HomeBean.Data.TopAds> threeAds = homeBean.data.three_ads;
        if (threeAds.size() == 3) {
            BrinovanApplication.imageLoader.displayImage(threeAds.get(0).img, ad1,
                    BrinovanApplication.options);
            BrinovanApplication.imageLoader.displayImage(threeAds.get(1).img, ad2,
                    BrinovanApplication.options);
            BrinovanApplication.imageLoader.displayImage(threeAds.get(2).img, ad3,
                    BrinovanApplication.options);
            ad1.setOnClickListener(new AdClickListener(mActivity, threeAds.get(0)));
            ad2.setOnClickListener(new AdClickListener(mActivity, threeAds.get(1)));
            ad3.setOnClickListener(new AdClickListener(mActivity, threeAds.get(2)));
        }
    }

    /**
     * Stops both pull indicators after a fixed 500 ms sleep, whether or not the network requests
     * have finished. An interrupted sleep is ignored and update still runs.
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

                mPullToRefresh.onFooterLoadFinish();
                mPullToRefresh.onHeaderRefreshFinish();
            }
        });

        abTask.execute(item);
    }

    /**
     * Stops the ticker and the ad carousel, both created in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        autoScrollTextView.stopAutoScroll();
        adPanel.stopAutoScroll();
    }

    /**
     * Uses the same type mapping as the category grid, but type "3" opens the web page without
     * checking login.
     */
    private void onAdClick(HomeBean.Data.TopAds ad) {
        if ("1".equals(ad.type)) {
            Intent intent = new Intent(mActivity, FlashSaleActivity.class);
            mActivity.startActivity(intent);
        } else if ("2".equals(ad.type)) {
            Intent intent = new Intent(mActivity, SearchGoodListActivity.class);
            intent.putExtra(Constant.CATE_NAME, ad.title);
            intent.putExtra("keyword", "");
            intent.putExtra("searchType", 5);
            mActivity.startActivity(intent);
        } else if ("3".equals(ad.type)) {
            if (!TextUtils.isEmpty(ad.url)) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", ad.url);
                intent.putExtra("key_share_image_url", ad.share_img);
                intent.putExtra("key_share_title", ad.share_title);
                mActivity.startActivity(intent);
            }
        } else if ("4".equals(ad.type)) {
            Intent intent = new Intent(mActivity, BrandDetailActivity.class);
            intent.putExtra(Constant.CATE_NAME, ad.brand_name);
            intent.putExtra("keyword", ad.ext);
            mActivity.startActivity(intent);
        } else if ("5".equals(ad.type)) {
            Intent intent = new Intent(mActivity, SearchGoodListActivity.class);
            intent.putExtra(Constant.CATE_NAME, ad.title);
            intent.putExtra("keyword", ad.ext);
            intent.putExtra("searchType", 4);
            mActivity.startActivity(intent);
        } else if ("6".equals(ad.type)) {
            Intent intent = new Intent(mActivity, YHQActivity.class);
            mActivity.startActivity(intent);
        }
    }

	/**
	 * Header pull: starts the indicator timer, refetches the home data and resets page to 1 before
	 * asking again for the first page of 10.
	 */
	private class MyRefreshListener implements AbPullToRefreshView.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(AbPullToRefreshView view) {

            loadTask();
            requestHomeData();
            // page is reset before the request, so the rollback check in requestHomeYou sees 1 as
            // the current page and skips stale failures.
            page=1;
            requestHomeYou(page, 10);
		}

	};

	private class MyLoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {

		/**
		 * No last-page check is made here; every footer pull asks for the next page of 10.
		 */
		@Override
		public void onFooterLoad(AbPullToRefreshView view) {
            loadTask();
            // page is advanced before the request is sent, and steps back when the request fails.
            page++;
            requestHomeYou(page,10);
         }
    };

    /**
     * Each ad image gets its own instance bound to one TopAds entry, and clicks go through
     * onAdClick.
     */
    public class AdClickListener implements View.OnClickListener {

        private Context context;
        private HomeBean.Data.TopAds ad;

        public AdClickListener(Context context, HomeBean.Data.TopAds ad) {
            this.context = context;
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            onAdClick(ad);
        }
    }

    /**
     * Must be set before a home response arrives, or that response's message count is not
     * forwarded.
     */
    public void setHomeLis(HomeContainerListener homeLis) {
        this.homeLis = homeLis;
    }

    public HomeContainerListener getHomeLis() {
        return homeLis;
    }

    /**
     * Receives the total_num of a successful home response, and only when it is greater than zero.
     */
    public interface HomeContainerListener{
        public void hasMessage(int total);
    }

}
