/*
 * Shows a pay screen for an order that was just created, lets the user pick one of three payment
 * methods, and starts payment with the chosen one. The order number, amount, header visibility and
 * time limit arrive as intent extras, and a countdown shows the time left. Pressing the pay button
 * first runs a stock check. If PAY_ID is 3, a web page opens; otherwise goPay asks the server for
 * parameters and hands them to mAliPay or mWXPay. Success comes back either through mHandler or
 * through a broadcast, and both open OrderActivity, set result 8193 and finish.
 */
package com.brinovan.app.youkas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ResponceString;
import com.brinovan.app.AliPay;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.WXPay;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.PayResult;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys, read once in onCreate; the limit-time value comes as a String and is
     * parsed, not read as a long extra.
     */
    public static final String KEY_ORDER_SN = "key_order_sn";
    public static final String KEY_ORDER_MONEY = "key_order_money";
    public static final String KEY_ORDER_SHOW_TOP = "key_order_show_top";
    public static final String KEY_ORDER_LIMIT_TIME = "key_order_limit_time";//订单支付时间（s）


    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wechat;
    private RelativeLayout rl_yue;
    private CheckBox cb_alipay;
    private CheckBox cb_wechat;
    private CheckBox cb_yue;
    private TextView mTxt_money;//支付金额
    private int PAY_ID = 1;//1为阿里支付，2为微信支付，3为一网通支付


    private AliPay mAliPay = null;
    private WXPay mWXPay = null;

    /**
     * Filled from the server's pay_param in goPay just before the matching SDK call; they only
     * hold the latest response.
     */
    private String appid, noncestr, partnerid, sign, timestamp, package_str, prepayid, alipay_param;

    private BroadcastReceiver paySuccessReceiver;
    private String orderSn;
    private String orderMoney;
    private LinearLayout layoutPayTop;
    private boolean showPayTop = true;
    /**
     * Only a starting value: onCreate always overwrites it before the timer is built, so this
     * 24-hour figure never reaches the countdown.
     */
    private long orderLimitTime = 24 * 60 * 60;

    private CountDownTimer timer;//订单限时时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_create_success);

        orderSn = getIntent().getStringExtra(KEY_ORDER_SN);
        orderMoney = getIntent().getStringExtra(KEY_ORDER_MONEY);
        showPayTop = getIntent().getBooleanExtra(KEY_ORDER_SHOW_TOP, true);
        // Util.parseLong is given 30 * 60 (1800 s) as its second argument; the result feeds the
        // countdown that intiView builds after this line.
        orderLimitTime = Util.parseLong(getIntent().getStringExtra(KEY_ORDER_LIMIT_TIME), 30 * 60);

        // mHandler is a field initializer, so it already exists here; its case 513 handles the
        // payment result string.
        mAliPay = new AliPay(this, mHandler);
        mWXPay = new WXPay(this);
        // Must run after the extras are read, because it uses showPayTop, orderLimitTime and
        // orderMoney.
        intiView();

        // For the WXPay branch, success shows up as a BROADCAT_ACTION_WX_PAY_SUCCESS broadcast;
        // the receiver takes the same steps as the success case in mHandler.
        paySuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Constant.BROADCAT_ACTION_WX_PAY_SUCCESS.equals(intent.getAction())) {
                    Intent orderInent = new Intent(OrderCreateSuccessActivity.this, OrderActivity.class);
                    orderInent.putExtra("status", Order_ListBean.STATUS_ALL);
                    startActivity(orderInent);
                    ToastUtil.showText(mContext, "支付成功");
                    OrderCreateSuccessActivity.this.setResult(8193);
                    finish();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAT_ACTION_WX_PAY_SUCCESS);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(paySuccessReceiver,filter);
    }

    private void intiView() {
        layoutPayTop = (LinearLayout) findViewById(R.id.layout_info);
        if (showPayTop) {
            layoutPayTop.setVisibility(View.VISIBLE);
        } else {
            layoutPayTop.setVisibility(View.GONE);
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.createOrder_btn).setOnClickListener(this);//点击proceed按键
        mTxt_money = (TextView) findViewById(R.id.createOrder_money);
        final TextView orderLimitTimeTv = (TextView) findViewById(R.id.order_limit_time);
        // Counts down orderLimitTime seconds in one-second ticks; for example, 1800 gives
        // 1,800,000 ms, and each tick shows the seconds left through Util.secToTime.
        timer = new CountDownTimer(orderLimitTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the sub-second part, so 1,799,400 ms left shows as 1799
                // s.
                orderLimitTimeTv.setText("请在"+ Util.secToTime((int)(millisUntilFinished/1000)) +"内完成支付");
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        mTxt_money.setText("支付金额：￥" + orderMoney);
        rl_alipay = (RelativeLayout) findViewById(R.id.pay_rl_alipay);
        rl_wechat = (RelativeLayout) findViewById(R.id.pay_rl_wechat);
        rl_yue = (RelativeLayout) findViewById(R.id.pay_rl_yue);

        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_yue.setOnClickListener(this);

        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
        cb_yue = (CheckBox) findViewById(R.id.cb_yue);

        // Clears all three rows, then preselects rl_yue, so the screen opens with PAY_ID 3
        // whatever the field initializer held.
        payResetState();
        rl_yue.setSelected(true);
        cb_yue.setChecked(true);
        PAY_ID = 3;
    }

    /**
     * Every selection case in onClick calls this first, so after each click exactly one row and
     * one checkbox stay marked.
     */
    private void payResetState() {
        rl_alipay.setSelected(false);
        rl_wechat.setSelected(false);
        rl_yue.setSelected(false);
        cb_alipay.setChecked(false);
        cb_wechat.setChecked(false);
        cb_yue.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay_rl_alipay:
                PAY_ID = 1;
                payResetState();
                rl_alipay.setSelected(true);
                cb_alipay.setChecked(true);
                break;
            case R.id.pay_rl_wechat:
                PAY_ID = 2;
                payResetState();
                rl_wechat.setSelected(true);
                cb_wechat.setChecked(true);
                break;
            case R.id.pay_rl_yue:
                PAY_ID = 3;
                payResetState();
                rl_yue.setSelected(true);
                cb_yue.setChecked(true);
                break;
            // Payment does not start here directly: the stock check runs first and picks the route
            // from PAY_ID.
            case R.id.createOrder_btn:
                Order_Pay();//这里是用来确定点击支付之后的执行接口
                break;
        }
    }

    private void Order_Pay() {
        requestCheckStockByOrdersn(orderSn);
    }


    /**
     * Only reached from requestCheckStockByOrdersn when PAY_ID is not 3; the server answers with
     * provider parameters under data.pay_param.
     */
    private void goPay(String order_sn) {
        loading();
        HttpUtils.Order_Pay(this, order_sn, PAY_ID, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                        // Only a ParseError shows its errorInfo; any other error just closes the
                        // loading dialog.
                        if (error instanceof ParseError) {
                            ParseError pareError = (ParseError) error;
                            ToastUtil.showText(OrderCreateSuccessActivity.this, pareError.errorInfo);
                        }
                    }
                }, new ResponceString() {
                    // This string callback does the work: it closes the dialog and parses the raw
                    // JSON.
                    @Override
                    public void onResponce(String response) {
                        destroyDialog();
                        Log.e(TAG, response);
                        try {
                            JSONObject json_res = new JSONObject(response);
                            int result = json_res.getInt("result");
                            // Any result other than 1 ends with no message to the user.
                            if (result == 1) {
                                JSONObject data = json_res.getJSONObject("data");
                                JSONObject pay_param = data.getJSONObject("pay_param");
                                // PAY_ID is read again when the response arrives; any value other
                                // than 1 takes the WXPay branch, and since 3 never reaches goPay,
                                // that means 2.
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showText(OrderCreateSuccessActivity.this, "支付失败");
                        }

                    }
                }
        );
    }

    /**
     * 支付之前校验订单库存
     *
     * @param orderSn
     */
    private void requestCheckStockByOrdersn(final String orderSn) {
        // The dialog opened here is closed in both listeners, whatever the outcome.
        loading();
        HttpUtils.checkStockByOrdersn(this, orderSn,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        destroyDialog();
                        Log.e(TAG, response.toString());
                        if (response.getResult() == 1) {
                            // PAY_ID 3 hands off to a web page and finishes this screen without
                            // calling setResult; 1 and 2 go on to goPay.
                            if (PAY_ID == 3) {
                                Intent intent = new Intent(OrderCreateSuccessActivity.this,
                                        WebViewActivity.class);
                                // The base address comes from the shop.server system property,
                                // with a fixed default, and order_sn is added as a query
                                // parameter.
                                intent.putExtra("url", System.getProperty("shop.server", "http://cmb.shop.example/") + "cmbpay.php?order_sn=" + orderSn);
                                intent.putExtra("title", "一网通支付");
                                intent.putExtra("key_show_share", false);
                                intent.putExtra("key_from_cmb", true);
                                startActivity(intent);
                                finish();
                            }else{
                                goPay(OrderCreateSuccessActivity.this.orderSn);
                            }
                        } else {
                            // The stock check failed, so the server's info text is shown and the
                            // screen stays open for another try.
                            ToastUtil.showText(OrderCreateSuccessActivity.this, response.getInfo());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                        if (error instanceof ParseError) {
                            ParseError pareError = (ParseError) error;
                            ToastUtil.showText(OrderCreateSuccessActivity.this, pareError.errorInfo);
                        }
                    }
                });

    }

    //支付宝支付结果的回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 513 is handled; other messages fall through to the default case.
            switch (msg.what) {
                case 513: {
                    // PayResult is built from the raw string in msg.obj, and getResultStatus
                    // supplies the code compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same steps as the broadcast receiver: open OrderActivity on STATUS_ALL,
                        // report 8193 and close.
                        Intent intent = new Intent(OrderCreateSuccessActivity.this, OrderActivity.class);
                        intent.putExtra("status", Order_ListBean.STATUS_ALL);
                        startActivity(intent);
                        ToastUtil.showText(mContext, "支付成功");
                        setResult(8193);
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showText(mContext, "支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.showText(mContext, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started for result returns 8193, that code is passed on and this screen
        // closes; other codes are ignored.
        switch (resultCode) {
            case 8193:
                setResult(8193);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; the timer is cancelled so onTick stops writing
        // to the destroyed view.
        unregisterReceiver(paySuccessReceiver);
        if(timer!=null){
            timer.cancel();
        }
    }
}
