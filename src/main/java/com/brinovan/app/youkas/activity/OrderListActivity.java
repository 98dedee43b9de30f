/*
 * Shows the user's orders as five swipeable tabs, with a TabPageIndicator bound to a ViewPager.
 * onCreate reads the key_order_status extra to choose the starting tab. TabPageIndicatorAdapter
 * builds each page: the first four get an OrderFragment with the matching status, and the last is
 * an OrderCommentFragment. The order of titles, the status mapping in onCreate and the one in
 * getItem must stay aligned.
 */
package com.brinovan.app.youkas.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.UI.viewpagerindicator.TabPageIndicator;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.fragment.OrderCommentFragment;
import com.brinovan.app.fragment.OrderFragment;

import java.util.Arrays;
import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ViewPager pager;
    private TabPageIndicator indicator;
    private TabPageIndicatorAdapter adapter;
    /**
     * getCount takes its size from this array, so a new title needs matching cases in getItem and
     * onCreate.
     */
    private String[] titles = new String[]{"全部", "待付款", "待发货",
            "已发货", "待评价"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_list);
        String orderStatus = getIntent().getStringExtra("key_order_status");
        findViewById(R.id.back).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("我的订单");
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        // Set before setAdapter so the pager sees five pages; with no list, getCount returns 0.
        adapter.setNavList(Arrays.asList(titles));
        // 将页卡内容区域添加到视图
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Keeps one neighbouring page alive on each side; pages further away may be destroyed and
        // rebuilt.
        pager.setOffscreenPageLimit(1);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Any status not matched, including a missing extra (null), opens the review tab at index
        // 4.
        if (Order_ListBean.STATUS_ALL.equals(orderStatus)) {
            pager.setCurrentItem(0);
        } else if (Order_ListBean.STATUS_UNPAY.equals(orderStatus)) {
            pager.setCurrentItem(1);
        } else if (Order_ListBean.STATUS_UNSEND.equals(orderStatus)) {
            pager.setCurrentItem(2);
        } else if (Order_ListBean.STATUS_SENDED.equals(orderStatus)) {
            pager.setCurrentItem(3);
        } else {
            pager.setCurrentItem(4);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<String> navList;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<String> getNavList() {
            return navList;
        }

        public void setNavList(List<String> navList) {
            this.navList = navList;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Index 4 gets no arguments; the other four pass their status under key_order_status,
            // the same key onCreate reads from its intent.
            if (position == 4) {
                fragment = new OrderCommentFragment();
            } else {
                fragment = new OrderFragment();
                Bundle bundle = new Bundle();
                if (position == 0) {
                    bundle.putString("key_order_status", Order_ListBean.STATUS_ALL);
                } else if (position == 1) {
                    bundle.putString("key_order_status", Order_ListBean.STATUS_UNPAY);
                } else if (position == 2) {
                    bundle.putString("key_order_status", Order_ListBean.STATUS_UNSEND);
                } else if (position == 3) {
                    bundle.putString("key_order_status", Order_ListBean.STATUS_SENDED);
                }
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position, so these arguments are set once per page.
                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from navList, which setNavList must fill before the indicator asks for
            // them.
            return navList.get(position);
        }

        @Override
        public int getCount() {
            return navList == null ? 0 : navList.size();
        }
    }
}
