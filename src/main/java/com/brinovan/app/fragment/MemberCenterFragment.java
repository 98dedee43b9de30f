/*
 * Shows the signed-in member's account screen: isLogin() reads a saved login flag and, when it is
 * set, initData() fetches the member record over HTTP, saves some profile fields to preferences
 * and fills the badge counts and avatar. All wired views share one onClick, which either sends the
 * user to login or opens the matching screen through the host activity with request code 256. The
 * pull-to-refresh header reruns isLogin(), and the response and error callbacks both end the
 * refresh and close the loading dialog. The member field written by the response callback is read
 * by onClick and stays null until the first successful response.
 */
package com.brinovan.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.AbPullToRefreshViewBack;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.MemberCenterBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.After_Sale_ListActivity;
import com.brinovan.app.youkas.activity.CollectActivity;
import com.brinovan.app.youkas.activity.KefuActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.MyMoneyActivity;
import com.brinovan.app.youkas.activity.OrderListActivity;
import com.brinovan.app.youkas.activity.SettingActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.YHQActivity;
import com.brinovan.app.youkas.activity.membercenter.IDCertificateAcitvity;
import com.brinovan.app.youkas.activity.membercenter.ManageAddressActivity;
import com.brinovan.app.youkas.activity.message.MessageAct;

public class MemberCenterFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Null until a response with result 1 arrives; the settings, bean and help branches of onClick
	 * check it before reading its fields.
	 */
	private MemberCenterBean.Data member;
	/**
	 * A cached copy of the preference flag that only isLogin() refreshes; while it is false, every
	 * click opens login.
	 */
	private boolean isLogin = false;
	private AbPullToRefreshViewBack mPullToRefresh;
	private MyRefreshListener mRefreshListener;
	private ScrollView scrollView;
	private TextView mTxt_usr, mTxt_unPay, mTxt_Sended, mTxt_unsend,
			mTxt_Comment, mTxt_YHQ_num;
	private ImageView mImg_usr;
    private ImageView dot;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_me, null);
		// 顾客账号
		mTxt_usr = (TextView) mRootView.findViewById(R.id.me_tv_phonenum);

		mTxt_unPay = (TextView) mRootView.findViewById(R.id.me_txt_unPay_num);
		mTxt_Sended = (TextView) mRootView.findViewById(R.id.me_txt_Sended_num);
		mTxt_unsend = (TextView) mRootView.findViewById(R.id.me_txt_unsend_num);
		mTxt_Comment = (TextView) mRootView
				.findViewById(R.id.me_txt_Comment_num);
		mImg_usr = (ImageView) mRootView.findViewById(R.id.me_iv_headview);
		mTxt_YHQ_num = (TextView) mRootView
				.findViewById(R.id.me_youhuiquan_num);
        // A marker that becomes visible when the member's total_num is positive.
        dot = (ImageView) mRootView.findViewById(R.id.dot);
		// 基本信息
		mRootView.findViewById(R.id.me_iv_headview).setOnClickListener(this);
		mRootView.findViewById(R.id.me_tv_enter).setOnClickListener(this);
		// 订单信息
		mRootView.findViewById(R.id.layout_all_order).setOnClickListener(this);
		mRootView.findViewById(R.id.order_nopay).setOnClickListener(this);
		mRootView.findViewById(R.id.order_unsend).setOnClickListener(this);
		mRootView.findViewById(R.id.order_sended).setOnClickListener(this);
		mRootView.findViewById(R.id.order_nopay).setOnClickListener(this);
		mRootView.findViewById(R.id.order_comment).setOnClickListener(this);
		// 小洋豆
		mRootView.findViewById(R.id.me_user_beanxyd).setOnClickListener(this);
		// 地址管理
		mRootView.findViewById(R.id.me_rl_address).setOnClickListener(this);
		// 设置
		mRootView.findViewById(R.id.meFragment_setting).setOnClickListener(
				this);
		mRootView.findViewById(R.id.meFragment_message).setOnClickListener(
				this);
		// 优惠券
		mRootView.findViewById(R.id.me_youhuiquan).setOnClickListener(this);
		// 赚取优客币
		mRootView.findViewById(R.id.me_share).setOnClickListener(this);
		// 身份认证
		mRootView.findViewById(R.id.me_IDCard).setOnClickListener(this);
		// 客服中心
		mRootView.findViewById(R.id.kefu).setOnClickListener(this);
		// 品牌收藏
		mRootView.findViewById(R.id.me_rl_pinpai_collect)
				.setOnClickListener(this);

		// 售后服务
		mRootView.findViewById(R.id.afterSale).setOnClickListener(this);
		// 帮助中心
		mRootView.findViewById(R.id.help).setOnClickListener(this);
		//我的收藏
		mRootView.findViewById(R.id.rel_wodeshoucang).setOnClickListener(this);
		//品牌收藏
		mRootView.findViewById(R.id.me_rl_pinpai_collect).setOnClickListener(this);
		// 刷新控件
		mPullToRefresh = (AbPullToRefreshViewBack) mRootView
				.findViewById(R.id.mPullRefreshView);
		mRefreshListener = new MyRefreshListener();
		// Only the header refresh is used; load-more is turned off on the next line, so footer
		// callbacks are never expected from the user.
		mPullToRefresh.setOnHeaderRefreshListener(mRefreshListener);
		mPullToRefresh.setLoadMoreEnable(false);
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		// While logged out, any tapped view leads to login. The request goes through the host
		// activity, so that activity's onActivityResult receives the result, not this fragment.
		if (!isLogin) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(intent, 256);
		} else {
			Intent intent = null;
			switch (v.getId()) {
			// There is no break here, so the avatar falls through to the entry case and both open
			// settings with the nickname when member is loaded.
			case R.id.me_iv_headview:
				// 会员信息
			case R.id.me_tv_enter:
				// 设置
				intent = new Intent(getActivity(), SettingActivity.class);
				if (member != null) {
					intent.putExtra("key_nick_name", member.getUname());
				}
				break;
			case R.id.meFragment_message:
				intent = new Intent(getActivity(), MessageAct.class);
				break;
			case R.id.meFragment_setting:
				intent = new Intent(getActivity(), SettingActivity.class);
				if (member != null) {
					intent.putExtra("key_nick_name", member.getUname());
				}
				break;
			case R.id.layout_all_order:

			{
				intent = new Intent(getActivity(), OrderListActivity.class);
				intent.putExtra("key_order_status", Order_ListBean.STATUS_ALL);
				break;
			}
			case R.id.order_nopay:

				// 我的订单 待付款
			{
				intent = new Intent(getActivity(), OrderListActivity.class);
				intent.putExtra("key_order_status", Order_ListBean.STATUS_UNPAY);
				break;
			}
			case R.id.order_unsend:
				// 我的订单-待发货
			{
				intent = new Intent(getActivity(), OrderListActivity.class);
				intent.putExtra("key_order_status",
						Order_ListBean.STATUS_UNSEND);
				break;
			}
			case R.id.order_sended:
				// 我的订单-已发货
			{
				intent = new Intent(getActivity(), OrderListActivity.class);
				intent.putExtra("key_order_status",
						Order_ListBean.STATUS_SENDED);
				break;
			}
			// Unlike the other order entries, this one starts the order list without a
			// key_order_status extra.
			case R.id.order_comment:
				// 我的订单-待评价
				intent = new Intent(getActivity(), OrderListActivity.class);
				break;
			case R.id.me_youhuiquan:
				// 优惠券
				intent = new Intent(getActivity(), YHQActivity.class);
				break;
			case R.id.me_user_beanxyd:
				// 小洋豆
			{
				// 会员信息未加载时不跳转
				if (member == null) {
					// Leaving by break keeps intent null, so the check below skips the launch and
					// the tap does nothing until member data exists.
					break;
				}
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", member.getUser_bean());
				intent.putExtra("title", "小洋豆");
				intent.putExtra("key_show_share", false);
				break;
			}
			case R.id.me_share:
				// 分享赚钱
				intent = new Intent(getActivity(), MyMoneyActivity.class);
				break;
			case R.id.rel_wodeshoucang:
				// 我的收藏
			{
				intent = new Intent(getActivity(), CollectActivity.class);
				// The same collection screen is reused: type 1 here for the user's collection,
				// type 2 below for brand collection.
				intent.putExtra("key_collect_type", 1);
				break;
			}
			case R.id.me_rl_pinpai_collect:
				// 品牌收藏
			{
				intent = new Intent(getActivity(), CollectActivity.class);
				intent.putExtra("key_collect_type", 2);
				break;
			}

			case R.id.me_rl_address:
				// 地址管理
				intent = new Intent(getActivity(), ManageAddressActivity.class);
				break;
			case R.id.me_IDCard:
				// 身份认证
				intent = new Intent(getActivity(), IDCertificateAcitvity.class);
				break;
			case R.id.help: {
				// 帮助中心
				if (member == null) {
					break;
				}
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", member.getHelp());
				intent.putExtra("title", "帮助中心");
				intent.putExtra("key_show_share", false);
				break;
			}
			case R.id.afterSale:
				intent = new Intent(getActivity(), After_Sale_ListActivity.class);
				break;
			case R.id.kefu:

				intent = new Intent(getActivity(), KefuActivity.class);
				break;
			}
			// The intent is null when no case matched the view id, or when the bean or help entry
			// was tapped before member was loaded.
			if (intent != null) {
				getActivity().startActivityForResult(intent,
						256);
			}
		}
	}

	/**
	 * Returns early when detached, because the preference read needs the activity as Context. It
	 * loads data only when the flag is true; when logged out, the views keep whatever they showed
	 * before.
	 */
	public void isLogin() {
		if (null == getActivity())
			return;
		isLogin = SharedPreferanceUtils.getBoolean(getActivity(),
				Constant.IS_LOGIN, false);
		if (isLogin) {
			initData();
		}
	}

	/**
	 * Shows the loading dialog, then sends the request. Each outcome, success or error, ends both
	 * the header and footer refresh and closes the dialog, so neither spinner is left running.
	 */
	public void initData() {
		loading();
		HttpUtils.User(getActivity(), "1",
				new Response.Listener<MemberCenterBean>() {
					@Override
					public void onResponse(MemberCenterBean response) {
						destroyDialog();
						mPullToRefresh.onHeaderRefreshFinish();
						mPullToRefresh.onFooterLoadFinish();
						Log.e(TAG, response.toString());
						// Fields and views are updated only when result is 1 and the fragment is
						// still attached; any other result closes the dialog but leaves member and
						// the views unchanged.
						if (response.getResult() == 1 && getActivity() != null) {
							member = response.getData();
							// Profile fields are stored in preferences so that other readers,
							// including Update_Icon below, can get them without this response.
							SharedPreferanceUtils.putString(getActivity(),
									Constant.IDCARD, member.getIdcard());
							SharedPreferanceUtils.putString(getActivity(),
									Constant.NAME, member.getName());
							SharedPreferanceUtils.putString(getActivity(),
									Constant.PHONE, member.getMobile_phone());
							SharedPreferanceUtils.putString(getActivity(),
									Constant.USER_ICON, member.getThumb_face());

							// Every badge follows the same rule: shown with its number when the
							// count is positive, hidden otherwise. For example, coupons_count 3
							// shows "3", while 0 hides the badge.
							if (member.getCoupons_count() > 0) {
								mTxt_YHQ_num.setVisibility(View.VISIBLE);
								mTxt_YHQ_num.setText(""
										+ member.getCoupons_count());
							} else {
								mTxt_YHQ_num.setVisibility(View.GONE);
							}

							mTxt_usr.setText(member.getUname());
							// Must run after USER_ICON is stored above, because Update_Icon reads
							// the URL back from preferences rather than from member.
							Update_Icon();
							if (member.getNo_pay_count() > 0) {
								mTxt_unPay.setText("" + member.getNo_pay_count());
								mTxt_unPay.setVisibility(View.VISIBLE);
							} else {
								mTxt_unPay.setVisibility(View.GONE);
							}
							if (member.getNo_get_count() > 0) {
								mTxt_Sended.setText("" + member.getNo_get_count());
								mTxt_Sended.setVisibility(View.VISIBLE);
							} else {
								mTxt_Sended.setVisibility(View.GONE);
							}
							if (member.getNo_send_count() > 0) {
								mTxt_unsend
										.setText("" + member.getNo_send_count());
								mTxt_unsend.setVisibility(View.VISIBLE);
							} else {
								mTxt_unsend.setVisibility(View.GONE);
							}
							if (member.getNo_comment_count() > 0) {
								mTxt_Comment.setText(""
										+ member.getNo_comment_count());
								mTxt_Comment.setVisibility(View.VISIBLE);
							} else {
								mTxt_Comment.setVisibility(View.GONE);
							}
                            // Unlike the count badges, the dot is only switched on or off; its
                            // number is never shown.
                            if(member.getTotal_num()>0)
                            dot.setVisibility(View.VISIBLE);
                            else dot.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error gets no retry and no message, so the views keep the data from
						// the previous successful load.
						mPullToRefresh.onHeaderRefreshFinish();
						mPullToRefresh.onFooterLoadFinish();
						destroyDialog();
					}
				});
	}

	/**
	 * The default icon is used while loading, for an empty URI and on failure. RGB_565 uses 2
	 * bytes per pixel instead of ARGB_8888's 4. Bitmaps are cached in memory and on disk, and
	 * RoundedBitmapDisplayer(90) draws them with a 90-pixel corner radius.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_center_icon)
			.showImageForEmptyUri(R.drawable.default_center_icon)
			.showImageOnFail(R.drawable.default_center_icon)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90))
			.build();

	/**
	 * Reads the last stored icon URL, so it can be called without a fresh response and shows
	 * whatever avatar was saved most recently.
	 */
	public void Update_Icon() {
		String url = SharedPreferanceUtils.getString(getActivity(),
				Constant.USER_ICON, "");
		BrinovanApplication.imageLoader.displayImage(url, mImg_usr, options);
	}

	/**
	 * 下拉刷新监听器
	 */
	private class MyRefreshListener implements AbPullToRefreshViewBack.OnHeaderRefreshListener {

		@Override
		public void onHeaderRefresh(AbPullToRefreshViewBack view) {
			// When logged in, initData's callbacks end the refresh. Otherwise nothing else would,
			// so it is ended here; the detached check covers isLogin() having returned early.
			isLogin();
			if (!isLogin || getActivity() == null) {
				mPullToRefresh.onHeaderRefreshFinish();
			}
		}

	}

}
