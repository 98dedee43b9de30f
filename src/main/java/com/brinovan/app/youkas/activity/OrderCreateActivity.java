/*
 * Shows an order for review and submits it. The order comes from a settlement bean passed in the
 * starting intent. onCreate builds the popup content views and the page, then UpdateView copies
 * the bean's coupons, totals, address and shipping options onto the screen. Picking a coupon,
 * flipping the bean toggle or confirming a shipping method changes CPNS_ID, the bean's use flag or
 * SHIP_ID. JieSuan then asks the server for new totals and, on result 1, swaps in the returned
 * bean and runs UpdateView again. Submit sends these fields with PAY_ID and the address id, and
 * mHandler turns its reply into the success page or a toast.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ResponceString;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.Address_ListBean;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.membercenter.IDCertificateAcitvity;
import com.brinovan.app.youkas.activity.membercenter.ManageAddressActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：提交订单
 */
public class OrderCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initData: the serialized settlement bean and the cart record ids
     * string, which is passed unchanged to both server calls.
     */
    public static final String KEY_BALANCE_BEAN = "key_balance_bean";
    public static final String KEY_REC_IDS = "key_rec_ids";
    /**
     * What codes for mHandler carrying the submit outcome; 6 and 7 stay apart from the label codes
     * 1 to 5 declared near the handler.
     */
    private static final int SUBMIT_SUCCESS = 6;
    private static final int SUBMIT_FAILURE = 7;
    /**
     * Becomes null after each closePop, so showPop builds a new PopupWindow through initPop on the
     * next opening.
     */
    private PopupWindow mPop;
    private WindowManager.LayoutParams mWindowAttr;
    /**
     * These flags are set true by payResetState and sendResetState and never set back to false.
     * Their confirm buttons only show a toast before the first reset.
     */
    private boolean isPayStyleSelected = false;
    private boolean isSendStyleSelected = false;
    private View mViewPayStyle, mViewSendStyle, mViewChooseTicket;
    private CheckBox cb_alipay, cb_wechat, cb_express, cb_byself;
    private Button pay_confirm;
    private RelativeLayout rl_alipay, rl_wechat, rl_express, rl_byself;
    /**
     * Ship id sent to the server. 1 is the express row and 2 or 3 the pickup row, as mapped in
     * UpdateView. The default 1 holds until a single ship option or a confirmed choice replaces
     * it.
     */
    private int SHIP_ID = 1;
    /**
     * Pay id, 1 or 2, kept in preferences under Constant.PAY_FIND, so the last confirmed choice is
     * restored in initView on the next order.
     */
    private int PAY_ID = 1;
    private TextView tv_pay_style, tv_send_style, tv_goods_num,//商品数量
            tv_forBean, //可用小洋豆抵扣金额
            tv_hdyh, // 活动优惠
            tv_orderXYD, //小洋豆抵扣总额
            tv_shengluehao;
    private TextView buy_tv_yhqsize;
    private ToggleButton mTogBtn;
    /**
     * Coupon id sent to the server. The empty string means no coupon was chosen in the popup. The
     * starting "0" is sent only while no coupon from the bean matched use_cpns_id and none was
     * chosen.
     */
    private String CPNS_ID = "0";
    private Order_JieSuanBean mJSBean;
    private TextView mTxt_name, mTxt_phone, mTxt_Address, mTxt_allGoods, mTxt_allTax, mTxt_allShipping, mTxt_allYHQ, mTxt_allMoney;
    private TextView mTxt_YHQ;
    private ListView mListView_YHQ;
    private TicketAdapter mTicketAdapter;
    /**
     * Holds the same coupon objects the ticket adapter draws; their isCheck flags are the only
     * record of which coupon is ticked in the popup.
     */
    private ArrayList<Order_JieSuanBean.Coupons> mList_Data_YHQ = new ArrayList<>();
    private List<ImageView> mImageList;
    /**
     * Set only when an address is chosen from this page; JieSuan copies it back over each new bean
     * so the server's default address does not replace it.
     */
    private Address_ListBean.Address mAddress;
    private String recIds;
    /**
     * Sent to the address screen as the addressId extra; it follows the chosen address or the
     * default id of the newest bean.
     */
    private String currentAddressId;
    private RelativeLayout yhqRemindLayout;
    private TextView yhqRemindTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the popup views and ticket adapter from initPopViews, the bean from
        // initData and the views from initView must all exist before UpdateView reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        mWindowAttr = getWindow().getAttributes();
        initPop();
        initPopViews();
        initData();
        initView();
        initEvent();
        UpdateView();
    }

    private void initData() {
        // Only the address id is guarded by this null check. UpdateView, which onCreate runs next,
        // reads the bean directly.
        mJSBean = (Order_JieSuanBean) getIntent().getSerializableExtra(KEY_BALANCE_BEAN);
        if (mJSBean != null) {
            currentAddressId = mJSBean.getData().getDefault_address_id();
        }
        recIds = getIntent().getStringExtra(KEY_REC_IDS);
    }

    private void initView() {
        yhqRemindLayout = (RelativeLayout) findViewById(R.id.yhq_remind_info);
        tv_orderXYD = (TextView) findViewById(R.id.tv_orderXYD);
        yhqRemindTv = (TextView) findViewById(R.id.yhq_remind_info_tv);
        tv_pay_style = (TextView) findViewById(R.id.buy_tv_pay_style);
        tv_send_style = (TextView) findViewById(R.id.buy_tv_send_style);
        tv_goods_num = (TextView) findViewById(R.id.buy_tv_goods_num);
        tv_forBean = (TextView) findViewById(R.id.tv_forBean);
        buy_tv_yhqsize = (TextView) findViewById(R.id.buy_tv_yhqsize);
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);

        mTxt_name = (TextView) findViewById(R.id.buy_tv_buyer_name);
        mTxt_phone = (TextView) findViewById(R.id.buy_tv_buyer_phone);
        mTxt_Address = (TextView) findViewById(R.id.buy_tv_address);

        mTxt_allGoods = (TextView) findViewById(R.id.pay_txt_all_goods);
        mTxt_allTax = (TextView) findViewById(R.id.pay_txt_all_tax);
        mTxt_allShipping = (TextView) findViewById(R.id.pay_txt_all_shipping);
        mTxt_allYHQ = (TextView) findViewById(R.id.pay_txt_all_YHQ);
        mTxt_allMoney = (TextView) findViewById(R.id.pay_txt_all_money);

        mTxt_YHQ = (TextView) findViewById(R.id.buy_tv_youhuiquan);
        tv_hdyh = (TextView) findViewById(R.id.hdyh);

        // Starts from the last confirmed pay id, default 1, so the label matches what Submit will
        // send.
        PAY_ID = SharedPreferanceUtils.getInt(this, Constant.PAY_FIND, 1);
        if (PAY_ID == 1) {
            tv_pay_style.setText("支付宝支付");
        } else {
            tv_pay_style.setText("微信支付");
        }
        findViewById(R.id.buy_tv_buyer_name).setOnClickListener(this);
        findViewById(R.id.pay_address_enter).setOnClickListener(this);
        findViewById(R.id.pay_goods_enter).setOnClickListener(this);
        findViewById(R.id.buy_rl_submit_order).setOnClickListener(this);
        findViewById(R.id.buy_rl_YHQ).setOnClickListener(this);

        //初始化图片
        mImageList = new ArrayList<>();
        // Exactly three image slots; UpdateView fills at most these three, in the order the bean
        // lists its images.
        ImageView goods_image_1 = (ImageView) findViewById(R.id.buy_goods_1);
        ImageView goods_image_2 = (ImageView) findViewById(R.id.buy_goods_2);
        ImageView goods_image_3 = (ImageView) findViewById(R.id.buy_goods_3);
        mImageList.add(goods_image_1);
        mImageList.add(goods_image_2);
        mImageList.add(goods_image_3);

        tv_shengluehao = (TextView) findViewById(R.id.buy_tv_shenglue);


    }

    private void initEvent() {
        findViewById(R.id.buy_ib_back).setOnClickListener(this);
        findViewById(R.id.buy_rl_choose_pay).setOnClickListener(this);
        findViewById(R.id.buy_rl_send_style).setOnClickListener(this);
    }

    private void initPop() {
        // Full-width, content-height popup; the same window shows whichever of the three inflated
        // views showPop is given.
        mPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dismiss listener puts the window alpha back to 1.0 after showPop dimmed it to 0.5.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setAnimationStyle(R.style.popwin_anim_style);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景
                mWindowAttr.alpha = 1.0f;
                getWindow().setAttributes(mWindowAttr);
            }
        });
    }

    private void initPopViews() {

        // All three popup views are inflated once here and kept. Their rows keep their selected
        // and checked states between openings unless a reset method clears them.
        mViewPayStyle = View.inflate(getApplicationContext(), R.layout.window_pay_styles, null);
        mViewPayStyle.findViewById(R.id.pay_style_ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePop();
            }
        });
        rl_alipay = (RelativeLayout) mViewPayStyle.findViewById(R.id.pay_rl_alipay);
        rl_wechat = (RelativeLayout) mViewPayStyle.findViewById(R.id.pay_rl_wechat);

        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        cb_alipay = (CheckBox) mViewPayStyle.findViewById(R.id.cb_alipay);
        cb_wechat = (CheckBox) mViewPayStyle.findViewById(R.id.cb_wechat);
        pay_confirm = (Button) mViewPayStyle.findViewById(R.id.pay_bt_confirm);
        pay_confirm.setOnClickListener(this);



        mViewSendStyle = View.inflate(this, R.layout.window_send_style, null);
        mViewSendStyle.findViewById(R.id.send_style_ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePop();
            }
        });
        rl_express = (RelativeLayout) mViewSendStyle.findViewById(R.id.send_rl_express);
        rl_byself = (RelativeLayout) mViewSendStyle.findViewById(R.id.send_rl_byself);
        rl_express.setOnClickListener(this);
        rl_byself.setOnClickListener(this);
        cb_express = (CheckBox) mViewSendStyle.findViewById(R.id.cb_express);
        cb_byself = (CheckBox) mViewSendStyle.findViewById(R.id.cb_byself);
        mViewSendStyle.findViewById(R.id.send_bt_confirm).setOnClickListener(this);

        mViewChooseTicket = View.inflate(this, R.layout.window_choose_ticket, null);
        mViewChooseTicket.findViewById(R.id.choose_ticket_ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePop();
            }
        });
        mViewChooseTicket.findViewById(R.id.choose_bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first coupon with isCheck set; the adapter allows at most one. With
                // none ticked CPNS_ID becomes "", which the server call sends as no coupon.
                boolean isCheckYhq = false;
                for (Order_JieSuanBean.Coupons coupon : mList_Data_YHQ) {
                    if (coupon.isCheck) {
                        isCheckYhq = true;
                        mTxt_YHQ.setText(coupon.getCou_title());
                        // The coupon price is parsed as an int with 0 as the fallback and shown
                        // with two decimals; "20" becomes "20.00". This text is overwritten by
                        // UpdateView if JieSuan succeeds.
                        mTxt_allYHQ.setText("￥" + doubleFormat(Util.parseInt(coupon.getCou_price(), 0)));
                        CPNS_ID = coupon.getCpns_id();
                        break;
                    }
                }
                if (!isCheckYhq) {
                    CPNS_ID = "";
                }
                // The new coupon id goes to the server at once, so totals shown after the popup
                // closes come from the server and not from this screen.
                JieSuan();
                closePop();
            }
        });
        mListView_YHQ = (ListView) mViewChooseTicket.findViewById(R.id.choose_lv_ticket);
        mTicketAdapter = new TicketAdapter();
        mListView_YHQ.setAdapter(mTicketAdapter);

    }

    private String doubleFormat(int price) {
        // Pattern "######0.00" always prints two decimals and at least one integer digit: 0 gives
        // "0.00", 150 gives "150.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(price);
    }

    /**
     * 更新界面
     */
    private void UpdateView() {
        // The notice row is shown only while the bean carries a non-empty show_coupons_msg, so
        // each redraw can show or hide it again.
        if (!TextUtils.isEmpty(mJSBean.getData().show_coupons_msg)){
            yhqRemindLayout.setVisibility(View.VISIBLE);
            yhqRemindTv.setText(mJSBean.getData().show_coupons_msg);
        }else {
            yhqRemindLayout.setVisibility(View.GONE);
        }
        // The list is refilled from the newest bean, so tick marks made in the popup are dropped.
        // Only the coupon matching use_cpns_id comes back ticked.
        mList_Data_YHQ.clear();
        mList_Data_YHQ.addAll(mJSBean.getData().getCoupons());
        for (Order_JieSuanBean.Coupons coupon : mList_Data_YHQ) {
            if (coupon.getCpns_id().equals(mJSBean.getData().getUse_cpns_id())) {
                coupon.isCheck = true;
                // If no coupon matches, CPNS_ID keeps its earlier value rather than being cleared.
                CPNS_ID = coupon.getCpns_id();
                break;
            }
        }
        mTicketAdapter.notifyDataSetChanged();
        if (mList_Data_YHQ.size() == 0) {
            mTxt_YHQ.setVisibility(View.GONE);
            buy_tv_yhqsize.setText("无优惠券可用");
            mTxt_allYHQ.setText("-￥" + mJSBean.getData().getTotal_info().getCoupon_money());
        } else {
            buy_tv_yhqsize.setText(mList_Data_YHQ.size() + "张可用");
        }
        // The popup list shows up to three rows at 90dp each: 2 coupons give 180dp, 5 coupons give
        // 270dp and scroll, 0 coupons give height 0.
        if (mList_Data_YHQ.size() < 4) {
            mListView_YHQ.getLayoutParams().height = mList_Data_YHQ.size() * (MyUtils.getInstance().dip2px(getBaseContext(), 90));
        } else {
            mListView_YHQ.getLayoutParams().height = MyUtils.getInstance().dip2px(getBaseContext(), 90) * 3;
        }

        // Stores the consignee name from the bean under Constant.NAME in shared preferences on
        // every redraw.
        SharedPreferanceUtils.putString(getBaseContext(), Constant.NAME, mJSBean.getData().getConsignee());
        //图片
        List<Order_JieSuanBean.Data.GoodsImg> imgList = mJSBean.getData().goods_img;
        // Images past the third are skipped because only three ImageViews exist; with fewer than
        // three, the unused slots keep whatever they showed before.
        for (int i = 0; i < imgList.size(); i++) {
            if (i < 3) {
                BrinovanApplication.imageLoader.displayImage(imgList.get(i).goods_img, mImageList.get(i), BrinovanApplication.options);
            }
        }
        LogUtils.i("wang", "数量：" + mJSBean.getData().getAvaible_bean_num() + "    抵扣：" + mJSBean.getData().getBean_money());
        tv_goods_num.setText("共" + mJSBean.getData().cart_goods_number + "件");
        tv_forBean.setText("可用" + mJSBean.getData().getAvaible_bean_num() + "个小洋豆" + "   抵扣￥" + mJSBean.getData().getBean_money());

        // The bean toggle is hidden when the bean reports zero or fewer usable beans, so use_bean
        // can then only change through a new server reply.
        if (mJSBean.getData().getAvaible_bean_num() <= 0) {
            mTogBtn.setVisibility(View.GONE);
        } else {
            mTogBtn.setVisibility(View.VISIBLE);
        }
        // Each redraw installs a new listener in place of the old one. It sets the bean's use flag
        // first because JieSuan reads it from mJSBean when building the request.
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //重新请求网络
                    mJSBean.getData().setUse_bean(1);
                    tv_orderXYD.setText("-￥" + mJSBean.getData().getBean_money());
                    JieSuan();
                } else {
                    mJSBean.getData().setUse_bean(0);
                    tv_orderXYD.setText("-￥0.00");
                    JieSuan();
                }
            }
        });
        // The ellipsis is hidden when there are three or fewer images; this method never makes it
        // visible again.
        if (imgList.size() < 4) {
            tv_shengluehao.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mJSBean.getData().getConsignee())) {
            mTxt_name.setText("未实名认证");
        } else {
            mTxt_name.setText(mJSBean.getData().getConsignee());
        }
        mTxt_phone.setText(mJSBean.getData().getMobile_phone());
        mTxt_Address.setText(StringUtil.isEmpty(mJSBean.getData().getArea()) ? "还未添加收货地址" : mJSBean.getData().getArea() + " " + mJSBean.getData().getAddress());

        //全部商品
        mTxt_allGoods.setText("￥" + mJSBean.getData().getTotal_info().getAll_goods());
        mTxt_allTax.setText("￥" + mJSBean.getData().getTotal_info().getAll_tax());
        tv_hdyh.setText("-￥" + mJSBean.getData().getTotal_info().act_money);
        // CPNS_ID is "" only after the user confirmed the popup with no coupon ticked. The amount
        // shown still comes from the server's coupon_money.
        if ("".equals(CPNS_ID)) {
            mTxt_YHQ.setText("不使用优惠券");
            mTxt_allYHQ.setText("-￥" + mJSBean.getData().getTotal_info().getCoupon_money());
        } else {
            // Unlike the loop above, this one does not break; the last coupon whose id matches
            // use_cpns_id sets the title.
            for (Order_JieSuanBean.Coupons coupon : mList_Data_YHQ) {
                if (coupon.getCpns_id().equals(mJSBean.getData().getUse_cpns_id())) {
                    mTxt_YHQ.setText(coupon.getCou_title());
                    mTxt_allYHQ.setText("-￥" + mJSBean.getData().getTotal_info().getCoupon_money());
                    CPNS_ID = coupon.getCpns_id();
                }
            }
        }
        mTxt_allShipping.setText("￥" + mJSBean.getData().getTotal_info().getAll_shipping());
        mTxt_allMoney.setText("￥" + mJSBean.getData().getTotal_info().getAll_money());

        //初始化配送
        List<Order_JieSuanBean.Ship> ships = mJSBean.getData().getShip_type();
        // With several ship options, each row gets its ship id as a tag for send_bt_confirm to
        // read. Ids 2 and 3 both land on the pickup row, so the later one in the list wins. No row
        // is preselected here; the send-style click selects one from SHIP_ID.
        if (ships != null && ships.size() > 1) {
            for (int i = 0; i < ships.size(); i++) {
                Order_JieSuanBean.Ship ship = ships.get(i);
                if (ship.getShip_id() == 1) {
                    //快递
                    rl_express.setTag(ship.getShip_id());
                    rl_express.setVisibility(View.VISIBLE);
                    TextView txt = (TextView) mViewSendStyle.findViewById(R.id.express_send_tv);
                    txt.setText(ship.getInfo());
                } else if (ship.getShip_id() == 2) {
                    rl_byself.setVisibility(View.VISIBLE);
                    rl_byself.setTag(ship.getShip_id());
                    TextView txt = (TextView) mViewSendStyle.findViewById(R.id.send_rl_byself_txt);
                    txt.setText(ship.getInfo());
                } else if (ship.getShip_id() == 3) {
                    rl_byself.setTag(ship.getShip_id());
                    rl_byself.setVisibility(View.VISIBLE);
                    TextView txt = (TextView) mViewSendStyle.findViewById(R.id.send_rl_byself_txt);
                    txt.setText(ship.getInfo());
                }
            }
        } else if (ships != null && ships.size() > 0) {
            Order_JieSuanBean.Ship ship = ships.get(0);
            if (ship.getShip_id() == 1) {
                SHIP_ID = 1;
                rl_express.setTag(ship.getShip_id());
                rl_express.setVisibility(View.VISIBLE);
                rl_byself.setVisibility(View.GONE);
                rl_express.setSelected(true);
                cb_express.setChecked(true);
                TextView txt = (TextView) mViewSendStyle.findViewById(R.id.express_send_tv);
                txt.setText(ship.getInfo());
            } else if (ship.getShip_id() == 2 || ship.getShip_id() == 3) {
                SHIP_ID = ship.getShip_id();
                rl_byself.setTag(ship.getShip_id());
                rl_byself.setVisibility(View.VISIBLE);
                rl_express.setVisibility(View.GONE);
                TextView txt = (TextView) mViewSendStyle.findViewById(R.id.send_rl_byself_txt);
                rl_byself.setSelected(true);
                cb_byself.setChecked(true);
                tv_send_style.setText("自提");
                txt.setText(ship.getInfo());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same handling as result code 272 in onActivityResult: the address fields are written
        // into the current bean and the page is redrawn, with no server call.
        Bundle bundle = intent.getBundleExtra(Constant.ADDRESS_DATA);
        if (bundle != null) {
            mAddress = (Address_ListBean.Address) bundle.getSerializable(Constant.ADDRESS_DATA);
            // The address is kept in mAddress as well, so a later JieSuan reapplies it over the
            // server's default.
            mJSBean.getData().setMobile_phone(mAddress.getMobile());
            mJSBean.getData().setDefault_address_id("" + mAddress.getAddress_id());
            currentAddressId = mAddress.getAddress_id();
            mJSBean.getData().setAddress(mAddress.getAddress());
            mJSBean.getData().setArea(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getCounty());
            UpdateView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_ib_back:
                finish();
                break;
            case R.id.pay_address_enter:
                // 收货人 手机号 收货地址
                Intent address = new Intent(this, ManageAddressActivity.class);
                // Both the address screen and the ID screen use request code 256. The reply is
                // told apart by result code: 272 brings an address bundle and 273 only triggers a
                // redraw.
                address.putExtra("type", 1);
                address.putExtra("addressId", currentAddressId);
                address.putExtra("key_from_order_create", true);
                startActivityForResult(address, 256);
                break;
            case R.id.buy_tv_buyer_name:
                // The name row opens the ID screen only when no ID card is stored in preferences;
                // otherwise the click does nothing.
                if (StringUtil.isEmpty(SharedPreferanceUtils.getString(this, Constant.IDCARD, ""))) {
                    //未实名认证
                    Intent real = new Intent(this, IDCertificateAcitvity.class);
                    startActivityForResult(real, 256);
                }
                break;
            case R.id.pay_goods_enter:
                Intent goods = new Intent(this, PayGoodsListActivity.class);
                Bundle bundle = new Bundle();
                // Casts the order list to Serializable for the bundle; the list type
                // getOrder_list_tmp returns must be serializable at runtime or this cast fails.
                bundle.putSerializable("goods", (Serializable) mJSBean.getData().getOrder_list_tmp());
                goods.putExtras(bundle);
                startActivity(goods);
                break;
            case R.id.buy_rl_send_style:
                // Reset then reselect from SHIP_ID, so a choice left unconfirmed last time is
                // discarded: SHIP_ID 1 ticks express, any other value ticks pickup.
                sendResetState();
                if (SHIP_ID == 1) {
                    rl_express.setSelected(true);
                    cb_express.setChecked(true);
                } else {
                    rl_byself.setSelected(true);
                    cb_byself.setChecked(true);
                }
                showPop(mViewSendStyle);
                break;
            case R.id.buy_rl_choose_pay:
                // Re-read on every opening so the rows show the last confirmed choice, even if
                // the popup was closed without confirming.
                PAY_ID = SharedPreferanceUtils.getInt(this, Constant.PAY_FIND, 1);
                payResetState();
                if (PAY_ID == 1) {
                    rl_alipay.setSelected(true);
                    cb_alipay.setChecked(true);
                } else {
                    rl_wechat.setSelected(true);
                    cb_wechat.setChecked(true);
                }
                showPop(mViewPayStyle);
                break;
            case R.id.buy_rl_YHQ:
                // With no coupons a toast replaces the screen. Otherwise the coupon list goes to
                // SelectYhqActivity, and its cpns_id comes back under request code 100.
                if (mList_Data_YHQ.size() == 0) {
                    ToastUtil.showText(getBaseContext(), "无可用优惠券");
                } else {
                    Intent intent = new Intent(this, SelectYhqActivity.class);
                    intent.putExtra("yhqlist", mList_Data_YHQ);
                    startActivityForResult(intent, 100);
                }

                break;
            case R.id.buy_rl_submit_order:
                Submit();
                break;
            // Row clicks only move the tick inside the popup; PAY_ID and the label change only
            // when the confirm button is pressed.
            case R.id.pay_rl_alipay:
                payResetState();
                rl_alipay.setSelected(true);
                cb_alipay.setChecked(true);
                break;
            case R.id.pay_rl_wechat:
                payResetState();
                rl_wechat.setSelected(true);
                cb_wechat.setChecked(true);
                break;

            case R.id.pay_bt_confirm:
                if (!isPayStyleSelected) {
                    ToastUtil.showText(getApplicationContext(), "请选择一种支付方式");
                } else {
                    closePop();
                    // Confirming stores the choice and updates the label through the handler. No
                    // server call is made, because the pay id only travels with Submit.
                    if (rl_alipay.isSelected()) {
                        PAY_ID = 1;
                        SharedPreferanceUtils.putInt(this, Constant.PAY_FIND, 1);
                        mHandler.sendEmptyMessage(ALIPAY);
                    } else if (rl_wechat.isSelected()) {
                        PAY_ID = 2;
                        SharedPreferanceUtils.putInt(this, Constant.PAY_FIND, 2);
                        mHandler.sendEmptyMessage(WECHATPAY);
                    }
                }
                break;

            // Like the pay rows, these clicks change only what is ticked; SHIP_ID is set on
            // confirm.
            case R.id.send_rl_express:
                sendResetState();
                rl_express.setSelected(true);
                cb_express.setChecked(true);
                break;
            case R.id.send_rl_byself:
                sendResetState();
                rl_byself.setSelected(true);
                cb_byself.setChecked(true);
                break;
            case R.id.send_bt_confirm:
                if (!isSendStyleSelected) {
                    ToastUtil.showText(getApplicationContext(), "请选择一种快递方式");
                } else {
                    closePop();
                    // The tag holds the ship id set in UpdateView, so SHIP_ID follows the server's
                    // ids rather than the row. For the pickup row it can be 2 or 3.
                    if (rl_express.isSelected()) {
                        SHIP_ID = (Integer) rl_express.getTag();
                    } else if (rl_byself.isSelected()) {
                        SHIP_ID = (Integer) rl_byself.getTag();
                    }
                    // The ship choice can change shipping cost, so totals are fetched again; the
                    // label is set at once through the handler without waiting for the reply.
                    JieSuan();
                    if (rl_express.isSelected()) {
                        mHandler.sendEmptyMessage(EXPRESS);
                    } else if (rl_byself.isSelected()) {
                        mHandler.sendEmptyMessage(BYSELF);
                    }
                }
                break;

        }
    }



    private void sendResetState() {
        //恢复其他的状态
        rl_express.setSelected(false);
        rl_byself.setSelected(false);
        cb_byself.setChecked(false);
        cb_express.setChecked(false);
        isSendStyleSelected = true;
    }


    private void payResetState() {
        //恢复其他的状态
        rl_alipay.setSelected(false);
        rl_wechat.setSelected(false);
        cb_alipay.setChecked(false);
        cb_wechat.setChecked(false);
        isPayStyleSelected = true;
    }


    private void showPop(View view) {
        // closePop nulls mPop, so a popup is rebuilt here on every opening after a close.
        if (mPop == null) {
            initPop();
        }
        mPop.setContentView(view);
        mPop.showAtLocation((View) findViewById(R.id.buy_root), Gravity.BOTTOM, 0, 0);
        // The page is dimmed after the popup is shown; the dismiss listener set in initPop puts it
        // back.
        mWindowAttr.alpha = 0.5f;
        getWindow().setAttributes(mWindowAttr);
    }

    private void closePop() {
        // Only a showing popup is dismissed and released. A popup dismissed another way, for
        // example by its own touch handling, keeps its reference and is reused.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }

    }

    /**
     * Draws coupons in the popup list straight from mList_Data_YHQ. getItem and getItemId return
     * placeholders because nothing reads them.
     */
    private class TicketAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList_Data_YHQ.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Order_JieSuanBean.Coupons coupon = mList_Data_YHQ.get(i);
            // A new row is inflated for every call and the recycled view is ignored, so each row
            // reflects the current isCheck flag.
            final View root = View.inflate(getApplicationContext(), R.layout.item_ticket, null);
            TextView money = (TextView) root.findViewById(R.id.item_ticket_tv_money);
            TextView title = (TextView) root.findViewById(R.id.item_ticket_tv_title);
            TextView range = (TextView) root.findViewById(R.id.item_ticket_tv_range);
            TextView time = (TextView) root.findViewById(R.id.item_ticket_tv_endTime);
            money.setText("￥" + coupon.getCou_price());
            title.setText(coupon.getCou_title());
            range.setText(coupon.getCou_range());
            time.setText(coupon.getStart_time() + "至" + coupon.getEnd_time());

            final CheckBox cb_ckeck = (CheckBox) root.findViewById(R.id.item_ticket_cb_check);
            if (coupon.isCheck) {
                cb_ckeck.setChecked(true);
            } else {
                cb_ckeck.setChecked(false);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single selection with deselect: every flag is cleared, then the clicked
                    // coupon is ticked only if its box was unticked. Clicking a ticked coupon
                    // leaves none ticked; clicking another moves the tick there.
                    final CheckBox cb_ckeck = (CheckBox) view.findViewById(R.id.item_ticket_cb_check);
                    for (Order_JieSuanBean.Coupons item : mList_Data_YHQ) {
                        item.isCheck = false;
                    }
                    mList_Data_YHQ.get(i).isCheck = cb_ckeck.isChecked() ? false : true;
                    notifyDataSetChanged();
                }
            });
            return root;
        }

    }

    /**
     * Asks the server to recompute the totals from the current bean flag, coupon id and ship id.
     * On result 1 the whole settlement bean is replaced (keeping an address picked here), and the
     * page is redrawn. Any other result only closes the loading dialog.
     */
    private void JieSuan() {
        loading();
        // use_bean is read from the current bean and the ship id is sent as a string; the address
        // is not part of this request.
        HttpUtils.JieSuan(this, recIds, mJSBean.getData().getUse_bean(), CPNS_ID, SHIP_ID + "", new Response.Listener<Order_JieSuanBean>() {
            @Override
            public void onResponse(Order_JieSuanBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    mJSBean = response;
                    // The reply carries the default address: an address picked on this page stays.
                    if (mAddress != null) {
                        mJSBean.getData().setMobile_phone(mAddress.getMobile());
                        mJSBean.getData().setDefault_address_id("" + mAddress.getAddress_id());
                        mJSBean.getData().setAddress(mAddress.getAddress());
                        mJSBean.getData().setArea(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getCounty());
                    }
                    // Kept in step with the bean so the address screen receives the id the page is
                    // now showing.
                    currentAddressId = mJSBean.getData().getDefault_address_id();
                    UpdateView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // Only parse errors show a message; other failures just close the loading dialog
                // and keep the previous totals.
                if (error instanceof ParseError) {
                    ToastUtil.showText(OrderCreateActivity.this, ((ParseError) error).errorInfo);
                }
            }
        });
    }

    private void Submit() {
        // Without a bean nothing is sent and no dialog is shown.
        if (mJSBean != null) {
            loading();
            HttpUtils.Order_Submit(this, recIds, SHIP_ID, PAY_ID, mJSBean.getData().getDefault_address_id(), CPNS_ID, mJSBean.getData().getUse_bean(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // 结果在 ResponceString 回调中处理
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    destroyDialog();
                    if (error instanceof ParseError) {
                        ToastUtil.showText(OrderCreateActivity.this, ((ParseError) error).errorInfo);
                    }
                }
            }, new ResponceString() {
                @Override
                public void onResponce(String response) {
                    // The whole reply is parsed here. result 1 hands the raw string to the
                    // handler, which parses it again for order details; any other result hands
                    // over only the info text. A reply that is not JSON leaves the dialog closed
                    // with no message.
                    destroyDialog();
                    Log.e(TAG, response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        Message msg = Message.obtain();
                        //result 为 1 表示成功
                        if (obj.getInt("result") == 1) {
                            msg.obj = response;
                            msg.what = SUBMIT_SUCCESS;
                        } else {
                            msg.obj = obj.getString("info");
                            msg.what = SUBMIT_FAILURE;
                        }
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two switches run in turn, on the result code and then on the request code, so a single
        // reply can match one case in each.
        switch (resultCode) {
            case 272:
                // Case 272 has no break: after writing the address into the bean it falls through
                // to 273 and redraws. 273 alone only redraws.
                Bundle bundle = data.getBundleExtra(Constant.ADDRESS_DATA);
                if (bundle != null) {
                    mAddress = (Address_ListBean.Address) bundle.getSerializable(Constant.ADDRESS_DATA);
                    mJSBean.getData().setMobile_phone(mAddress.getMobile());
                    mJSBean.getData().setDefault_address_id("" + mAddress.getAddress_id());
                    currentAddressId = mAddress.getAddress_id();
                    mJSBean.getData().setAddress(mAddress.getAddress());
                    mJSBean.getData().setArea(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getCounty());
                }
            case 273:
                UpdateView();
                break;
        }
        switch (requestCode) {
            case 100:
                if (data != null) {
                    // SelectYhqActivity returns the chosen coupon id, and the server is asked for
                    // new totals with it.
                    CPNS_ID = data.getStringExtra("cpns_id");
                    JieSuan();
                }
                break;
            case 258:
                // Request 258 is the success page started by mHandler; whatever it returns, this
                // screen passes 274 to its own caller and closes.
                setResult(274);
                finish();
                break;
        }
    }

    /**
     * Label codes for mHandler: 1 to 3 set the pay label and 4 and 5 the shipping label.
     */
    private static final int EXPRESS = 0x04;
    private static final int BYSELF = 0x05;
    private static final int ALIPAY = 0x01;
    private static final int WECHATPAY = 0x02;
    private static final int YINLIANPAY = 0x03;

    /**
     * Built in a field initializer with no Looper given, so it handles messages on the thread that
     * creates the activity. The labels and the success page are started from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY:
                    tv_pay_style.setText("支付宝支付");

                    break;
                case WECHATPAY:
                    tv_pay_style.setText("微信支付");
                    break;
                case YINLIANPAY:
                    tv_pay_style.setText("银联支付");
                    break;
                case EXPRESS:
                    tv_send_style.setText("快递");
                    break;
                case BYSELF:
                    tv_send_style.setText("自提");
                    break;

                case SUBMIT_SUCCESS:
                    Intent order = new Intent(OrderCreateActivity.this, OrderCreateSuccessActivity.class);
                    try {
                        // The raw reply is parsed a second time; it needs
                        // data.order_list.parent_order_sn and data.order_amount. last_time is
                        // optional and becomes an empty string when missing.
                        JSONObject obj = new JSONObject((String) msg.obj);
                        if (obj.getInt("result") == 1) {
                            obj = obj.getJSONObject("data");
                            String orderSn = obj.getJSONObject("order_list").getString("parent_order_sn");
                            String orderMoney = obj.getString("order_amount");
                            String orderLimitTime = obj.optString("last_time");
                            order.putExtra("key_order_sn", orderSn);
                            order.putExtra("key_order_money", orderMoney);
                            order.putExtra("key_order_limit_time", orderLimitTime);
                            // Started for result under 258, so its return makes onActivityResult
                            // finish this screen as well.
                            startActivityForResult(order, 258);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SUBMIT_FAILURE:
                    // The info text from a result other than 1 is shown as is.
                    ToastUtil.showText(OrderCreateActivity.this.getBaseContext(), (String) msg.obj);
                    break;
            }
        }
    };

}
