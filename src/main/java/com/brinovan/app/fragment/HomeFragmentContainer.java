/*
 * Hosts the home screen: a header with scan, search and message buttons above a tabbed ViewPager
 * whose pages come from a navigation list fetched from the server. The view is inflated once,
 * cached in rootView and reattached on later onCreateView calls. loadData from the LazyFragment
 * base requests the list, and a successful response goes to TabPageIndicatorAdapter, which builds
 * one child fragment per entry according to its type. HomeFragment pages call back through
 * hasMessage to show the message dot. A scan result comes back through onActivityResult, which
 * extracts a goods id and opens the goods detail screen.
 */
package com.brinovan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.viewpagerindicator.TabPageIndicator;
import com.brinovan.app.bean.main.HomeNavBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;
import com.brinovan.app.youkas.activity.message.MessageAct;
import com.brinovan.app.youkas.activity.search.SearchActivity;
import com.brinovan.app.zxing.activity.CaptureActivity;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HomeFragmentContainer extends LazyFragment implements HomeFragment.HomeContainerListener {
    private ViewPager pager;
    private TabPageIndicator indicator;
    private TabPageIndicatorAdapter adapter;
    /**
     * Holds the navigation list from the latest response whose result is 1; it is the same list
     * handed to the adapter.
     */
    private List<HomeNavBean.Data> dataList;

    public HomeFragmentContainer() {
    }

    private View messageDotView;

    private RelativeLayout searchLayout;

    private ImageView messageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached rootView is detached from its old
        // container before being returned again; otherwise adding it would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            View contextView = inflater.inflate(R.layout.frg_home_container, container, false);
            rootView = contextView;
            messageDotView =  contextView.findViewById(R.id.message_num);
            View scanView = contextView.findViewById(R.id.scan);
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开扫描界面扫描条形码或二维码
                    Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                    // Request code 0 is never checked in onActivityResult, which treats any
                    // returned intent with extras as a scan result.
                    startActivityForResult(openCameraIntent, 0);
                }
            });

            searchLayout = (RelativeLayout) contextView.findViewById(R.id.search_layout);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            });


            messageView = (ImageView) contextView.findViewById(R.id.message);
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login flag is read from SharedPreferences on every click; a missing key
                    // counts as logged out and opens LoginActivity.
                    boolean isLogin = SharedPreferanceUtils.getBoolean(mActivity, Constant.IS_LOGIN, false);
                    if (!isLogin) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, MessageAct.class);
                        startActivity(intent);

                    }
                }
            });
            // The child fragment manager is used because the pager's pages are nested inside this
            // fragment.
            adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
            pager = (ViewPager) contextView.findViewById(R.id.pager);
            pager.setAdapter(adapter);

            indicator = (TabPageIndicator) contextView.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            // All three callbacks are empty, so page changes trigger no work in this class.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void loadData() {
        // Each call issues a new navigation request, and each successful response replaces the
        // adapter's list.
        requestHomeNav();
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<HomeNavBean.Data> navList;


        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<HomeNavBean.Data> getNavList() {
            return navList;
        }

        /**
         * Both the pager adapter and the indicator are notified so that the tab titles and the
         * pages are rebuilt together. Passing null makes getCount return 0.
         */
        public void setNavList(List<HomeNavBean.Data> navList) {
            this.navList = navList;
            notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }

        /**
         * FragmentPagerAdapter reuses a fragment already attached for a position, so getItem runs
         * only when no fragment exists for that position.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            HomeNavBean.Data currentNav = navList.get(position);

            // Type "1" builds a HomeFragment that reports back to this container, "3" builds a
            // HotFragment with ext stored under KEY_CAT_ID, and "2" or any other value builds an
            // ItemFragment with ext stored under "arg".
            if ("1".equals(currentNav.type)) {
                fragment = new HomeFragment();
                ((HomeFragment) fragment).setHomeLis(HomeFragmentContainer.this);
            } else if ("2".equals(currentNav.type)) {
                fragment = new ItemFragment();
                Bundle _bundle = new Bundle();
                _bundle.putString("arg", navList.get(position).ext);
                fragment.setArguments(_bundle);
            } else if ("3".equals(currentNav.type)) {
                fragment = new HotFragment();
                Bundle bundle = new Bundle();
                bundle.putString(HotFragment.KEY_CAT_ID, currentNav.ext);
                fragment.setArguments(bundle);
            } else {
                fragment = new ItemFragment();
                Bundle _bundle = new Bundle();
                _bundle.putString("arg", navList.get(position).ext);
                fragment.setArguments(_bundle);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return navList.get(position).title;
        }

        @Override
        public int getCount() {
            // Before the first successful response navList is null, so the pager shows no pages.
            return navList == null ? 0 : navList.size();
        }
    }

    private void requestHomeNav() {
        HttpUtils.homeNav(mActivity, new Response.Listener<HomeNavBean>() {
            @Override
            public void onResponse(HomeNavBean homeNavBean) {
                // The dialog is dismissed on both the success path and the error path.
                destroyDialog();


                // Any result other than 1 leaves the current pages unchanged and shows nothing to
                // the user.
                if (homeNavBean.result == 1) {

                    dataList = homeNavBean.data;

                    adapter.setNavList(dataList);
                    // Keeps one page on each side of the current page alive.
                    pager.setOffscreenPageLimit(1);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();

                //错误
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(getActivity(), ((ParseError) volleyError).errorInfo);
                }
            }
        }

        );
    }

    @Override
    public void hasMessage(int messageType) {
        // messageType is ignored, and nothing in this class hides the dot again.
        messageDotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String scanResult = bundle.getString("result");
                // The query of the scanned text is parsed as a URI. For example, "goods.php?id=42"
                // yields the pair id=42, so GoodsDetailActivity opens with GOODS_ID "42".
                if (scanResult.contains("goods.php")) {
                    try {
                        List<NameValuePair> params = URLEncodedUtils.parse(new URI(
                                scanResult), "UTF-8");
                        String id = "";
                        for (NameValuePair param : params) {
                            if ("id".equals(param.getName())) {
                                id = param.getValue();
                                break;
                            }
                        }

                        // A goods link without an id parameter is ignored.
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }

                        Intent _intent = new Intent();
                        _intent.setClass(mActivity, GoodsDetailActivity.class);
                        _intent.putExtra(Constant.GOODS_ID, id);
                        startActivity(_intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (scanResult.contains("_")) {
                    // Splitting "a_b_c_77_d" gives five segments, and result[3] is "77". Text with
                    // fewer than four segments opens nothing.
                    String[] result = scanResult.split("\\_");
                    if (result.length > 3) {
                        // 二维码内容以"_"分割，第四段为商品id
                        String id = result[3];

                        Intent _intent = new Intent();
                        _intent.setClass(mActivity, GoodsDetailActivity.class);
                        _intent.putExtra(Constant.GOODS_ID, id);
                        startActivity(_intent);
                    }
                }
            }
        }
    }
}
