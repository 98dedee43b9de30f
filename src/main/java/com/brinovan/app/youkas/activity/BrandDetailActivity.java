/*
 * Shows one brand: a header with image, logo, name, goods count, description and a favourite
 * toggle, with the brand's goods listed by an embedded GoodListFragment. The "keyword" intent
 * extra drives the fragment's arguments, the brand-detail request made at creation and the
 * favourite request made on tap. The pull view only allows load-more. Each pull asks the fragment
 * to fetch and starts loadTask, which closes the pull indicators after about 500 ms.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.scrollview.PullableScrollView;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.BrandCollect;
import com.brinovan.app.bean.BrandDetail;
import com.brinovan.app.fragment.GoodListFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;

import java.util.List;

/**
 * 品牌商品列表
 */
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener{

    private AbPullToRefreshView mPullToRefresh;
    private PullableScrollView mScrollview;

    private MyLoadMoreListener mLoadListener;
    private MyRefreshListener mRefreshListener;
    private TextView titleTv;

    private GoodListFragment goodListFragment;

    private ImageView brandImg;
    private ImageView brandLogo;
    private TextView brandName;
    private TextView brandNum;
    private TextView brandDesc;
    private TextView collect;

    /**
     * Holds the last successful brand-detail response; it stays null until one arrives.
     */
    private BrandDetail brandDetail;

    /**
     * Taken from the intent and passed unchanged to the fragment and both requests; it may be null
     * when the extra is absent.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_brand_detail);

        // 设置返回按钮
        this.findViewById(R.id.back).setOnClickListener(this);

        titleTv = (TextView) this.findViewById(R.id.title);
        mScrollview = (PullableScrollView) findViewById(R.id.scrollview);
        mPullToRefresh = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);

        mLoadListener = new MyLoadMoreListener();
        mRefreshListener = new MyRefreshListener();
        mPullToRefresh.setOnHeaderRefreshListener(mRefreshListener);
        mPullToRefresh.setOnFooterLoadListener(mLoadListener);
        // Only footer load-more is enabled. Header refresh is off, so MyRefreshListener is
        // registered but not triggered by pulling while this setting holds.
        mPullToRefresh.setLoadMoreEnable(true);
        mPullToRefresh.setPullRefreshEnable(false);

        brandImg = (ImageView)this.findViewById(R.id.brand_img);
        brandLogo = (ImageView)this.findViewById(R.id.brand_logo);
        brandName = (TextView)this.findViewById(R.id.brand_name);
        brandNum = (TextView)this.findViewById(R.id.brand_num);
        brandDesc = (TextView)this.findViewById(R.id.brand_desc);
        collect = (TextView)this.findViewById(R.id.collect);
        collect.setOnClickListener(this);
        keyword = getIntent().getStringExtra("keyword");

        // Without a category name the layout's own title text stays.
        String catName = getIntent().getStringExtra(Constant.CATE_NAME);
        if (!TextUtils.isEmpty(catName)) {
            titleTv.setText(catName);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        goodListFragment = new GoodListFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        // The fragment gets the same keyword plus searchType 3. Arguments must be set before the
        // transaction adds the fragment.
        args.putInt("searchType", 3);
        goodListFragment.setArguments(args);
        fragmentTransaction.replace(R.id.container, goodListFragment);
        // The commit runs later on the main thread, so the fragment's list and the brand-detail
        // request below proceed independently.
        fragmentTransaction.commit();

        requestBrandDetail(keyword);

    }

    private void requestBrandDetail(String keyword){
        // Both listeners dismiss the dialog shown here.
        loading();
        HttpUtils.brandDetail(this, keyword, new Response.Listener<BrandDetail>() {
            @Override
            public void onResponse(BrandDetail bean) {
                destroyDialog();
                // Only result 1 fills the header; any other result just closes the dialog without
                // a message.
                if (bean.result ==1){
                    brandDetail = bean;
                    BrinovanApplication.imageLoader.displayImage(brandDetail.data.ad_img, brandImg, BrinovanApplication.options);
                    BrinovanApplication.imageLoader.displayImage(brandDetail.data.brand_logo, brandLogo, BrinovanApplication.options);
                    brandName.setText(brandDetail.data.brand_name);
                    brandNum.setText("有"+brandDetail.data.total_count+"条相关商品");
                    brandDesc.setText(brandDetail.data.brand_desc);
                    // "1" shows the collected label and icon. Any other value, null included,
                    // shows the not-collected state.
                    if ("1".equals(bean.data.is_collect)){
                        collect.setText("已收藏");
                        collect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_collected, 0);
                    }else{
                        collect.setText("收藏");
                        collect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_collect, 0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // Only a ParseError shows its message; other network errors close the dialog
                // silently.
                if (error instanceof ParseError){
                    ToastUtil.showText(BrandDetailActivity.this, ((ParseError) error).errorInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect:
                // A user who is not logged in is sent to LoginActivity and no request is made;
                // after logging in the user must tap again.
                if (!SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)) {
                    Intent login = new Intent(this, LoginActivity.class);
                    this.startActivity(login);
                    return;
                }
                requestBrandCollect(keyword);
                break;
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void requestBrandCollect(String keyword){
        loading();
        HttpUtils.brandCollect(this, keyword, new Response.Listener<BrandCollect>() {
            @Override
            public void onResponse(BrandCollect bean) {
                destroyDialog();
                if (bean.result ==1){
                    // The request sends only the keyword, and the server's type tells which way
                    // the toggle went. "1" means added and "2" means removed. Any other type
                    // leaves the button as it was.
                    if ("1".equals(bean.data.type)){
                        ToastUtil.showText(BrandDetailActivity.this, "添加收藏成功");
                        collect.setText("已收藏");
                        collect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_collected, 0);
                    }else if ("2".equals(bean.data.type)){
                        ToastUtil.showText(BrandDetailActivity.this, "取消收藏成功");
                        collect.setText("收藏");
                        collect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_collect, 0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                if (error instanceof ParseError){
                    ToastUtil.showText(BrandDetailActivity.this, ((ParseError) error).errorInfo);
                }
            }
        });
    }

    /**
     * 刷新监听器
     */
    private class MyRefreshListener implements AbPullToRefreshView.OnHeaderRefreshListener {
        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            // The indicator close and the fragment's fetch run independently.
            loadTask();
            goodListFragment.loadFresh();
        }

    }

    /**
     * 加载更多
     */
    private class MyLoadMoreListener implements AbPullToRefreshView.OnFooterLoadListener {
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            loadTask();
            goodListFragment.loadMore();
        }
    }

    /**
     * getList sleeps 500 ms and returns null. update then ends both the footer and the header
     * state, so whichever indicator is active closes after that delay, whether or not the
     * fragment's load has finished.
     */
    private void loadTask() {
        // 延时后结束刷新和加载更多的状态
        AbTask abTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @Override
            public List<?> getList() {
                try {
                    // An interrupted sleep is ignored, and null is returned because update never
                    // reads the list.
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
}
