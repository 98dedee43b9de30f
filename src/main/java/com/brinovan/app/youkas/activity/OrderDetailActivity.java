/*
 * Shows the detail of one order. The order serial comes from the launching intent, and the server
 * is asked for that order on every resume; the response fills the address, the amounts, the goods
 * list and up to three action buttons, and each button's tag picks its action. Actions open other
 * screens, confirm in a dialog before cancel or confirm-receipt requests, or ask for buy-again. A
 * bottom popup that picks Alipay or WeChat leads into Order_Pay. After a change succeeds, the list
 * objects passed in by the caller are patched and returned through setResult, and the detail is
 * fetched again.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ResponceString;
import com.brinovan.app.AliPay;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.WXPay;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.order.OrderBuyAgainBean;
import com.brinovan.app.bean.order.Order_DetailBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.PayResult;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;
import com.brinovan.app.youkas.activity.membercenter.ManageAddressActivity;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单-详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The goods rows. The adapter reads mData directly, so calling notifyDataSetChanged after
	 * mData changes is what refreshes them.
	 */
	private MyListView mListView;
	private MyAdapter mAdapter;
	private TextView mTxt_sn;
	private TextView mTxt_time;
	private TextView mTxt_state;
			 
	private TextView mTxt_consignee;
	private TextView mTxt_mobile;
	private TextView mTxt_address;
	private TextView mTxt_pay;
	private TextView mTxt_ship;
	private TextView mTxt_goodsAmount;
	private TextView mTxt_taxAmount;
	private TextView mTxt_shippingAmount;
	private TextView mTxt_AllAmount;
	
	private RelativeLayout layoutYhqdk;
	private TextView TvYhqdk;
	private RelativeLayout layoutHdyh;
	private TextView TvHdyh;
	
	private RelativeLayout layoutYhxyd;
	private TextView mTxt_Yhxyd;

	/**
	 * The three buttons are reused for every order status. UpdateView sets each one's visibility,
	 * text and string tag, and onClick forwards the tag to exeBtnOperation, so the tag decides the
	 * action, not the label.
	 */
	private Button orderBtn1;
	private Button orderBtn2;
	private Button orderBtn3;
	private View OP;

	/**
	 * The latest server detail. It is null until the first successful Order_Detail response, so
	 * the adapter reports zero rows before then.
	 */
	private Order_DetailBean.Data mData;
	
	/**
	 * Read from the launching intent in initView. Every request here uses it, so it must be set
	 * before the first http() in onResume.
	 */
	private String order_sn;
	/**
	 * List objects passed in by the calling screen; either may be null. mOP_Data holds the whole
	 * order with its sub-orders and mSub holds one sub-order, and each is changed and sent back
	 * only when present.
	 */
	private Order_ListBean.Data mOP_Data;
	private Order_ListBean.Sub_Info mSub;
	
	//取消订单，确认收货
	private CommonDialog mDialog_CANCEL;
	private CommonDialog mDialog_Confirm;
	private ScrollView scrollView;
	private LinearLayout fillLayout;
	
	//支付订单
	private AliPay mAliPay = null;
	private WXPay mWXPay = null;
	private LinearLayout restTimeLayout;
	private TextView restTime;
	/**
	 * Kept in a field so that a refresh or onDestroy can cancel the running countdown before its
	 * onFinish calls http() again.
	 */
	private CountDownTimer timer;
	
	private SimpleDateFormat formatter = new SimpleDateFormat ("HH时mm分钟ss秒"); 
	/**
	 * Gets results on the main thread from the AliPay helper it is passed to in onCreate. Only
	 * what 513 is handled, and its obj is parsed as a PayResult string. Status 9000 marks the
	 * passed-in order and every sub-order as status 1, returns result 273 and fetches again.
	 * Status 8000 only reports that confirmation is pending, and any other status is reported as a
	 * failure without changing state.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 513:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showText(mContext, "支付成功");
					if (mOP_Data != null) {
						mOP_Data.setOrder_status(1);
						for (Order_ListBean.Sub_Info sub : mOP_Data.getSub_info()) {
							sub.setOrder_status(1);
						}
						Intent intent = new Intent();
				        intent.putExtra("order", mOP_Data);
				        setResult(273, intent);
					}
					// Fetches again even when no list object was passed, so the screen shows the
					// server's new status.
					http();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showText(mContext, "支付结果确认中");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					ToastUtil.showText(mContext, "支付失败");
				}
				break;
			}
		};

	};
	private RelativeLayout rl_alipay;
	private RelativeLayout rl_wechat;
	private WindowManager.LayoutParams mWindowAttr;
	private PopupWindow mPop;
	private View mViewPayStyle;
	private CheckBox cb_alipay;
	private CheckBox cb_wechat;
	private Button pay_confirm;
	/**
	 * The chosen channel, 1 for Alipay and 2 for WeChat, as set by the popup rows. Order_Pay sends
	 * it to the server and uses it to pick which cached parameters to reuse.
	 */
	private int PAY_ID = 1;//1为支付宝
	/**
	 * These cache the parameters from the last successful Order_Pay response. While the set for
	 * the current PAY_ID is non-empty, Order_Pay gives it straight to the SDK instead of asking
	 * the server again.
	 */
	private String alipay_param;
	private String prepayid;
	private String noncestr;
	private String package_str;
	private String timestamp;
	private String appid;
	private String partnerid;
	private String sign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		findViewById(R.id.back).setOnClickListener(this);
		initView();
		// The handler is passed here so that Alipay results come back to mHandler. The detail
		// request waits for onResume, which runs after initView has read order_sn.
		mAliPay = new AliPay(this,mHandler);
		mWXPay = new WXPay(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, so coming back from the refund, logistics, address or comment
		// screens shows fresh status and buttons.
		http();
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.goodAdd_scroll);
		fillLayout = (LinearLayout) findViewById(R.id.layout_fill);//获取焦点
		fillLayout.requestFocus();
		// One builder makes both dialogs, and its message and listeners are set again before the
		// second create. In each dialog the positive button only dismisses; the negative button
		// starts Order_Cancel or Order_Confirm and then dismisses.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage("确认取消订单？");
		builder.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog_CANCEL.dismiss();
			}
		});
		builder.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Order_Cancel();
				mDialog_CANCEL.dismiss();
			}
		});
		mDialog_CANCEL = builder.create();

		builder.setMessage("确认收货？");
		builder.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog_Confirm.dismiss();
			}
		});
		builder.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Order_Confirm();
				mDialog_Confirm.dismiss();
			}
		});
		mDialog_Confirm = builder.create();

		// The two Serializable extras are optional and stay null when the caller leaves them out.
		order_sn = getIntent().getStringExtra("order_sn");
		mOP_Data = (Order_ListBean.Data) getIntent().getSerializableExtra("order");
		mSub = (Order_ListBean.Sub_Info) getIntent().getSerializableExtra("order_sub");
		mTxt_sn = (TextView) findViewById(R.id.orderDetail_sn);
		mTxt_time = (TextView) findViewById(R.id.orderDetail_time);
		mTxt_state = (TextView) findViewById(R.id.orderDetail_state);
		
		mTxt_consignee = (TextView) findViewById(R.id.orderDetail_consignee);
		mTxt_mobile = (TextView) findViewById(R.id.orderDetail_mobile);
		mTxt_address = (TextView) findViewById(R.id.orderDetail_address);
		mTxt_pay = (TextView) findViewById(R.id.orderDetail_pay);
		mTxt_ship = (TextView) findViewById(R.id.orderDetail_shipping);
		mTxt_goodsAmount = (TextView) findViewById(R.id.orderDetail_goodsAmount);
		mTxt_Yhxyd = (TextView) findViewById(R.id.tv_yhxyd);
		mTxt_taxAmount = (TextView) findViewById(R.id.orderDetail_taxAmount);
		mTxt_shippingAmount = (TextView) findViewById(R.id.orderDetail_shippingAmount);
		mTxt_AllAmount = (TextView) findViewById(R.id.orderDetail_allAmount);
		
		layoutYhqdk = (RelativeLayout)findViewById(R.id.layout_yhqdk);
		layoutYhxyd = (RelativeLayout)findViewById(R.id.layout_yhxyd);
		TvYhqdk = (TextView)findViewById(R.id.tv_yhqdk);
		layoutHdyh = (RelativeLayout)findViewById(R.id.layout_hdyh);
		TvHdyh = (TextView)findViewById(R.id.tv_hdyh);
		
		OP = findViewById(R.id.orderDetail_op);
		restTimeLayout = (LinearLayout) findViewById(R.id.layout_rest_time);
		restTime = (TextView) findViewById(R.id.rest_time);
		orderBtn1 = (Button) findViewById(R.id.order_btn_1);
		orderBtn2 = (Button) findViewById(R.id.order_btn_2);
		orderBtn3 = (Button) findViewById(R.id.order_btn_3);
		orderBtn1.setOnClickListener(this);
		orderBtn2.setOnClickListener(this);
		orderBtn3.setOnClickListener(this);

		mListView = (MyListView) findViewById(R.id.orderDetail_listView);
		// The row position indexes mData's goods list directly. Rows exist only once mData is set,
		// because getCount returns 0 before that.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderDetailActivity.this, GoodsDetailActivity.class);
				intent.putExtra(Constant.GOODS_ID, "" + mData.getGoods_info().get(position).getGoods_id());
				startActivity(intent);
			}
		});
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 275://申请退款[退款]
			// A missing extra gives -1, which is stored as it is.
			int canBackMoney = (int) data.getIntExtra("order", -1);
			if (mOP_Data != null) {
				mOP_Data.setCan_back_money(canBackMoney);
				mTxt_state.setText("申请退款");
				Intent intent = new Intent();
		        intent.putExtra("order", mOP_Data);
		        setResult(275, intent);
			}
			break;
		case 276: //申请退货并退款[退货申请]
			int canBackGoods = (int) data.getIntExtra("order", -1);
			// A return-with-refund updates the single sub-order, not the whole order, and sends it
			// back under the key "order".
			if (mSub != null) {
				mSub.setCan_back_goods(canBackGoods);
				mTxt_state.setText("申请退货并退款");
				Intent intent = new Intent();
		        intent.putExtra("order", mSub);
		        setResult(276, intent);
			}
			break;
		case 8193:
			// Handled like a successful payment: status 1 on the order and every sub-order, result
			// 273, then a new fetch.
			if (mOP_Data != null) {
				mOP_Data.setOrder_status(1);
				for (Order_ListBean.Sub_Info sub : mOP_Data.getSub_info()) {
					sub.setOrder_status(1);
				}
				Intent intent = new Intent();
				intent.putExtra("order", mOP_Data);
				setResult(273, intent);
			}
			http();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.order_btn_1:
		case R.id.order_btn_2:
		case R.id.order_btn_3:
			// The tag is set in UpdateView. A button that was never tagged passes null, which
			// matches no branch in exeBtnOperation.
			String opeFlag = (String) view.getTag();
			exeBtnOperation(opeFlag);
			break;
		}
	}

	/**
	 * Asks the server to check stock for the order. On result 1 it opens the payment popup and
	 * restores the saved channel. showPop must run first, because it creates the rows and check
	 * boxes that payResetState and the selection use. Any other result shows the server's info
	 * text.
	 */
	private void requestCheckStockByOrdersn(String ordersn){
		loading();
		HttpUtils.checkStockByOrdersn(this, ordersn, new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				destroyDialog();
				Log.e(TAG, response.toString());
				if (response.getResult() == 1) {
					showPop();
					// The default of 1 picks Alipay when no channel has been saved.
					PAY_ID = SharedPreferanceUtils.getInt(getBaseContext(), Constant.PAY_FIND, 1);
					payResetState();
					if (PAY_ID == 1) {
						rl_alipay.setSelected(true);
						cb_alipay.setChecked(true);
					}else {
						rl_wechat.setSelected(true);
						cb_wechat.setChecked(true);
					}
				}else {
					ToastUtil.showText(OrderDetailActivity.this, response.getInfo());
				}
			}
		} ,new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(OrderDetailActivity.this,((ParseError) error).errorInfo);
				}
			}
		});
	}
	
	/**
	 * Maps each tag string from UpdateView to an action: dialogs for cancel and for receipt
	 * confirmation, a server call for buy-again, and new screens for the rest. Refund and return
	 * screens are started for a result so that onActivityResult can pass their outcome on. An
	 * unknown or null flag does nothing.
	 */
	private void exeBtnOperation(String flag) {
		if ("ope_flag_qxdd".equals(flag)) {
			mDialog_CANCEL.show();
		} else if ("ope_flag_fk".equals(flag)) {
			
			// Payment from this screen opens the order-created screen with its top part hidden and
			// passes only the serial.
			Intent order = new Intent(OrderDetailActivity.this, OrderCreateSuccessActivity.class);
			order.putExtra("key_order_sn", order_sn);
			order.putExtra("key_order_show_top", false);
			startActivity(order);
		} else if ("ope_flag_zcgm".equals(flag)) {
			requestOrderBuyAgain();
		} else if ("ope_flag_sqtk".equals(flag)) {
			// Only status 1 orders have a time limit on refunds. pay_time is in seconds, and the
			// refund is refused once 30 × 60 = 1800 seconds have passed. For example, pay_time
			// 5000 allows a refund while the current second is below 6800. If pay_time parses to
			// the default 0, the limit has long passed and the refund is refused.
			if (mData.getOrder_status() == 1) {
				int payTime = Util.parseInt(mData.pay_time, 0);
				if (System.currentTimeMillis() / 1000 >= payTime + 30 * 60) {
					ToastUtil.showText(this, "付款已超过30分钟，无法申请退款");
					return;
				}
			}
			Intent intent = new Intent(this, After_Sales_Back_Money_Activity.class); // 退款
			intent.putExtra("order_sn", order_sn);
			intent.putExtra("data", mData);
			startActivityForResult(intent, 256);
		} else if ("ope_flag_ckwl".equals(flag)) {
			Intent intent = new Intent(this, LogisticsInfoActivity.class);
			intent.putExtra("order_sn", order_sn);
			startActivity(intent);
		} else if ("ope_flag_qrsh".equals(flag)) {
			mDialog_Confirm.show();
		} else if ("ope_flag_sqth".equals(flag)) {
			Intent intent = new Intent(this, After_Sales_Back_Good_Activity.class); // 退货
			intent.putExtra("order_sn", order_sn);
			intent.putExtra("data", mData);
			startActivityForResult(intent, 256);
		} else if ("ope_flag_pj".equals(flag)) {
			Intent intentPj = new Intent(this, OrderCommentListActivity.class);
			intentPj.putExtra("order_sn", order_sn);
			startActivity(intentPj);
		}else if ("ope_flag_xgdz".equals(flag)) {
			Intent intentChangeAddress = new Intent(this, ManageAddressActivity.class);
			getIntent().putExtra("type", 1);
			startActivity(intentChangeAddress);
		}else if ("ope_flag_ckjd".equals(flag)) {
			Intent intent = new Intent(this, After_Sales_Progress_Activity.class);
			// The progress screen gets the order number and return fields from mData, not
			// order_sn.
			intent.putExtra("order_sn", mData.getOrder_no());
			intent.putExtra("return_id", mData.getReturn_info_id());
			intent.putExtra("return_type", mData.getReturn_type());
			startActivity(intent);
		}
	}

	/**
	 * Redraws everything from mData and runs after each successful fetch. The countdown is hidden
	 * and any old timer is cancelled first, so only status 0 ends with a visible, running timer.
	 * Statuses 0 to 6 each set the state text and the button tags; any other value leaves the
	 * buttons as the last refresh set them.
	 */
	private void UpdateView() {
		mTxt_sn.setText(mData.getOrder_sn());
		mTxt_time.setText(mData.getTime());
		// 倒计时只在待付款时显示：取消或付款后不再显示
		restTimeLayout.setVisibility(View.GONE);
		if (timer != null) {
			timer.cancel();
		}
		switch (mData.getOrder_status()) {
		case 0: // "待付款":
			restTimeLayout.setVisibility(View.VISIBLE);
			// 停止上一次刷新时创建的倒计时
			if (timer != null) {
				timer.cancel();
			}
			// Counts down last_time seconds, converted to milliseconds, with one tick per second.
			// For example, last_time 90 shows 90 seconds, then 89, and so on through
			// Util.secToTime. At zero it fetches again so that the server's status replaces these
			// buttons.
			timer = new CountDownTimer(mData.getLast_time() * 1000, 1000) {
				@Override
				public void onTick(long amillisUntilFinished) {
					restTime.setText(Util.secToTime((int) (amillisUntilFinished / 1000)));
				}

				@Override
				public void onFinish() {
					http();
				}
			}.start();
			
			mTxt_state.setText("待付款");
			orderBtn1.setVisibility(View.VISIBLE);
			orderBtn2.setVisibility(View.VISIBLE);
			orderBtn3.setVisibility(View.GONE);
			orderBtn1.setTag("ope_flag_qxdd");
			orderBtn2.setTag("ope_flag_fk");
			orderBtn1.setText("取消订单");
			orderBtn2.setText("付款");
			break;
		case 1: // "待发货":
			mTxt_state.setText("待发货");
			orderBtn2.setVisibility(View.VISIBLE);
			orderBtn3.setVisibility(View.GONE);
			orderBtn2.setTag("ope_flag_zcgm");
			// For status 1, back_money 1 offers a refund. Back_money 0 offers progress when a
			// return exists and hides the first button when none does. Any other value leaves
			// button 1 as it was.
			if(mData.getBack_money() == 1){
				orderBtn1.setVisibility(View.VISIBLE);
				orderBtn1.setTag("ope_flag_sqtk");
				orderBtn1.setText("申请退款");
			}else if(mData.getBack_money() == 0){
				if(mData.getReturn_status() > 0){
					orderBtn1.setVisibility(View.VISIBLE);
					orderBtn1.setTag("ope_flag_ckjd");
					orderBtn1.setText("查看进度");
				}else{
					orderBtn1.setVisibility(View.GONE);
				}
			}
			orderBtn2.setText("再次购买");
			break;
		case 2: // "待收货":
			mTxt_state.setText("待收货");
			orderBtn1.setVisibility(View.VISIBLE);
			orderBtn2.setVisibility(View.VISIBLE);
			orderBtn3.setVisibility(View.VISIBLE);
			orderBtn1.setTag("ope_flag_ckwl");
			orderBtn2.setTag("ope_flag_qrsh");
			orderBtn3.setTag("ope_flag_zcgm");
			orderBtn1.setText("查看物流");
			orderBtn2.setText("确认收货");
			orderBtn3.setText("再次购买");
			break;
		case 3: // "已确认":
			mTxt_state.setText("已确认");
			orderBtn2.setVisibility(View.VISIBLE);
			orderBtn3.setVisibility(View.VISIBLE);
			orderBtn3.setTag("ope_flag_zcgm");
			// The same pattern for returns: back_goods 1 offers a return, and 0 shows progress or
			// hides the button depending on return_status.
			if(mData.getBack_goods() == 1){
				orderBtn1.setVisibility(View.VISIBLE);
				orderBtn1.setTag("ope_flag_sqth");
				orderBtn1.setText("申请退货");//申请退货并退款
			}else if(mData.getBack_goods() == 0){
				if(mData.getReturn_status() > 0){
					orderBtn1.setVisibility(View.VISIBLE);
					orderBtn1.setTag("ope_flag_ckjd");
					orderBtn1.setText("查看进度");
				}else{
					orderBtn1.setVisibility(View.GONE);
				}
			}
			// The comment button shows only while some goods still have no comment.
			if (mData.getNo_comment_count() > 0) {
				orderBtn2.setTag("ope_flag_pj");
				orderBtn2.setText("评价");
				orderBtn2.setBackgroundResource(R.drawable.btn_background);
			} else {
				orderBtn2.setVisibility(View.GONE);
			}
			orderBtn3.setText("再次购买");
			break;
		case 4: // "已取消":
			mTxt_state.setText("已取消");
			orderBtn1.setVisibility(View.VISIBLE);
			orderBtn2.setVisibility(View.GONE);
			orderBtn3.setVisibility(View.GONE);
			orderBtn1.setTag("ope_flag_zcgm");
			orderBtn1.setText("再次购买");
			orderBtn1.setBackgroundResource(R.drawable.btn_background);
			orderBtn1.setTextColor(getResources().getColor(R.color.white));
			break;
		case 5: // "已关闭":
			mTxt_state.setText("已关闭");
			orderBtn1.setVisibility(View.VISIBLE);
			orderBtn2.setVisibility(View.GONE);
			orderBtn3.setVisibility(View.GONE);
			orderBtn1.setTag("ope_flag_zcgm");
			orderBtn1.setBackgroundResource(R.drawable.btn_background);
			orderBtn1.setTextColor(getResources().getColor(R.color.white));
			orderBtn1.setText("再次购买");
			break;
		case 6: // "已完成":
			mTxt_state.setText("已完成");
			orderBtn1.setVisibility(View.VISIBLE);
			orderBtn2.setVisibility(View.VISIBLE);
			orderBtn3.setVisibility(View.GONE);
			orderBtn1.setTag("ope_flag_ckwl");
			orderBtn2.setTag("ope_flag_zcgm");
			orderBtn1.setText("查看物流");
			orderBtn2.setText("再次购买");
			
			break;
		}
		
		//设置支付显示
		int pay = SharedPreferanceUtils.getInt(this, Constant.PAY_FIND, 1);
		if (pay == 1) {
			mTxt_pay.setText("支付宝支付");
		} else {
			mTxt_pay.setText("微信支付");
		}
		mTxt_consignee.setText(mData.getConsignee());
		mTxt_mobile.setText(mData.getMobile());
		mTxt_address.setText(mData.getShip_area() + " " + mData.getAddress());
		
		if (TextUtils.isEmpty(mData.getPay_name())) {
			mTxt_pay.setText("未支付");
		}else {
			mTxt_pay.setText(mData.getPay_name()+"支付");
		}
		mTxt_ship.setText(mData.getShipping_name());
		mTxt_goodsAmount.setText("￥" + mData.getGoods_amount());
		mTxt_Yhxyd.setText("" +mData.getDou_money());//优惠学也豆
		mTxt_taxAmount.setText("￥" + mData.getTax());
		mTxt_shippingAmount.setText("￥" + mData.getShipping_fee());
		mTxt_AllAmount.setText("￥" + mData.getOrder_amount());
		// Coupon and activity discounts are shown as negative amounts.
		TvYhqdk.setText("-￥"+mData.coupon_money);//优惠券抵扣
		TvHdyh.setText("-￥"+mData.activity_money);//活动优惠
		mTxt_Yhxyd.setText("-￥"+mData.getDou_money());//优惠学也豆
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the detail for order_sn. Only result 1 replaces mData and redraws, so any other
	 * response keeps the previous screen. A parse error shows its errorInfo; other errors only
	 * close the loading dialog.
	 */
	private void http() {
		loading();
		HttpUtils.Order_Detail(OrderDetailActivity.this, order_sn, new Response.Listener<Order_DetailBean>() {
			@Override
			public void onResponse(Order_DetailBean response) {
				destroyDialog();
				Log.e(TAG, response.toString());
				if (response.getResult() == 1) {
					mData = response.getData();
					UpdateView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(OrderDetailActivity.this,((ParseError) error).errorInfo);
				}
			}
		});
	}
	
	/**
	 * Needs both result and status equal to 1. When some goods can no longer be sold, it shows the
	 * server's note but still opens the cart.
	 */
	private void requestOrderBuyAgain(){
		loading();
		HttpUtils.Order_BuyAgain(OrderDetailActivity.this, mData.getOrder_id(),
				new Response.Listener<OrderBuyAgainBean>() {
			@Override
			public void onResponse(OrderBuyAgainBean response) {
				destroyDialog();
				Log.e(TAG, response.toString());
				if (response.getResult() == 1 && response.getStatus() == 1) {
					if (response.getData().getHas_goods_not_sale() == 1) {
						ToastUtil.showText(OrderDetailActivity.this, response.getData().getInfo());
					}
					Intent cart = new Intent(OrderDetailActivity.this, ShopCartActivity.class);
					startActivity(cart);
				}else{
					ToastUtil.showText(OrderDetailActivity.this, response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(OrderDetailActivity.this,((ParseError) error).errorInfo);
				}
			}
		});
	}
	
	/**
	 * On success it marks the passed-in order and all its sub-orders as status 4, which UpdateView
	 * shows as 已取消, returns 273 and fetches again. On failure it shows the server's info.
	 */
	private void Order_Cancel() {
		loading();
		HttpUtils.Order_Cancel(this, order_sn, new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				destroyDialog();
				if (response.getResult() == 1) {
					if (mOP_Data != null) {
						mOP_Data.setOrder_status(4);
						for (Order_ListBean.Sub_Info sub : mOP_Data.getSub_info()) {
							sub.setOrder_status(4);
						}
						Intent intent = new Intent();
				        intent.putExtra("order", mOP_Data);
				        setResult(273, intent);
					}
					http();
				} else {
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(OrderDetailActivity.this,((ParseError) error).errorInfo);
				}
			}
		});
	}

	/**
	 * On success it marks only the sub-order as status 3 (已确认) and returns it under "order_sub"
	 * with result 274, then fetches again.
	 */
	private void Order_Confirm() {
		loading();
		HttpUtils.Order_Confirm(OrderDetailActivity.this, order_sn, new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				destroyDialog();
				if (response.getResult() == 1) {
					if (mSub != null) {
						mSub.setOrder_status(3);
				        Intent intent = new Intent();
				        intent.putExtra("order_sub", mSub);
				        setResult(274, intent);
					}
					http();
				} else {
					ToastUtil.showText(getBaseContext(), response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(OrderDetailActivity.this,((ParseError) error).errorInfo);
				}
			}
		});
	}
	
	/**
	 * Reuses the cached SDK parameters for the current channel when they are present, and
	 * otherwise asks the server. The plain Response.Listener does nothing. The ResponceString
	 * callback gets the raw body and reads data.pay_param: one alipay_param string for channel 1,
	 * or seven WeChat fields otherwise, caching them before calling the SDK. A missing key throws
	 * JSONException, which shows 支付失败.
	 */
	private void Order_Pay(){
		if (PAY_ID == 1) {
			if (!StringUtil.isEmpty(alipay_param)) {
				mAliPay.pay(alipay_param);
				return;
			}
		}else {
			if (!StringUtil.isEmpty(prepayid)) {
				mWXPay.pay(appid, noncestr, package_str, partnerid, prepayid, timestamp, sign);
				return;
			}
		}
		
		loading();
		HttpUtils.Order_Pay(this, order_sn,PAY_ID, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				if (error instanceof ParseError) {
					ToastUtil.showText(OrderDetailActivity.this,((ParseError) error).errorInfo);
				}
			}
		},new ResponceString() {
			@Override
			public void onResponce(String responce) {
				destroyDialog();
				Log.e(TAG, responce);
				try {
					JSONObject obj = new JSONObject(responce);
					int result = obj.getInt("result");
					// When result is not 1 the loading dialog closes and nothing else is shown.
					if (result == 1) {//处理返回参数
						JSONObject pay_param = obj.getJSONObject("data").getJSONObject("pay_param");
						if (PAY_ID == 1) {
							alipay_param = pay_param.getString("alipay_param");
							mAliPay.pay(alipay_param);
						} else {
							prepayid = pay_param.getString("prepayid");
							noncestr = pay_param.getString("noncestr");
							package_str = pay_param.getString("package");
							timestamp = pay_param.getString("timestamp");
							appid = pay_param.getString("appid");
							partnerid = pay_param.getString("partnerid");
							sign = pay_param.getString("sign");
							mWXPay.pay(appid, noncestr, package_str, partnerid, prepayid, timestamp, sign);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.showText(OrderDetailActivity.this, "支付失败");
				}
			
			}
		});
	}
	
	/**
	 * Builds the bottom popup. Dismissing it sets the window alpha back to 1, undoing the 0.5
	 * dimming that showPop applies.
	 */
	private void initPop() {
		mWindowAttr = getWindow().getAttributes();
		mPop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setAnimationStyle(R.style.popwin_anim_style);
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mWindowAttr.alpha = 1f;
				getWindow().setAttributes(mWindowAttr);
			}
		});
	}
	
	/**
	 * Inflates the channel picker. Tapping a row stores the channel in PAY_ID and in preferences,
	 * updates the detail's pay label and marks just that row and its check box. Confirm closes the
	 * popup before calling Order_Pay.
	 */
	private void initPopViews() {
		mViewPayStyle = View.inflate(getApplicationContext(), R.layout.window_pay_styles, null);
		mViewPayStyle.findViewById(R.id.pay_style_ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closePop();
			}
		});
		rl_alipay = (RelativeLayout) mViewPayStyle.findViewById(R.id.pay_rl_alipay);
		rl_wechat = (RelativeLayout) mViewPayStyle.findViewById(R.id.pay_rl_wechat);
		rl_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PAY_ID = 1;
				SharedPreferanceUtils.putInt(OrderDetailActivity.this.getBaseContext(), Constant.PAY_FIND, 1);
				payResetState();
				mTxt_pay.setText("支付宝支付");
				rl_alipay.setSelected(true);
				cb_alipay.setChecked(true);
			}
		});
		rl_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PAY_ID = 2;
				SharedPreferanceUtils.putInt(OrderDetailActivity.this.getBaseContext(), Constant.PAY_FIND, 2);
				payResetState();
				mTxt_pay.setText("微信支付");
				rl_wechat.setSelected(true);
				cb_wechat.setChecked(true);
			}
		});
		
		cb_alipay = (CheckBox) mViewPayStyle.findViewById(R.id.cb_alipay);
		cb_wechat = (CheckBox) mViewPayStyle.findViewById(R.id.cb_wechat);
		pay_confirm = (Button) mViewPayStyle.findViewById(R.id.pay_bt_confirm);
		pay_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePop();
				Order_Pay();
			}
		});
	}
	
	/**
	 * Clearing mPop makes the next showPop build a fresh popup and views. This happens only when
	 * the popup is showing.
	 */
	private void closePop() {
		if(mPop != null && mPop.isShowing()){
			mPop.dismiss();
			mPop = null;
		}
	}
	/**
	 * Creates the popup when needed, shows it at the bottom of the root view and dims the activity
	 * window to half opacity.
	 */
	private void showPop() {
		if (mPop == null) {
			initPop();
			initPopViews();
		}
		mPop.setContentView(mViewPayStyle);
		mPop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
		mWindowAttr.alpha = 0.5f;
		getWindow().setAttributes(mWindowAttr);
	}
	/**
	 * Clears both rows and both boxes so the caller can then select exactly one.
	 */
	private void payResetState() {
		rl_alipay.setSelected(false);
		rl_wechat.setSelected(false);
		cb_alipay.setChecked(false);
		cb_wechat.setChecked(false);
	}
	
	/**
	 * Reads mData's goods list on every call, so notifyDataSetChanged after UpdateView is enough
	 * to refresh the rows. The item click handler indexes mData itself rather than using getItem
	 * or getItemId.
	 */
	private class MyAdapter extends BaseAdapter {
		public class ViewHolder {
			ImageView img;
			TextView name;
			TextView num;
			TextView price;
			TextView holderSpc;
			ImageView imgMark;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.getGoods_info().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			// Recycled views keep their ViewHolder in the tag, so every field is set on each call.
			// The spec line and the lack mark are switched both ways to clear what the row's
			// previous item left.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_detail_goods, null);

				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.txt_goodsName);
				holder.num = (TextView) convertView.findViewById(R.id.txt_goodsNum);
				holder.price = (TextView) convertView.findViewById(R.id.txt_goodsPrice);
				holder.holderSpc = (TextView) convertView.findViewById(R.id.item_cart_spc);
				holder.imgMark = (ImageView) convertView.findViewById(R.id.img_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Order_DetailBean.Order_Goods good = mData.getGoods_info().get(position);
			BrinovanApplication.imageLoader.displayImage(good.getGoods_thumb(), holder.img, BrinovanApplication.options);
			if (TextUtils.isEmpty(good.virtual_name)) {
				holder.name.setText(good.getGoods_name());
			}else {
				// A non-empty virtual_name is put in front of the goods name in orange, with a bar
				// between them.
				holder.name.setText(Html.fromHtml("<font color=\"#fe5400\">"+ good.virtual_name + " | </font>"+good.getGoods_name()));
			}
			holder.num.setText("x" + good.getGoods_number());
			holder.price.setText("￥" + good.getGoods_price());
			if (TextUtils.isEmpty(good.getGoods_spec())) {
				holder.holderSpc.setVisibility(View.GONE);
			}else {
				holder.holderSpc.setVisibility(View.VISIBLE);
				holder.holderSpc.setText("规格:" + good.getGoods_spec());
			}
			
			if ("1".equals(good.is_lack)) {
				holder.imgMark.setVisibility(View.VISIBLE);
			}else {
				holder.imgMark.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its onFinish cannot call http() after the activity is gone.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		
	}
}
