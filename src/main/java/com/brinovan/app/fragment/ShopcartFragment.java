/*
 * Shows the shopping cart and keeps it in step with the server. Each cart change goes through
 * http_cart_list, which sends an action string plus a goods JSON array. A successful response
 * replaces wareHouseList (warehouse, then wms_act_list, then goods_list), invalidGoodslist and
 * totalInfo, and initData redraws the list, the totals, the footer and the buttons. Each goods
 * item's is_check ("1" or "0") is its selection. Outside edit mode, selection changes are posted
 * to the server. In edit mode they stay local until delete or collect is sent. Checkout joins the
 * checked rec_ids, requests a settlement and opens the order screen; returning from it reloads the
 * cart.
 */
package com.brinovan.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.adapter.ShopcartAdapter;
import com.brinovan.app.bean.cart.Cart_ListBean;
import com.brinovan.app.bean.cart.ShopCartJsonGoods;
import com.brinovan.app.bean.cart.ShopCartResultBean;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.OrderCreateActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 功能：购物车
 */
public class ShopcartFragment extends BaseFragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, ShopcartAdapter.ShopcartOperationListerer {

    private View mRootView;
    private ListView mListView;
    private TextView shopCartFollow;
    private RelativeLayout normalBottomLayout;
    private LinearLayout editBottomLayout;
    private LinearLayout shopCartDelLayout;
    /**
     * Modes for constructGoodsJson: SELECT_ALL emits every goods item with is_check "1",
     * SELECT_NOTHING emits every goods item with "0", and DEL_COLLECT emits only the goods already
     * checked.
     */
    private static final int TYPE_SELECT_ALL = 1;
    private static final int TYPE_SELECT_NOTHING = 2;
    private static final int TYPE_DEL_COLLECT = 3;
    private CheckBox mCbSelectAll;
    private AutofitTextView mTvAmount;
    private TextView mTvDiscount;
    private Button mBtEdit;
    private TextView tvJiesuan;
    private CommonDialog mDialog_Cancel;
    private ShopcartAdapter cartAdapter; //购物车列表适配器
    private View footView;
    private LinearLayout invalidGoodsContainer;
    /**
     * Action strings passed to http_cart_list and on to HttpUtils.getShopcartList; an empty action
     * is used for a plain reload. In edit mode onOperation handles ACTION_CHECK and
     * ACTION_UPDATE_NUM locally instead of sending them.
     */
    public static final String ACTION_UPDATE_NUM = "update_number";
    public static final String ACTION_DEL = "delete";
    public static final String ACTION_COLLECT = "collect"; //收藏
    public static final String ACTION_CHECK = "checked";
    private TextView tv_itemcoudan;
    private AbPullToRefreshView mPullToRefreshView;
    private FrameLayout bottomLayout;
    public List<Cart_ListBean.Data> mListData = new ArrayList<Cart_ListBean.Data>();
    private ShopCartResultBean shopCartResultBean;
    /**
     * Replaced on every successful cart response, with an empty list substituted when the server
     * sends none; it is null only until the first such response.
     */
    public List<ShopCartResultBean.Data.WareHouse> wareHouseList;
    /**
     * Shown in the list footer; the footer's clear button sends all of these back with ACTION_DEL.
     */
    public List<ShopCartResultBean.Goods> invalidGoodslist;//无效商品
    public ShopCartResultBean.Data.TotalInfo totalInfo; //总的结算信息
    /**
     * Decides whether selection changes are sent to the server (false) or kept local (true); only
     * the edit button flips it, and only while the cart has warehouses.
     */
    private boolean isEdit = false; //是否是编辑状态
    private int invalidColor = Color.parseColor("#838383");
    private Gson gson = new Gson();
    private List<ShopCartResultBean.Goods> numChangeGoodsList;
    Order_JieSuanBean orderbean;

    private View VIEW_NO_DATA;
    private TextView VIEW_NO_DATA_TXT;
    private ImageView VIEW_NO_DATA_IMG;

    /**
     * 若为1，则显示顶部返回按钮
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frg_shopcart, null);
        mPullToRefreshView = (AbPullToRefreshView) mRootView.findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; there is no paging, because each response carries the
        // whole cart.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setPullRefreshEnable(true);
        mListView = (ListView) mRootView.findViewById(R.id.mListView);
        //设置ListView子项分割线高度
        mListView.setDividerHeight(BrinovanApplication._instance.getResources().getDimensionPixelOffset(R.dimen.evg));
        bottomLayout = (FrameLayout) mRootView.findViewById(R.id.bottom_layout);

        // The adapter reports per-item actions (check, quantity, delete, collect) back through
        // onOperation.
        cartAdapter = new ShopcartAdapter(mActivity, R.layout.item_shopcart_warehouse);
        //设置监听
        cartAdapter.setShopcartOperationListerer(this);

        mListView.setAdapter(cartAdapter);
        mBtEdit = (Button) mRootView.findViewById(R.id.fragment_bt_cart_edit);
        mBtEdit.setOnClickListener(this);
        shopCartDelLayout = (LinearLayout) mRootView.findViewById(R.id.shop_cart_del_layout);
        shopCartDelLayout.setOnClickListener(this);
        shopCartFollow = (TextView) mRootView.findViewById(R.id.shop_cart_follow);
        shopCartFollow.setOnClickListener(this);
        tvJiesuan = (TextView) mRootView.findViewById(R.id.tv_jiesuan);
        tvJiesuan.setOnClickListener(this);

        normalBottomLayout = (RelativeLayout) mRootView.findViewById(R.id.shop_cart_normal_bottom);
        editBottomLayout = (LinearLayout) mRootView.findViewById(R.id.shop_cart_edit_bottom);
        mTvAmount = (AutofitTextView) mRootView.findViewById(R.id.shopcart_amount);
        mTvDiscount = (TextView) mRootView.findViewById(R.id.shopcart_discount);
        mCbSelectAll = (CheckBox) mRootView.findViewById(R.id.cb_select_all);
        VIEW_NO_DATA = (View) mRootView.findViewById(R.id.no_data);
        VIEW_NO_DATA_TXT = (TextView) mRootView.findViewById(R.id.no_data_txt);
        VIEW_NO_DATA_IMG = (ImageView) mRootView.findViewById(R.id.no_data_img);
        VIEW_NO_DATA_TXT.setText("购物车还是空的");
        VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_shopcart);
        // isChecked already holds the state after the click. The checkout colour set here may be
        // overwritten by updateBtnStatus once the server response arrives, or straight away in
        // edit mode.
        mCbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbSelectAll.isChecked()) { //全选
                    selectAll();
                    tvJiesuan.setBackgroundColor(BrinovanApplication._instance.getResources().getColor(R.color.btn_normal));
               } else { //不选
                    cancelAll();
                    tvJiesuan.setBackgroundColor(BrinovanApplication._instance.getResources().getColor(R.color.btn_jiesuan_edt));
                }
            }
        });

        // The footer holds the invalid goods. It stays hidden until initData finds a non-empty
        // no_use_list, and as a list footer it scrolls below all warehouses.
        footView = View.inflate(mActivity, R.layout.list_shopcart_foot, null);
        footView.setVisibility(View.GONE);
        Button clearInvalidGoods = (Button) footView.findViewById(R.id.clear_invalid_goods);
        invalidGoodsContainer = (LinearLayout) footView.findViewById(R.id.container_goods);
        // Sends every invalid goods item as a delete; the cart returned by the server then
        // rebuilds the screen.
        clearInvalidGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsJson = constructInvalidGoodsJson();
                http_cart_list(ACTION_DEL, goodsJson);
            }
        });
        mListView.addFooterView(footView);
        numChangeGoodsList = new ArrayList<>();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only type 1 shows the back button and loads at once; otherwise nothing loads here, and
        // loading waits for Update_Data, a pull refresh or a return from another activity.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            if (type == 1) {
                mRootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                Update_Data();
            }
        }
    }


    /**
     * Marks every goods item in the in-memory tree as checked and redraws; a null or empty list
     * does nothing. Outside edit mode the full list is posted with ACTION_CHECK, and the server's
     * response then replaces these local marks.
     */
    public void selectAll() {
        if (!Util.isEmpty(wareHouseList)) {
            for (int i = 0; i < wareHouseList.size(); i++) {
                ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
                for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                    ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                    for (int k = 0; k < act.goods_list.size(); k++) {
                        act.goods_list.get(k).is_check = "1";
                    }
                }
            }
            cartAdapter.setEdit(isEdit);
            cartAdapter.notifyDataSetChanged();

            if (!isEdit) { //针对购物车，提交到服务器
                http_cart_list(ACTION_CHECK, constructGoodsJson(TYPE_SELECT_ALL));
            } else { //编辑状态下，更新按钮状态
                updateBtnStatus();
            }
        }
    }

    /**
     * Mirror of selectAll that sets every is_check to "0"; a null or empty list leaves everything,
     * including the server, untouched.
     */
    public void cancelAll() {
        if (!Util.isEmpty(wareHouseList)) {
            for (int i = 0; i < wareHouseList.size(); i++) {
                ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
                for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                    ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                    for (int k = 0; k < act.goods_list.size(); k++) {
                        act.goods_list.get(k).is_check = "0";
                    }
                }
            }
            cartAdapter.setEdit(isEdit);
            cartAdapter.notifyDataSetChanged();
            // Outside edit mode the new selection is sent to the server. In edit mode it stays
            // local and only the buttons are updated.
            if (!isEdit) {
                http_cart_list(ACTION_CHECK, constructGoodsJson(TYPE_SELECT_NOTHING));
            } else {
                updateBtnStatus();
            }

        }
    }

    /**
     * Clears every check locally, so the edit selection starts empty, without telling the server.
     * initData also calls it when a response arrives during edit mode, which clears again any
     * checks the server returned. A null list is skipped.
     */
    private void endterEditStatus() {
        if (wareHouseList != null) {
            for (int i = 0; i < wareHouseList.size(); i++) {
                ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
                for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                    ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                    for (int k = 0; k < act.goods_list.size(); k++) {
                        act.goods_list.get(k).is_check = "0";
                    }
                }
            }
            updateBtnStatus();
            cartAdapter.setEdit(isEdit);
            cartAdapter.setList(wareHouseList);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jiesuan:
                // Sends the comma-joined rec_ids of checked goods; updateBtnStatus disables this
                // button while nothing is checked.
                String recIds = constructBalanceJson();
                requestBalance(recIds);
                break;
            case R.id.fragment_bt_cart_edit: //切换编辑状态
                // Leaving edit mode reloads with an empty action, so checks made locally during
                // editing are replaced by the server's state.
                if (!Util.isEmpty(wareHouseList)) {
                    isEdit = !isEdit;
                    if (isEdit) {
                        mBtEdit.setText("完成");
                        normalBottomLayout.setVisibility(View.GONE);
                        editBottomLayout.setVisibility(View.VISIBLE);
                        endterEditStatus();
                    } else {
                        mBtEdit.setText("编辑");
                        normalBottomLayout.setVisibility(View.VISIBLE);
                        editBottomLayout.setVisibility(View.GONE);
                        http_cart_list("", "");
                    }
                }
                break;
            case R.id.shop_cart_del_layout:
                // Delete asks for confirmation first, while collect is sent straight away; both
                // carry only the checked goods.
                String json = constructGoodsJson(TYPE_DEL_COLLECT);
                showGoodsDelDialog(json);
                break;
            case R.id.shop_cart_follow:
                String followJson = constructGoodsJson(TYPE_DEL_COLLECT);
                http_cart_list(ACTION_COLLECT, followJson);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // The header is released as soon as the request is sent, before its response arrives.
        http_cart_list("", "");
        mPullToRefreshView.onHeaderRefreshFinish();
    }

    /**
     * Returns false at the first goods item whose is_check is exactly "0"; any other value, null
     * included, counts as checked, and an empty tree gives true. Needs wareHouseList to be
     * non-null.
     */
    private boolean isAllWarehouseSelected() {
        for (int i = 0; i < wareHouseList.size(); i++) {
            ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
            for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                for (int k = 0; k < act.goods_list.size(); k++) {
                    if ("0".equals(act.goods_list.get(k).is_check))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false at the first goods item checked with "1"; an empty tree gives true, so for an
     * empty cart both this and isAllWarehouseSelected are true.
     */
    private boolean nothingSelected() {
        for (int i = 0; i < wareHouseList.size(); i++) {
            ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
            for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                for (int k = 0; k < act.goods_list.size(); k++) {
                    if ("1".equals(act.goods_list.get(k).is_check))
                        return false;
                }
            }
        }
        return true;
    }


    /**
     * 构建提交的json数据，删除或收藏时只提交选中的商品，全选或全不选时提交全部商品的选中状态
     *
     * @return json数据
     */
    private String constructGoodsJson(int type) {
        // Example: goods A checked and B unchecked gives [A with "1"] for DEL_COLLECT, [A, B both
        // "1"] for SELECT_ALL and [A, B both "0"] for SELECT_NOTHING. Each entry copies goods_id,
        // goods_number, product_id and rec_id, and the list is serialised by Gson as a JSON array.
        List<ShopCartJsonGoods> jsonGoodses = new ArrayList<>();
        for (int i = 0; i < wareHouseList.size(); i++) {
            ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
            for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                for (int k = 0; k < act.goods_list.size(); k++) {
                    if (type == TYPE_DEL_COLLECT) {
                        if ("1".equals(act.goods_list.get(k).is_check)) {
                            ShopCartJsonGoods goods = new ShopCartJsonGoods();
                            goods.goods_id = act.goods_list.get(k).goods_id;
                            goods.goods_number = act.goods_list.get(k).goods_number;
                            goods.product_id = act.goods_list.get(k).product_id;
                            goods.rec_id = act.goods_list.get(k).rec_id;
                            goods.is_check = "1";
                            jsonGoodses.add(goods);
                        }
                    } else if (type == TYPE_SELECT_ALL) { //全选
                        ShopCartJsonGoods goods = new ShopCartJsonGoods();
                        goods.goods_id = act.goods_list.get(k).goods_id;
                        goods.goods_number = act.goods_list.get(k).goods_number;
                        goods.product_id = act.goods_list.get(k).product_id;
                        goods.rec_id = act.goods_list.get(k).rec_id;
                        goods.is_check = "1";
                        jsonGoodses.add(goods);

                    } else if (type == TYPE_SELECT_NOTHING) { //全不选
                        ShopCartJsonGoods goods = new ShopCartJsonGoods();
                        goods.goods_id = act.goods_list.get(k).goods_id;
                        goods.goods_number = act.goods_list.get(k).goods_number;
                        goods.product_id = act.goods_list.get(k).product_id;
                        goods.rec_id = act.goods_list.get(k).rec_id;
                        goods.is_check = "0";
                        jsonGoodses.add(goods);
                    }

                }
            }
        }
        return gson.toJson(jsonGoodses);
    }

    /**
     * Builds a plain comma-separated list of checked rec_ids in tree order, not JSON; isFirst
     * keeps a leading comma out. Checked rec_ids 12 and 15 give "12,15". An empty list, or nothing
     * checked, gives "".
     */
    private String constructBalanceJson() {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        if (Util.isEmpty(wareHouseList)) {
            return "";
        } else {
            for (int i = 0; i < wareHouseList.size(); i++) {
                ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
                for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                    ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                    for (int k = 0; k < act.goods_list.size(); k++) {
                        if ("1".equals(act.goods_list.get(k).is_check)) {
                            if (isFirst) {
                                isFirst = false;
                                sb.append(act.goods_list.get(k).rec_id);
                            } else {
                                sb.append(",").append(act.goods_list.get(k).rec_id);
                            }
                        }
                    }
                }
            }
            return sb.toString();
        }
    }

    /**
     * Copies every invalid goods item with its own is_check. It reads invalidGoodslist without a
     * null check; the clear button that calls it is visible only when that list is non-empty.
     */
    private String constructInvalidGoodsJson() {
        List<ShopCartJsonGoods> jsonGoodses = new ArrayList<>();
        for (int k = 0; k < invalidGoodslist.size(); k++) {
            ShopCartJsonGoods goods = new ShopCartJsonGoods();
            goods.goods_id = invalidGoodslist.get(k).goods_id;
            goods.goods_number = invalidGoodslist.get(k).goods_number;
            goods.product_id = invalidGoodslist.get(k).product_id;
            goods.rec_id = invalidGoodslist.get(k).rec_id;
            goods.is_check = invalidGoodslist.get(k).is_check;
            jsonGoodses.add(goods);
        }
        return gson.toJson(jsonGoodses);
    }


    /**
     * 购物车列表请求
     */
    private void http_cart_list(String action, String json) {
        // A detached fragment skips the request entirely, without showing loading.
        if (getActivity() != null) {
            loading();
            HttpUtils.getShopcartList(getActivity(), action, json, new Response.Listener<ShopCartResultBean>() {
                @Override
                public void onResponse(ShopCartResultBean response) {
                    Log.e(TAG, response.toString());
                    destroyDialog();
                    // Only result 1 updates state; any other result dismisses the loading and
                    // leaves the previous data on screen.
                    if (response.result == 1) {
                        shopCartResultBean = response;
                        wareHouseList = shopCartResultBean.data.list;
                        if (Util.isEmpty(wareHouseList)) {
                            wareHouseList = new ArrayList<>();
                        }
                        invalidGoodslist = shopCartResultBean.data.no_use_list;
                        totalInfo = shopCartResultBean.data.total_info;

                        initData();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    destroyDialog();
                    // Only a ParseError shows a message, taken from its errorInfo; other failures
                    // just dismiss the loading.
                    if (error instanceof ParseError) {
                        ToastUtil.showText(getActivity(), ((ParseError) error).errorInfo);
                    }
                }
            });
        }
    }

    private void requestBalance(final String recIds) {
        loading();
        // On result 1 the settlement bean and the same rec_ids go to OrderCreateActivity under
        // request code 256; onActivityResult reloads the cart whatever the outcome.
        HttpUtils.JieSuan(getActivity(), recIds, 0, "0", "", new Response.Listener<Order_JieSuanBean>() {
            @Override
            public void onResponse(Order_JieSuanBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    Intent intent = new Intent(getActivity(), OrderCreateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_balance_bean", response);
                    bundle.putString("key_rec_ids", recIds);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 256);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                destroyDialog();
                if (error instanceof ParseError) {
                    ToastUtil.showText(getActivity(), ((ParseError) error).errorInfo);
                }
            }
        });
    }

    /**
     * Runs after each successful response. It refreshes the adapter and buttons first, then the
     * stored count and badge, then the empty state. An empty cart returns early, so totals are
     * left as they were and the footer is hidden even when invalid goods exist.
     */
    private void initData() {
        //设置商品数据
        if (isEdit) {
            endterEditStatus();
        } else {
            cartAdapter.setEdit(isEdit);
            cartAdapter.setList(wareHouseList);
            updateBtnStatus();
        }
        //以下为更新底部信息
        getCheckGoodsNum(); //计算购物车商品数量
        sendBadgeChangeBroadcast(); //发送角标广播

        if (Util.isEmpty(wareHouseList)) { //购物车空
            VIEW_NO_DATA.setVisibility(View.VISIBLE);
            footView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            return;
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            VIEW_NO_DATA.setVisibility(View.GONE);
        }

        if (totalInfo != null) {
            // Shows the server's strings as received, with no formatting or rounding.
            mTvAmount.setText("￥ " + totalInfo.pay_money); //合计金额
            mTvDiscount.setText("已省：￥" + totalInfo.reduce_money); //已省金额
        }

        //无效商品的显示
        if (Util.isEmpty(invalidGoodslist)) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
            initInvalidGoodsData();
        }

    }

    /**
     * 根据数据更新按钮状态
     * 1.selectAll
     * 2.删除和收藏
     */
    private void updateBtnStatus() {
        // The select-all box mirrors the tree, so an empty tree shows it checked.
        if (isAllWarehouseSelected()) { //全选
            mCbSelectAll.setChecked(true);
        } else {
            mCbSelectAll.setChecked(false);
        }

        // With nothing checked, delete, collect and checkout are disabled and greyed. Any check
        // enables all three.
        if (nothingSelected()) { //全不选
            shopCartDelLayout.setBackgroundColor(Color.parseColor("#c2c2c2"));
            shopCartFollow.setBackgroundColor(Color.parseColor("#b3b3b3"));
            shopCartDelLayout.setEnabled(false);
            shopCartFollow.setEnabled(false);
            tvJiesuan.setEnabled(false);
            tvJiesuan.setBackgroundColor(BrinovanApplication._instance.getResources().getColor(R.color.btn_jiesuan_edt));
        } else {
            shopCartDelLayout.setBackgroundColor(Color.parseColor("#000000"));
            shopCartFollow.setBackgroundColor(Color.parseColor("#fe5400"));
            shopCartDelLayout.setEnabled(true);
            shopCartFollow.setEnabled(true);
            tvJiesuan.setEnabled(true);
            tvJiesuan.setBackgroundColor(BrinovanApplication._instance.getResources().getColor(R.color.btn_normal));
        }


    }

    /**
     * 处理无效商品
     */
    private void initInvalidGoodsData() {
        // Rebuilt from scratch on each response; clearing first keeps rows from piling up.
        invalidGoodsContainer.removeAllViews();
        for (final ShopCartResultBean.Goods goods : invalidGoodslist) {
            // Each row opens the goods detail page. The checkbox is INVISIBLE, so it keeps its
            // space, the number editor is GONE, the text is grey, and the sold-out mask is shown.
            View view = View.inflate(mActivity, R.layout.item_shopcart_good, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), GoodsDetailActivity.class);
                    intent.putExtra(Constant.GOODS_ID, goods.goods_id);
                    v.getContext().startActivity(intent);
                }
            });
            RelativeLayout cbLayout = (RelativeLayout) view.findViewById(R.id.btn_cb_layout);
            ImageView mask = (ImageView) view.findViewById(R.id.mask_sold_out);
            view.findViewById(R.id.item_cart_number_edit).setVisibility(View.GONE);
            cbLayout.setVisibility(View.INVISIBLE);
            TextView goodsName = (TextView) view.findViewById(R.id.item_cart_goodsname);
            TextView goodsSpec = (TextView) view.findViewById(R.id.item_cart_spc_size);
            TextView goodsRate = (TextView) view.findViewById(R.id.item_cart_tax_rate);
            TextView goodsPrice = (TextView) view.findViewById(R.id.item_cart_price);
            ImageView holderimage = (ImageView) view.findViewById(R.id.item_cart_iv);
            BrinovanApplication.imageLoader.displayImage(goods.goods_thumb, holderimage, BrinovanApplication.options);
            goodsName.setText(goods.goods_name);
            // An empty rate hides the label; otherwise a rate of "13" shows as "税率:13%".
            if (TextUtils.isEmpty(goods.goods_rate)) {
                goodsRate.setVisibility(View.GONE);
            } else {
                goodsRate.setText("税率:" + goods.goods_rate + "%");
                goodsRate.setVisibility(View.VISIBLE);
            }
            goodsPrice.setText("￥" + goods.goods_price);
            if (!TextUtils.isEmpty(goods.goods_spec)) {
                goodsSpec.setVisibility(View.VISIBLE);
                goodsSpec.setText(goods.goods_spec);
            } else {
                goodsSpec.setVisibility(View.GONE);
            }
            goodsName.setTextColor(invalidColor);
            goodsSpec.setTextColor(invalidColor);
            goodsRate.setTextColor(invalidColor);
            goodsPrice.setTextColor(invalidColor);
            mask.setVisibility(View.VISIBLE);
            invalidGoodsContainer.addView(view);

        }
    }

    /**
     * The builder's negative button runs the delete and the positive button only dismisses. Both
     * listeners read mDialog_Cancel, which is assigned before show.
     */
    private void showGoodsDelDialog(final String goodsJson) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setMessage("确定删除？");
        builder.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog_Cancel.dismiss();
                http_cart_list(ACTION_DEL, goodsJson);
            }
        });
        builder.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog_Cancel.dismiss();
            }
        });
        mDialog_Cancel = builder.create();
        mDialog_Cancel.show();
    }


    /**
     * Sent after every successful cart response through initData.
     */
    private void sendBadgeChangeBroadcast() {
        BrinovanApplication._instance.sendBroadcast(new Intent(Constant.BROADCAT_ACTION_BADGE_CHANGE));
    }


    /**
     * Public entry for a plain reload with an empty action.
     */
    public void Update_Data() {
        http_cart_list("", "");
    }


    /**
     * Sums goods_number over all goods, checked or not, and stores the total under CART_NUM. An
     * unparsable value adds 0 through Util.parseInt's default, so "2", "3" and "x" give 5. An
     * empty list stores 0.
     */
    private int getCheckGoodsNum() {
        int num = 0;
        if (Util.isEmpty(wareHouseList)) {
            SharedPreferanceUtils.putInt(BrinovanApplication.getsInstance(), Constant.CART_NUM, 0);
        } else {
            for (int i = 0; i < wareHouseList.size(); i++) {
                ShopCartResultBean.Data.WareHouse wareHouse = wareHouseList.get(i);
                for (int j = 0; j < wareHouse.wms_act_list.size(); j++) {
                    ShopCartResultBean.Data.WareHouse.WmsActList act = wareHouse.wms_act_list.get(j);
                    for (int k = 0; k < act.goods_list.size(); k++) {
                        num += Util.parseInt(act.goods_list.get(k).goods_number, 0);
                    }
                }
            }
            SharedPreferanceUtils.putInt(BrinovanApplication.getsInstance(), Constant.CART_NUM, num);
        }

        return num;
    }


    /**
     * Adapter callback. In edit mode, check and quantity changes stay local and only redraw and
     * update the buttons; every other action, and every action outside edit mode, goes to the
     * server.
     */
    @Override
    public void onOperation(String action, String jsonGoods) {
        if (isEdit) {
            if (ACTION_CHECK.equals(action) || ACTION_UPDATE_NUM.equals(action)) { //编辑状态选中，数量直接本地改变
                updateBtnStatus();
                cartAdapter.setEdit(isEdit);
                cartAdapter.notifyDataSetChanged();
            } else {
                http_cart_list(action, jsonGoods);
            }
        } else {
            http_cart_list(action, jsonGoods);
        }
    }

    /**
     * Reloads after any returning activity without checking requestCode; the only activity started
     * for a result here is OrderCreateActivity with code 256.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Update_Data();

    }


}
