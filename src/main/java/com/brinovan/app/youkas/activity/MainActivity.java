/*
 * Runs the main tabbed screen: four pages (home, sort, cart, member center) in a pager whose
 * adapter shows nothing until a token request succeeds. onCreate builds the views, requests the
 * token and registers a receiver for cart-badge and login broadcasts. A successful token response
 * stores the token and its expiry in shared preferences and fills the page list. It then checks
 * the app version, which leads either to an update check or to a home pop-up ad. Tab taps,
 * onNewIntent and login results all use resetButtonState and setClickState to mark the chosen tab.
 * The cart and member tabs need the stored login flag; without it they open LoginActivity, and
 * onActivityResult selects the tab afterwards.
 */
package com.brinovan.app.youkas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.HomeAdDialog;
import com.brinovan.app.UI.MyViewpager;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.DeviceToken_UseBean;
import com.brinovan.app.bean.HomePopAd;
import com.brinovan.app.fragment.HomeFragmentContainer;
import com.brinovan.app.fragment.MemberCenterFragment;
import com.brinovan.app.fragment.NewSortFragment;
import com.brinovan.app.fragment.ShopcartFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.update.VersionBean;
import com.brinovan.app.update.VersionManager;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity  implements View.OnClickListener {
    private MyViewpager mViewPager;
    /** tabHost的图片视图 */
    private ImageView mIvHome, mIvSort, mIvMe, mIvCart;
    /** tabbt的文字视图 */
    private TextView mTvHome, mTvSort, mTvMe, mTvCart;
    private TextView mTxt_Cart_num;
    /**
     * Each page is created once with the activity and kept in a field, so the receiver, onClick
     * and onActivityResult call into the same instances that the adapter later shows.
     */
    private HomeFragmentContainer homeFragment = new HomeFragmentContainer();
    private NewSortFragment sortFragment = new NewSortFragment();
    private ShopcartFragment shopcarFragment = new ShopcartFragment();
    private MemberCenterFragment memberCenterFragment = new MemberCenterFragment();

	private BroadcastReceiver badgeChangeReceiver;
    private List<Fragment> mFragmentList;
    private MyFragmentAdapter mAdapter;
	/**
	 * This flag is static, so the double-press exit window is shared by all instances of the
	 * class; a Timer thread clears it 2000 ms after the first press.
	 */
	private static Boolean isExit = false;
	private HomePopAd popAd;
	private HomeAdDialog adDialog;
	/**
	 * This flag is set by both token failure paths and read by onResume, which clears it and calls
	 * getToken again.
	 */
	private boolean tokenFailed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the login flag is stored, the analytics profile is signed in with the stored ticket;
        // an empty string is passed when no ticket is found.
        if (SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)) {
            MobclickAgent.onProfileSignIn(SharedPreferanceUtils.getString(this, Constant.TICKET, ""));
        }

        setContentView(R.layout.main_activity);
        // initView must run before getToken, because the token callback calls initFragment, which
        // needs mAdapter. updateBadge, called from the receiver and onResume, also needs the badge
        // view set here.
        initView(); // 初始化数据、视图
        getToken();
        badgeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(Constant.BROADCAT_ACTION_BADGE_CHANGE.equals(intent.getAction())){
                    updateBadge();
                }else if(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE.equals(intent.getAction())){
                    updateBadge();
                    if (SharedPreferanceUtils.getBoolean(MainActivity.this, Constant.IS_LOGIN, false)) {
                        //登录成功后，刷新界面
                        if(mViewPager.getCurrentItem() == 2){
                            shopcarFragment.Update_Data();
                        } else if(mViewPager.getCurrentItem() == 3) {
                            memberCenterFragment.isLogin();
                        }
                    }
                }
            }
        };
        IntentFilter filter=new IntentFilter();
        filter.addAction(Constant.BROADCAT_ACTION_BADGE_CHANGE);
        filter.addAction(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE);
        // The receiver is registered against the activity context and removed in onDestroy, so
        // broadcasts arrive only while this instance exists.
        registerReceiver(badgeChangeReceiver, filter);


    }
    /***************************************************************
     * 功能描述：网络判断 输入参数： 输出参数：true-有网，false-无网
     *****************************************************************/
    private boolean checkNetworkState() {
        boolean flag = false;
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            Toast.makeText(MainActivity.this, "网络判断：无网",
                    Toast.LENGTH_LONG).show();
            Log.i("网络判断", "*********************************网络判断：无网");
        } else {
            Toast.makeText(MainActivity.this, "网络判断：有网",
                    Toast.LENGTH_LONG).show();
            Log.i("网络判断", "********************************网络判断：有网");
        }
        return flag;
    }

    /**
     * 从服务器上获取Token信息
     */
    private void getToken() {
        // Volley delivers both listeners on the main thread, so they can show toasts and change
        // fragments directly.
        StringRequest req = new StringRequest(AppData.TOKEN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("tooken_url :  " + AppData.TOKEN_URL);
                LogUtils.d("获取Token的response:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "result" reads as -100; any value other than 1 leaves the token
                    // and pages untouched, shows a message and asks again on the next resume.
                    int result = object.optInt("result",-100);
                    if (result == 1) {
                        // If "data", "token" or "expir_time" is missing, a JSONException goes to
                        // the catch below. That catch only logs and does not set tokenFailed, so
                        // onResume will not send the request again.
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            String token = data.getString("token");
                            long expir_time = data.getLong("expir_time");
                            SharedPreferanceUtils.putString(getBaseContext(),Constant.TOKEN, token);
                            SharedPreferanceUtils.putLong(getBaseContext(), Constant.EXPIR_TIME, expir_time);
                            // This is the only place the pages are created. If the token request
                            // fails, it is sent again when the screen resumes.
                            initFragment();
                        }
                    } else {
                        tokenFailed = true;
                        Toast.makeText(MainActivity.this, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    LogUtils.d("获取token失败！");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("获取token失败！");
                tokenFailed = true;
                Toast.makeText(MainActivity.this, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        BrinovanApplication.mRequestQueue.add(req);

        // Runs alongside the token request, but only for logged-in users. It passes the device
        // token sent by the server to JPushInterface.setAlias as the push alias. Errors and empty
        // responses are ignored.
        if(SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)){
            HttpUtils.User_Device_Token(this, new Response.Listener<DeviceToken_UseBean>() {
                @Override
                public void onResponse(DeviceToken_UseBean response) {
                    if (response != null && response.getData() != null) {
                        //推送
                        JPushInterface.setAlias(getBaseContext(),response.getData().getDevice_token(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                // A result code of 0 is only logged; other codes are dropped
                                // without a retry.
                                if(i==0){
                                    Log.e("JPush", "用户设备设置成功");
                                }
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The badge is read again from preferences on every resume, because other screens may have
        // changed the stored cart count.
        updateBadge();
        // The flag is cleared before the call, so a new failure sets it again and the next resume
        // retries once more.
        if (tokenFailed) {
            tokenFailed = false;
            getToken();
        }
    }

    /**
     * Reads the stored cart count, which defaults to 0. For example, a count of 3 shows "3". A
     * count of 0 or less hides the badge with GONE, so it takes no layout space.
     */
    private void updateBadge(){
        int num = SharedPreferanceUtils.getInt(this, Constant.CART_NUM, 0);
        if(num > 0){
            mTxt_Cart_num.setText(num+"");
            mTxt_Cart_num.setVisibility(View.VISIBLE);
        } else{
            mTxt_Cart_num.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据、视图
     */
    private void initView() {
        mViewPager = (MyViewpager) findViewById(R.id.main_viewpager);
        mIvHome = (ImageView) findViewById(R.id.main_iv_home);
        mIvSort = (ImageView) findViewById(R.id.main_iv_sort);
        mIvCart = (ImageView) findViewById(R.id.main_iv_cart);
        mIvMe = (ImageView) findViewById(R.id.main_iv_me);

        mTvHome = (TextView) findViewById(R.id.main_tv_home);
        mTvSort = (TextView) findViewById(R.id.main_tv_sort);
        mTvCart = (TextView) findViewById(R.id.main_tv_cart);
        mTvMe = (TextView) findViewById(R.id.main_tv_me);

        mTxt_Cart_num = (TextView) findViewById(R.id.main_cart_num);

        /* 设置tabbt点击监听 */
        mIvHome.setOnClickListener(this);
        mIvSort.setOnClickListener(this);
        mIvCart.setOnClickListener(this);
        mIvMe.setOnClickListener(this);

        /* 初始化tabbt默认选中效果 */
        mIvHome.setSelected(true);
        mTvHome.setSelected(true);

        setClickState(mIvHome); // 设置tabbt按钮状态

        /* 初始化viewpage */
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 is above the three neighbours that four pages can have. Every page
        // therefore stays alive instead of being torn down when the user moves away.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0, true);
        mViewPager.setNoScroll(true);
    }

    /**
     * The order of the list sets page indices 0 to 3, which onClick, the receiver, onNewIntent and
     * onActivityResult all rely on. notifyDataSetChanged makes the pager read the new count of 4.
     */
    private void initFragment() {
        /* 初始化主页视图 */
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(homeFragment);
        mFragmentList.add(sortFragment);
        mFragmentList.add(shopcarFragment);
        mFragmentList.add(memberCenterFragment);
        mAdapter.notifyDataSetChanged();

        checkUpdateOrPopAd();
    }

    /**
     * A result of 1 with status 1 leads to the home pop-up ad. A result of 1 with any other status
     * hands over to VersionManager.checkVersion(true). Any other result, or a network error, shows
     * neither.
     */
    public void checkUpdateOrPopAd() {
        final VersionManager versionManager = new VersionManager(this);
        final PackageInfo currentVerInfo = versionManager.getCurrentVersionInfo();
        HttpUtils.checkUpdate(this, currentVerInfo.versionName, new Response.Listener<VersionBean>() {
            @Override
            public void onResponse(VersionBean response) {
                if (response.getResult() == 1) {
                    VersionBean.Data version = response.getData();
                    int versionStatus = version.status;
                    if (versionStatus == 1) {
                        //请求首页的广告 ,版本号正确时
                        requestHomePopAd();
                    } else {
                        versionManager.checkVersion(true);
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public void requestHomePopAd() {
        HttpUtils.homePopAd(this, new Response.Listener<HomePopAd>() {
            @Override
            public void onResponse(HomePopAd response) {
                // A new dialog is built for each successful response and shown against the
                // layout's root view; any other result shows nothing.
                if(response.result == 1){
                    popAd = response;
                    adDialog = new HomeAdDialog(MainActivity.this);
                    adDialog.setPopAd(popAd);
                    adDialog.showAdDialog(findViewById(R.id.root));
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * When the activity receives a new intent, it always goes back to the home tab, with the same
     * steps a home tap uses.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetButtonState();
        mIvHome.setSelected(true);
        mTvHome.setSelected(true);
        setClickState(mIvHome);
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onClick(View v) {
        // All tabs are cleared first. When the cart or member tab is tapped without a login, no
        // tab ends up selected and the pager stays on its page until onActivityResult selects one.
        resetButtonState();
        switch (v.getId()) {
            case R.id.main_iv_home:
                mIvHome.setSelected(true);
                mTvHome.setSelected(true);
                mViewPager.setCurrentItem(0, true);
                setClickState(mIvHome);
                break;
            case R.id.main_iv_sort:
                    mIvSort.setSelected(true);
                    mTvSort.setSelected(true);
                    mViewPager.setCurrentItem(1, true);
                    setClickState(mIvSort);
                break;
            case R.id.main_iv_cart:
                    if (!SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)) {
                        Intent intent = new Intent(this,LoginActivity.class);
                        // The request code 257 (cart) or 256 (member) tells onActivityResult which
                        // tab to open after a successful login.
                        startActivityForResult(intent, 257);
                    } else {
                        mIvCart.setSelected(true);
                        mTvCart.setSelected(true);
                        mViewPager.setCurrentItem(2, true);
                        setClickState(mIvCart);
                        shopcarFragment.Update_Data();
                    }
                break;
            case R.id.main_iv_me:
                    if (!SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)) {
                        Intent intent = new Intent(this,LoginActivity.class);
                        startActivityForResult(intent, 256);
                    } else {
                        mIvMe.setSelected(true);
                        mTvMe.setSelected(true);
                        mViewPager.setCurrentItem(3, true);
                        setClickState(mIvMe);
                        memberCenterFragment.isLogin();
                    }
                break;
            default:
                break;
        }

    }

    /**
     * 设置点击按钮状态
     */
    private void setClickState(View view) {
        mIvHome.setClickable(true);
            mIvSort.setClickable(true);
            mIvCart.setClickable(true);
            mIvMe.setClickable(true);
        view.setClickable(false);
    }

    /**
     * 重置按钮状态
     */
    private void resetButtonState() {
        mIvHome.setSelected(false);
        mTvHome.setSelected(false);
            mIvSort.setSelected(false);
            mTvSort.setSelected(false);
            mIvCart.setSelected(false);
            mTvCart.setSelected(false);
            mIvMe.setSelected(false);
            mTvMe.setSelected(false);

    }

    /**
     * The adapter reads the outer mFragmentList. getItem is only reached once getCount is above 0,
     * which means after initFragment has built the list.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {


        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList != null ? mFragmentList.size() : 0;
        }
    }

    /**
     * 子Activity返回后，按返回码刷新对应的页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked first. Only 272 also looks at the request code, to choose the
        // tab that was asked for before the login.
        switch (resultCode) {
            case 272:
                // 登录成功
                if (SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)) {
                    MobclickAgent.onProfileSignIn(SharedPreferanceUtils.getString(this, Constant.TICKET, ""));
                }
                switch (requestCode) {
                    case 256:
                    // This request code is handled the same way as 256.
                    case 262400:
                        memberCenterFragment.isLogin();
                        mIvMe.setSelected(true);
                        mTvMe.setSelected(true);
                        mViewPager.setCurrentItem(3, true);
                        setClickState(mIvMe);
                        break;
                    case 257:
                        shopcarFragment.Update_Data();
                        mIvCart.setSelected(true);
                        mTvCart.setSelected(true);
                        mViewPager.setCurrentItem(2, true);
                        setClickState(mIvCart);
                    default:
                        break;
                }
                break;
            // Result codes 273 and 279 both reload the member page data, and 274 reloads the cart.
            // None of them changes the selected tab.
            case 273:
                memberCenterFragment.initData();
                break;
            case 274:
                shopcarFragment.Update_Data();
                break;
            case 279:
                memberCenterFragment.initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {// 把Activity压入后台
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // its task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);

    }
	  // 再按一次退出应用程序
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back goes to exitBy2Click. The method returns false for every key and does not call
			// super.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitBy2Click();
			}
			return false;
		}
		/**
		 * The first press sets isExit and starts a 2000 ms timer that clears it. A second press
		 * before then finishes the activity and ends the process with System.exit(0). Example:
		 * presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
		 */
		private void exitBy2Click() {
			final Timer tExit;
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
						tExit.cancel();
					}
				}, 2000); // 2秒后取消退出状态

			} else {
				MainActivity.this.finish();
				System.exit(0);
			}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the registerReceiver call in onCreate; without it the activity context
		// would stay registered after it is destroyed.
		unregisterReceiver(badgeChangeReceiver);
	}
}
