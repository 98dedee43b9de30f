/*
 * Shows the shopping cart as a list of groups, each with a warehouse name and its own goods, and
 * keeps selection, totals and activity discounts in step with the server. http_cart_list fills the
 * shared mListData and is where every path starts: it reverses each group's rule_list, derives
 * checked flags from is_check and syncs both select-all boxes, and Update_Data, pull refresh and a
 * successful deletion all call it again. CartAdapter.getView rebuilds one group row per bind and
 * writes that group's goods amount, shipping (FEE), tax (TAX) and discount back into the group
 * object, while refreshMoney repeats the calculation over all groups to fill the footer. Checkbox
 * clicks change local flags first and then report rec_ids through requestCartCheck, and quantity
 * changes go through http_cart_edit, which rolls the editor back on failure. Settlement sends the
 * selected rec_ids to HttpUtils.JieSuan and opens OrderCreateActivity only when that call returns
 * result 1.
 */
package com.brinovan.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.UI.NumberEditView;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.cart.Cart_ListBean;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.Arith;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.ActGoodsListActivity;
import com.brinovan.app.youkas.activity.OrderCreateActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShopcarFragment extends BaseFragment implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener {
    private static boolean isUpDate = false;
    /**
     * Read from the "type" argument in onActivityCreated; with value 1 the back button is shown
     * and the cart is loaded at once, and any other value loads nothing there.
     */
    private int type = 0;
    private View mRootView;
    private CompoundButton.OnCheckedChangeListener mSelectAllListener;
    private AbPullToRefreshView mPullToRefreshView;
    /**
     * Groups from the last successful cart response, shared by the adapter, every money
     * calculation and the delete and settlement handlers. It is cleared and refilled as a whole on
     * each successful fetch, so positions captured by row listeners index into whatever list is
     * current when they fire.
     */
    public List<Cart_ListBean.Data> mListData = new ArrayList<>();
    /**
     * Scratch flat list of every good across all groups; the delete and settlement handlers clear
     * and rebuild it from mListData before reading it, so its contents only matter inside one
     * click.
     */
    public List<Cart_ListBean.Good> mListGoods = new ArrayList<>();

    private ListView mListView;
    private CartAdapter cartAdapter;
    /**
     * Edit mode, toggled by the edit button. getView reads it to show per-good delete buttons
     * instead of quantity editors, and http_cart_list reads it to restore the matching button text
     * and bottom bar after a reload.
     */
    private boolean isEdit = false;
    private Button mBtEdit;
    private LinearLayout mLlJiezhang;
    private int uBean;

    // 结算
    private View mBtJiesuan;
    private TextView mTvGoodsFee;
    private AutofitTextView mTvAmount;

    // 全选
    private CheckBox mCbSelectAll;
    // 编辑状态下的全选
    private CheckBox mCbEditSelectAll;

    // 编辑状态的底部栏
    private RelativeLayout mRlBottomEdit;

    /**
     * Shared cursor that getView overwrites for each row it binds, so every row listener re-reads
     * its group with mListData.get(positon) before using it rather than trusting the value left
     * here.
     */
    private Cart_ListBean.Data data;
    /**
     * Shared cursor for the good being bound; overwritten for each good in each row, so the goods
     * listeners look their good up again through the index stored in the view's tag.
     */
    private Cart_ListBean.Good good;
    /**
     * Built anew by every http_cart_del call; both dialog buttons dismiss through this field, so
     * it always refers to the most recently shown confirmation.
     */
    private CommonDialog mDialog_Cancel;

    Order_JieSuanBean orderbean;

    /**
     * Empty-cart view, made visible by http_cart_list only when the fetched list has no groups.
     */
    private View VIEW_NO_DATA;
    private TextView VIEW_NO_DATA_TXT;
    private ImageView VIEW_NO_DATA_IMG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shopcar, null);
        mPullToRefreshView = (AbPullToRefreshView) mRootView.findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is enabled, because one cart request returns the whole cart and
        // there is no further page to load.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setPullRefreshEnable(true);

        mListView = (ListView) mRootView.findViewById(R.id.mListView);
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));

        cartAdapter = new CartAdapter();
        mListView.setAdapter(cartAdapter);

        mBtEdit = (Button) mRootView.findViewById(R.id.fragment_bt_cart_edit);
        mBtEdit.setOnClickListener(this);

        mRootView.findViewById(R.id.shopcart_delete).setOnClickListener(this);

        // 结算部分
        mLlJiezhang = (LinearLayout) mRootView.findViewById(R.id.shopcar_ll_jiezhang);
        mTvAmount = (AutofitTextView) mRootView.findViewById(R.id.shopcar_tv_amount);
        mTvGoodsFee = (TextView) mRootView.findViewById(R.id.shopcar_tv_goods_fee);
        mBtJiesuan = mRootView.findViewById(R.id.shopcar_rl_jiesuan);
        mBtJiesuan.setOnClickListener(this);

        // 编辑状态的组件
        mRlBottomEdit = (RelativeLayout) mRootView.findViewById(R.id.shopcar_rl_edit);
        mCbSelectAll = (CheckBox) mRootView.findViewById(R.id.cb_select_all);

        // 空界面
        VIEW_NO_DATA = mRootView.findViewById(R.id.no_data);
        VIEW_NO_DATA_TXT = (TextView) mRootView.findViewById(R.id.no_data_txt);
        VIEW_NO_DATA_IMG = (ImageView) mRootView.findViewById(R.id.no_data_img);
        VIEW_NO_DATA_TXT.setText("暂无添加商品");
        VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_good);

        // Uses a click listener instead of a checked-change listener, so the programmatic
        // setChecked calls in dualSelectAllInit and isAllCangSelected change the box without
        // triggering selectAll or cancelAll and without a server sync. The settlement button
        // colour is set here directly from the box state.
        mCbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbSelectAll.isChecked()) {
                    selectAll();
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_normal));
                } else {
                    cancelAll();
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_jiesuan_edt));
                }
            }
        });
        // 编辑状态的最下方全选按钮监听
        mCbEditSelectAll = (CheckBox) mRootView.findViewById(R.id.cb_edit_select_all);

        // Same select-all behaviour for the edit-mode bottom bar, but without touching the
        // settlement button colour.
        mCbEditSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbEditSelectAll.isChecked()) {
                    selectAll();
                } else {
                    cancelAll();
                }
            }
        });
        return mRootView;
    }

    /**
     * Loads data itself only when the arguments carry type 1; without arguments or with another
     * type the list stays empty until Update_Data or a pull refresh fetches it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // type 为 1 时显示返回按钮并加载数据
        if (null != getArguments()) {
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

    // 只要有一个商品没选，全选就是false
    private void dualSelectAllInit() {
        // Checks goods, not group flags: the first unchecked good anywhere unchecks both
        // select-all boxes and returns. For groups with goods checked [true, false] and [true],
        // the second good of the first group ends the scan with both boxes unchecked.
        for (int i = 0; i < mListData.size(); ++i) {
            for (Cart_ListBean.Good g : mListData.get(i).getList()) {
                if (!g.isChecked) {
                    mCbSelectAll.setChecked(false);
                    mCbEditSelectAll.setChecked(false);
                    return;
                }
            }
        }
        // Reached only when no unchecked good was found, which includes an empty cart, so an empty
        // list leaves both boxes checked.
        mCbSelectAll.setChecked(true);
        mCbEditSelectAll.setChecked(true);
    }


    /**
     * Marks every group and every good checked, then reports all rec_ids in a single cartCheck
     * request with true. The server call happens after the local state and the footer are updated;
     * a failed request leaves the local flags as set here.
     */
    public void selectAll() {
        String recIds;
        List<Cart_ListBean.Good> listGoods = new ArrayList<>();
        for (int i = 0; i < mListData.size(); ++i) {
            mListData.get(i).isChecked = true;
            listGoods.addAll(mListData.get(i).getList());
            for (Cart_ListBean.Good g : mListData.get(i).getList()) {
                g.isChecked = true;
            }
            // The redraw and the footer recalculation run once per group inside the loop, so after
            // the last group both reflect the fully checked cart.
            cartAdapter.notifyDataSetChanged();
            refreshMoney();
        }
        // Collects rec_ids from every good of every group, not only those that changed; with an
        // empty cart the joined string is empty and the request is still sent.
        recIds = getRecIds(listGoods);
        requestCartCheck(recIds, true);
    }

    /**
     * Mirror of selectAll: unchecks every group and good locally, refreshes the view and footer,
     * then reports all rec_ids with false in one request.
     */
    public void cancelAll() {
        String recIds;
        List<Cart_ListBean.Good> listGoods = new ArrayList<>();
        for (int i = 0; i < mListData.size(); ++i) {
            mListData.get(i).isChecked = false;
            listGoods.addAll(mListData.get(i).getList());
            for (Cart_ListBean.Good g : mListData.get(i).getList()) {
                g.isChecked = false;
            }
            cartAdapter.notifyDataSetChanged();
            refreshMoney();
        }
        recIds = getRecIds(listGoods);
        requestCartCheck(recIds, false);
    }

    /**
     * Footer calculation that adds goods, tax and shipping per group and subtracts a single
     * threshold discount from act_info. It writes the group totals and yhGoodsMoney back into each
     * group, and shows tax and shipping as separate figures in the secondary text.
     */
    private void refreshMoney1() {
        double amount = 0;
        double tax = 0;
        double fee = 0;
        if (mListData != null) {
            for (int i = 0; i < mListData.size(); i++) {
                double itemCangAmount = 0;
                double itemCangTax = 0;
                double itemCangFee = 0;
                double yhGoodsMoney = 0;

                Cart_ListBean.Data data = mListData.get(i);
                itemCangFee = FEE(data.getShow_free_total_price(), data.getShow_fee(), data);
                for (Cart_ListBean.Good g : data.getList()) {
                    if (g.isChecked) {
                        itemCangAmount += g.getGoods_number() * g.getGoods_price();
                        itemCangTax += TAX(itemCangFee, data.getShow_is_tax(), g, data);
                        if (!TextUtils.isEmpty(g.is_sale_rule_id))
                            yhGoodsMoney += g.getGoods_number() * g.getGoods_price();
                    }
                }
                itemCangTax = round(itemCangTax);
                data.setTotal_amount(itemCangAmount);
                data.setShipfee(itemCangFee);
                data.setTotal_tax(itemCangTax);

                data.yhGoodsMoney = yhGoodsMoney;
                // 活动优惠
                Cart_ListBean.ActInfo actInfo = data.act_info;
                // Single-threshold discount: if the checked activity goods do not reach condition,
                // no discount; otherwise processing is taken. With condition "100" and
                // yhGoodsMoney 120, 100 - 120 is negative, so yhMoney becomes the processing
                // value.
                if (Util.parseInt(actInfo.condition, 0) - yhGoodsMoney > 0) {
                    data.yhMoney = 0;
                } else {
                    data.yhMoney = Util.parseInt(actInfo.processing, 0);
                }
                // Running grand total per group is goods + tax + shipping - discount; the button
                // colour below is set inside the loop from this running sum, so the last group
                // decides the final colour.
                amount += data.getTotal_amount() + data.getTotal_tax() + data.getShipfee() - data.yhMoney;
                tax += data.getTotal_tax();
                fee += data.getShipfee();
                Log.i("wang", data.getShow_warehouse_name() + "运费是" + data.getShipfee() + "税费是" + data.getTotal_tax() + "金额是" + (data.getTotal_amount() + data.getTotal_tax() + data.getShipfee()));
                if (amount > 0) {
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_normal));
                } else {
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_jiesuan_edt));
                }
            }
            mTvAmount.setText("¥ " + doubleFormat(amount));
            mTvGoodsFee.setText("(含税费:￥" + doubleFormat(tax) + "，运费:￥" + doubleFormat(fee) + ")");
        }
    }

    /**
     * Footer variant that recomputes nothing: it sums the total_amount and yhMoney already stored
     * in each group, so it depends on another calculation having filled them first. The amount
     * shown does not subtract the discount; the discount appears only in the secondary text.
     */
    private void refreshMoney3() {
        double amount = 0;
        double yhMoney = 0;
        if (mListData != null) {
            for (int i = 0; i < mListData.size(); i++) {
                Cart_ListBean.Data data = mListData.get(i);
                amount += data.getTotal_amount();

                yhMoney += data.yhMoney;

                if (amount > 0) {
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_normal));
                } else {
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_jiesuan_edt));
                }
            }
            mTvAmount.setText("¥ " + doubleFormat(amount));
            mTvGoodsFee.setText("(活动优惠：-￥" + doubleFormat(yhMoney) + ")");
        }
    }

    /**
     * Footer calculation called from nearly every state change. For each group it recomputes
     * shipping, tax and goods amount from the checked goods, stores them in the group, derives the
     * activity discount from act_type, then shows goods total minus all discounts and the total
     * saved. Tax and shipping are stored per group but not added to the footer amount.
     */
    private void refreshMoney() {

        double money = 0;
        double yhMoney = 0;
        if (mListData != null) {
            for (int i = 0; i < mListData.size(); i++) {
                Cart_ListBean.Data data = mListData.get(i);

                double itemCangAmount = 0;
                double itemCangTax = 0;
                double itemCangFee = 0;
                ArrayList<Double> actGoodPriceList = new ArrayList<>();
                int actGoodNum = 0;
                double yhGoodsMoney = 0;
                // FEE runs before the goods loop because TAX apportions this shipping fee over the
                // checked goods, and FEE also stores selectGoodsWeight, which doLimitLogic later
                // reads.
                itemCangFee = FEE(data.getShow_free_total_price(), data.getShow_fee(), data);
                for (Cart_ListBean.Good g : data.getList()) {
                    if (g.isChecked) {
                        itemCangAmount += g.getGoods_number() * g.getGoods_price();
                        itemCangTax += TAX(itemCangFee, data.getShow_is_tax(), g, data);
                        if (!TextUtils.isEmpty(g.is_sale_rule_id)) {
                            yhGoodsMoney += g.getGoods_number() * g.getGoods_price();
                            actGoodNum += g.getGoods_number();
                            // One price entry per unit lets the count-based rule pick the most
                            // expensive units one by one: 2 units at 30 and 1 at 50 give [30, 30,
                            // 50].
                            for (int j = 0; j < g.getGoods_number(); j++) {
                                actGoodPriceList.add(g.getGoods_price());
                            }
                        }
                    }
                }
                itemCangTax = round(itemCangTax);
                data.setTotal_amount(itemCangAmount);
                data.setShipfee(itemCangFee);
                data.setTotal_tax(itemCangTax);
                data.yhGoodsMoney = yhGoodsMoney;

                Cart_ListBean.ActInfo actInfo = data.act_info;
                // Groups without an activity contribute their goods amount plus whatever yhMoney
                // they already hold, since nothing in this branch recomputes it.
                if (actInfo == null || TextUtils.isEmpty(actInfo.act_id)) {
                    money += data.getTotal_amount();
                    yhMoney += data.yhMoney;
                    continue;
                }

                List<Cart_ListBean.ActInfo.RuleList> ruleList = actInfo.rule_list;
                // Type "1" is a tiered threshold discount. It depends on http_cart_list having
                // reversed rule_list so conditions ascend; the walk counts the rules already met
                // and stops at the first one not met.
                if ("1".equals(actInfo.act_type)) {
                    // 满减：找到第一条尚未满足的规则
                    Cart_ListBean.ActInfo.RuleList currentRule = null;
                    int rulePosition = 0;
                    // Worked walk with conditions 100, 200, 300 and yhGoodsMoney 250: the first
                    // two are met, so rulePosition is 2 and currentRule is the 300 rule. At 350
                    // every rule is met and currentRule stays null; at 50 the first rule stops the
                    // walk with rulePosition 0.
                    for (Cart_ListBean.ActInfo.RuleList temp : ruleList) {
                        int rulePrice = Util.parseInt(temp.condition, 0);
                        if (data.yhGoodsMoney >= rulePrice) {
                            ++rulePosition;
                            continue;
                        }
                        currentRule = temp;
                        break;
                    }
                    if (currentRule == null) {
                        // Every tier is met, so the last rule, the highest condition after the
                        // reversal, supplies the discount.
                        Cart_ListBean.ActInfo.RuleList endRule = ruleList.get(ruleList.size() - 1);
                        data.yhMoney = Util.parseInt(endRule.processing, 0);
                        String actInfoText = "已满足【满" + endRule.condition + "元减" + endRule.processing + "元】";
                    } else {
                        // Gap to the next tier; in the 250 example against the 300 rule this is
                        // 50, and the discount comes from the rule just below, the 200 rule at
                        // index rulePosition - 1.
                        double dela = Util.parseInt(currentRule.condition, 0) - yhGoodsMoney;
                        if (rulePosition > 0) {
                            Cart_ListBean.ActInfo.RuleList lastRule = ruleList.get(rulePosition - 1);
                            data.yhMoney = Util.parseInt(lastRule.processing, 0);
                            String actInfoText = "已满足【满" + lastRule.condition + "元减" + lastRule.processing + "元】" + "再买" + doubleFormat(dela) + "元享受【满" + currentRule.condition + "元减" + currentRule.processing + "元】";
                        } else {
                            data.yhMoney = 0;
                        }
                    }
                } else if ("7".equals(actInfo.act_type)) {
                    // 满件：取价格最高的若干件按活动价计算优惠
                    Cart_ListBean.ActInfo.RuleList rule = ruleList.get(0);
                    // Type "7" is count-based and reads only the first rule: when the checked
                    // activity units reach condition, those units cost processing in total, and
                    // the discount is what they would otherwise cost.
                    if (rule != null) {
                        int size = actGoodNum;
                        int ruleSize = Util.parseInt(rule.condition, 0);
                        // size counts units, not distinct goods, because actGoodNum adds each
                        // good's goods_number.
                        if (size >= ruleSize) {
                            String actInfoText = "已满足【满" + rule.condition + "件" + rule.processing + "元购买】";
                            Collections.sort(actGoodPriceList);
                            double actGoodConditionMoney = 0;
                            // After the ascending sort, the loop walks from the end so it takes
                            // the most expensive units first, and k stops it after ruleSize units
                            // or when the list runs out. With condition "3", processing "100" and
                            // units [30, 30, 50, 60], it sums 60 + 50 + 30 = 140.
                            for (int j = actGoodPriceList.size() - 1, k = 0; j >= 0 && k != ruleSize; --j, ++k) {
                                actGoodConditionMoney += actGoodPriceList.get(j);
                            }
                            // Discount is the top units' price minus the fixed price: 140 - 100 =
                            // 40 in the example above.
                            data.yhMoney = actGoodConditionMoney - Util.parseInt(rule.processing, 0);
                        } else {
                            data.yhMoney = 0;
                            String actInfoText = "再选" + (ruleSize - size) + "件享受【满" + rule.condition + "件" + rule.processing + "元购买】";
                        }
                    }
                }

                money += data.getTotal_amount();
                yhMoney += data.yhMoney;
            }
            // The button colour depends on the goods total before discounts, so any checked good
            // with a positive price enables the normal colour.
            if (money > 0) {
                mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_normal));
            } else {
                mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_jiesuan_edt));
            }
            // The main figure is goods minus discounts, without tax or shipping; the secondary
            // text shows only the total saved.
            mTvAmount.setText("¥ " + doubleFormat(money - yhMoney));
            mTvGoodsFee.setText("已省：￥" + doubleFormat(yhMoney));
        }
    }

    private String doubleFormat(double d) {
        // 保留两位小数
        DecimalFormat df = new DecimalFormat("######0.00");
        // The pattern keeps at least one integer digit and exactly two decimals, using
        // DecimalFormat's default HALF_EVEN rounding: 3.456 gives "3.46" and 0.5 gives "0.50".
        return df.format(d);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Edit mode can only be entered with a non-empty cart. The toggle swaps the settlement
            // bar for the edit bar and redraws the list so each good switches between its quantity
            // editor and its delete button.
            case R.id.fragment_bt_cart_edit:
                if (mListData.size() != 0) {
                    isEdit = !isEdit;
                    if (isEdit) {
                        mBtEdit.setText("完成");
                        mLlJiezhang.setVisibility(View.GONE);
                        mRlBottomEdit.setVisibility(View.VISIBLE);
                    } else {
                        mBtEdit.setText("编辑");
                        mLlJiezhang.setVisibility(View.VISIBLE);
                        mRlBottomEdit.setVisibility(View.GONE);
                    }
                    cartAdapter.notifyDataSetChanged();
                }
                break;
            // Deletes every checked good across all groups by product_id; the request is sent only
            // after the confirmation dialog in http_cart_del.
            case R.id.shopcart_delete:
                // 删除
                mListGoods.clear();
                for (Cart_ListBean.Data data : mListData) {
                    mListGoods.addAll(data.getList());
                }
                List<String> ids = new ArrayList<String>();
                for (Cart_ListBean.Good good : mListGoods) {
                    if (good.isChecked)
                        ids.add(good.getProduct_id());
                }
                // Joins ids with commas and no trailing separator: ids p1 and p2 become "p1,p2".
                // With no checked goods, a toast is shown and no dialog opens.
                String product_id = "";
                if (ids.size() != 0) {
                    for (int i = 0; i < ids.size(); i++) {
                        if (i < ids.size() - 1) {
                            product_id = product_id + ids.get(i) + ",";
                        } else {
                            product_id = product_id + ids.get(i);
                        }
                    }
                    http_cart_del(product_id);
                    break;
                } else {
                    ToastUtil.showText(getActivity(), "没有可删除商品！");
                    break;
                }
            // nothingSelected both tests the selection and recolours the settlement button, so an
            // empty selection also leaves the button in its disabled colour.
            case R.id.shopcar_rl_jiesuan:
                // 结算
                if (nothingSelected()) {
                    ToastUtil.showText(getActivity(), "没有可结算商品！");
                    break;
                }
                final Intent intent = new Intent(getActivity(), OrderCreateActivity.class);
                final Bundle bundle = new Bundle();
                String rec_ids = "";
                mListGoods.clear();
                for (Cart_ListBean.Data data : mListData) {
                    mListGoods.addAll(data.getList());
                }
                // When the select-all box is checked, every good is sent without checking each
                // flag, which relies on isAllCangSelected and dualSelectAllInit keeping the box in
                // line with the goods. Otherwise only checked goods go into the bundle and into
                // rec_ids.
                if (mCbSelectAll.isChecked()) {
                    bundle.putSerializable(Constant.SHOPCAR_DATA, (Serializable) mListGoods);
                    for (int i = 0; i < mListGoods.size(); i++) {
                        if (i < mListGoods.size() - 1) {
                            rec_ids = rec_ids + mListGoods.get(i).getRec_id() + ",";
                        } else {
                            rec_ids = rec_ids + mListGoods.get(i).getRec_id();
                        }
                    }
                } else {
                    ArrayList<Cart_ListBean.Good> selectedList = new ArrayList<>();
                    for (Cart_ListBean.Good good : mListGoods) {
                        if (good.isChecked) {
                            selectedList.add(good);
                        }
                    }
                    bundle.putSerializable(Constant.SHOPCAR_DATA, selectedList);
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (i < selectedList.size() - 1) {
                            rec_ids = rec_ids + selectedList.get(i).getRec_id() + ",";
                        } else {
                            rec_ids = rec_ids + selectedList.get(i).getRec_id();
                        }
                    }
                }
                loading();
                // The server checks the rec_ids first; the prepared bundle is attached and
                // OrderCreateActivity started with request code 256 only on result 1, otherwise
                // the server's info text is shown.
                HttpUtils.JieSuan(getActivity(), rec_ids, 0, "0", "",
                        new Response.Listener<Order_JieSuanBean>() {
                            @Override
                            public void onResponse(Order_JieSuanBean response) {
                                destroyDialog();
                                if (response.getResult() == 1) {
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 256);
                                } else {
                                    ToastUtil.showText(getActivity(), response.getInfo());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                destroyDialog();
                                // Only a ParseError produces a message; any other Volley error
                                // just closes the loading dialog.
                                if (error instanceof ParseError) {
                                    ToastUtil.showText(getActivity(), ((ParseError) error).errorInfo);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Starts the reload and closes the pull header right away, without waiting for the response.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        http_cart_list();
        mPullToRefreshView.onHeaderRefreshFinish();
    }

    /**
     * Looks at group flags only, not at individual goods, and syncs both select-all boxes from
     * them. When all groups are checked, which includes an empty list, it also sets the settlement
     * button to its normal colour and returns true.
     */
    private boolean isAllCangSelected() {
        for (int i = 0; i < mListData.size(); ++i) {
            if (!mListData.get(i).isChecked) {
                mCbSelectAll.setChecked(false);
                mCbEditSelectAll.setChecked(false);
                return false;
            }
        }
        // This colour change happens only on the all-selected path; the false path leaves the
        // button colour as it was.
        mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_normal));
        mCbSelectAll.setChecked(true);
        mCbEditSelectAll.setChecked(true);
        return true;
    }

    /**
     * Returns false at the first checked good and recolours the settlement button to normal; with
     * nothing checked, or no goods at all, it sets the disabled colour and returns true.
     */
    private boolean nothingSelected() {
        for (int i = 0; i < mListData.size(); ++i) {
            for (Cart_ListBean.Good g : mListData.get(i).getList()) {
                if (g.isChecked) {
                    mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_normal));
                    return false;
                }
            }
        }
        mBtJiesuan.setBackgroundColor(getResources().getColor(R.color.btn_jiesuan_edt));
        return true;
    }

    // 以逗号拼接商品的 rec_id
    private String getRecIds(List<Cart_ListBean.Good> listGoods){
        // Joins rec_ids with commas, adding the separator only before the second and later ids:
        // rec_ids 11, 12, 13 become "11,12,13", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < listGoods.size(); j++) {
            if (j > 0)
                sb.append(",").append(listGoods.get(j).getRec_id());
            else
                sb.append(listGoods.get(j).getRec_id());
        }
        return sb.toString();
    }

    /**
     * Reloads the whole cart. The getActivity check skips the request when the fragment is no
     * longer attached, because the request and its callbacks need the activity.
     */
    private void http_cart_list() {
        if (getActivity() != null) {
            loading();
            HttpUtils.Cart_List(getActivity(), new Response.Listener<Cart_ListBean>() {
                @Override
                public void onResponse(Cart_ListBean response) {
                    Log.e(TAG, response.toString());
                    destroyDialog();
                    // On result 1 the local list is replaced, not merged, so local check flags and
                    // quantities are rebuilt from the response and edit mode is carried over only
                    // through isEdit.
                    if (response.getResult() == 1) {
                        mListData.clear();
                        mListData.addAll(response.getData());
                        for (int i = 0; i<mListData.size(); ++i){
                            Cart_ListBean.ActInfo groupActInfo = mListData.get(i).act_info;
                            List<Cart_ListBean.ActInfo.RuleList> ruleList = groupActInfo == null ? null : groupActInfo.rule_list;
                            if (ruleList != null) {
                                // Reversed once per fetched list. After this, the full-reduction
                                // walks below expect rule_list ordered by ascending condition, so
                                // the first unmet rule is the next tier up. A group without
                                // act_info or rule_list is left alone.
                                Collections.reverse(ruleList);
                            }
                        }
                        if (mListData.size() == 0) {
                            mLlJiezhang.setVisibility(View.GONE);
                            mRlBottomEdit.setVisibility(View.GONE);
                        } else {
                            if (isEdit) {
                                mBtEdit.setText("完成");
                                mLlJiezhang.setVisibility(View.GONE);
                                mRlBottomEdit.setVisibility(View.VISIBLE);
                            } else {
                                mBtEdit.setText("编辑");
                                mLlJiezhang.setVisibility(View.VISIBLE);
                                mRlBottomEdit.setVisibility(View.GONE);
                            }
                        }
                        // CART_NUM is rewritten with the total unit count before the badge
                        // broadcast is sent.
                        get_Goods_Num();
                        sendBadgeChangeBroadcast();

                        // 按服务端的 is_check 初始化选中状态
                        for (Cart_ListBean.Data d : mListData) {
                            d.isChecked = true;
                            for (Cart_ListBean.Good good : d.getList()) {
                                // is_check "0" unchecks the good and its group; any other value,
                                // including null, counts as checked. A group stays checked only if
                                // none of its goods is "0".
                                if ("0".equals(good.is_check)) {
                                    d.isChecked = false;
                                    good.isChecked = false;
                                } else {
                                    good.isChecked = true;
                                }
                            }
                        }
                        // Both syncs run: isAllCangSelected may recolour the settlement button
                        // from the group flags, and dualSelectAllInit then sets the select-all
                        // boxes from the individual goods.
                        isAllCangSelected();
                        dualSelectAllInit();
                        cartAdapter.notifyDataSetChanged();
                        if (mListData.size() != 0) {
                            VIEW_NO_DATA.setVisibility(View.GONE);
                        } else {
                            VIEW_NO_DATA.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showText(getActivity(), response.getInfo());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    destroyDialog();
                }
            });
        }
    }

    // 购物车和商品的勾选均通过这个接口同步
    private void requestCartCheck(String ids, boolean isChange) {
        // Reports check state for the given comma-joined rec_ids. The caller has already changed
        // local flags and totals; the response is only logged, and a failure shows a message only
        // for ParseError, leaving the local state unchanged.
        loading();
        HttpUtils.cartCheck(getActivity(), ids, isChange, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                Log.e(TAG, response.toString());
                destroyDialog();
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
     * Asks for confirmation, then deletes the given comma-joined product_ids. The listener passed
     * as the negative button carries out the deletion; the positive button only dismisses the
     * dialog.
     */
    private void http_cart_del(String product_id) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setMessage("确定删除？");
        builder.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog_Cancel.dismiss();

                loading();
                HttpUtils.Cart_Del(getActivity(), product_id, new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        destroyDialog();
                        if (response.getResult() == 1) {
                            // On success the list is cleared and fetched again, and the host
                            // activity gets result code 273 so it can react after this screen
                            // closes.
                            mListData.clear();
                            http_cart_list();
                            getActivity().setResult(273);
                            ToastUtil.showText(getActivity(), "删除成功！");
                        } else {
                            ToastUtil.showText(getActivity(), response.getInfo());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        destroyDialog();
                    }
                });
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
     * Commits a quantity change the listener has already applied to good and to the editor. On
     * success it recomputes this group's totals and the footer; on failure or error it moves the
     * editor back one step in the opposite direction and copies that number back into good.
     */
    private void http_cart_edit(final Cart_ListBean.Data data, final Cart_ListBean.Good good, final NumberEditView holderEditview, final boolean isAdd) {
        loading();
        // Builds the request body by concatenation: goods_number as a bare number and product_id
        // in quotes, so quantity 3 for product p1 gives {"goods_number":3,"product_id":"p1"}.
        String goodJson = "{\"goods_number\":" + good.getGoods_number() + "," +
                "\"product_id\":" + "\"" + good.getProduct_id() + "\"}";
        HttpUtils.Cart_Edit(getActivity(), goodJson, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                destroyDialog();
                Log.e(TAG, response.toString());
                if (response.getResult() == 1) {
                    // Writes the editor's number into good again, then recomputes the group
                    // directly so the stored totals are right before refreshMoney and the redraw.
                    good.setGoods_number(holderEditview.getNumber());
                    double amount = 0;
                    double tax = 0;
                    double fee = FEE(data.getShow_free_total_price(),data.getShow_fee(),data);
                    for (Cart_ListBean.Good g : data.getList()) {
                        if (g.isChecked) {
                            amount += g.getGoods_number() * g.getGoods_price();
                            tax += TAX(fee, data.getShow_is_tax(), g, data);
                        }
                    }
                    tax = round(tax);
                    data.setTotal_amount(amount);
                    data.setShipfee(fee);
                    data.setTotal_tax(tax);
                    refreshMoney();
                    cartAdapter.notifyDataSetChanged();
                    int num = SharedPreferanceUtils.getInt(getActivity(), Constant.CART_NUM, 0);

                    // CART_NUM is moved by exactly one unit per change instead of being recounted
                    // from the list, so it assumes each editor change is a single step.
                    if (isAdd) {
                        SharedPreferanceUtils.putInt(getActivity(), Constant.CART_NUM,
                                num + 1);
                    } else {
                        SharedPreferanceUtils.putInt(getActivity(), Constant.CART_NUM,
                                num - 1);
                    }
                    sendBadgeChangeBroadcast();
                } else {
                    // Rollback for a rejected change: an increase from 3 to 4 puts the editor back
                    // to 3 and good's goods_number to 3, and the redraw restores the displayed
                    // totals.
                    if (isAdd) {
                        holderEditview.setNumber(holderEditview.getNumber() - 1);
                    } else {
                        holderEditview.setNumber(holderEditview.getNumber() + 1);
                    }
                    good.setGoods_number(holderEditview.getNumber());
                    cartAdapter.notifyDataSetChanged();
                    ToastUtil.showText(getActivity(), response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // Same rollback on a network or parse error, but without a redraw, so shown totals
                // catch up only on the next bind.
                if (isAdd) {
                    holderEditview.setNumber(holderEditview.getNumber() - 1);
                } else {
                    holderEditview.setNumber(holderEditview.getNumber() + 1);
                }
                good.setGoods_number(holderEditview.getNumber());
                if (error instanceof ParseError) {
                    ToastUtil.showText(getActivity(), ((ParseError) error).errorInfo);
                }
            }
        });
    }

    /**
     * Announces that the cart count may have changed; it sends only the action, and the count
     * itself is kept in CART_NUM.
     */
    private void sendBadgeChangeBroadcast() {
        getActivity().sendBroadcast(new Intent(Constant.BROADCAT_ACTION_BADGE_CHANGE));
    }

    /**
     * Public entry for reloading the cart from outside the fragment.
     */
    public void Update_Data() {
        http_cart_list();
    }

    /**
     * Caches the views of one group row so a recycled row skips the lookups; the goods inside a
     * row are not cached and are rebuilt on every bind.
     */
    private static class MyViewHolder {
        private LinearLayout linear_goods;
        private CheckBox check;

        private TextView name;
        private TextView amount;
        private TextView txt1;
        private TextView txt2;
        private TextView feeTxt1;
        private TextView taxTxt2;
        private TextView limit;
        private TextView item_couDan;
        private View detail;
        private LinearLayout linear_detail;

        // 用于显示活动信息
        private RelativeLayout cangRemindLayout;
        private TextView cangRemindTv;
        private TextView tag;
    }


    /**
     * One list row per group. getItem returns null, so row data is always read from mListData by
     * position.
     */
    private class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binding also computes: it recalculates this group's amount, shipping, tax and discount,
         * stores them in the group, sets the activity banner and limit warning, calls refreshMoney
         * for the footer, then rebuilds every good view of the group. Because of this, each
         * notifyDataSetChanged also recalculates the money.
         */
        @Override
        public View getView(final int positon, View convertview, ViewGroup viewGroup) {
            final MyViewHolder myHolder;
            if (convertview == null) {
                myHolder = new MyViewHolder();
                convertview = View.inflate(getActivity(), R.layout.item_shopcar_cang, null);
                myHolder.cangRemindLayout = (RelativeLayout) convertview.findViewById(R.id.cang_remind_info);
                myHolder.cangRemindTv = (TextView) convertview.findViewById(R.id.cang_remind_info_tv);
                myHolder.check = (CheckBox) convertview.findViewById(R.id.item_cang_check);
                myHolder.name = (TextView) convertview.findViewById(R.id.item_cang_name);
                myHolder.limit = (TextView) convertview.findViewById(R.id.item_cang_limit);
                myHolder.amount = (TextView) convertview.findViewById(R.id.item_cang_amount);
                myHolder.txt1 = (TextView) convertview.findViewById(R.id.item_cang_txt_1);
                myHolder.txt2 = (TextView) convertview.findViewById(R.id.item_cang_txt_2);
                myHolder.feeTxt1 = (TextView) convertview.findViewById(R.id.fee_txt_1);
                myHolder.taxTxt2 = (TextView) convertview.findViewById(R.id.tax_txt_2);
                myHolder.item_couDan =  (TextView) convertview.findViewById(R.id.item_couDan);
                myHolder.linear_goods = (LinearLayout) convertview.findViewById(R.id.item_cang_linear);
                myHolder.linear_detail = (LinearLayout) convertview.findViewById(R.id.item_cang_detail_linear);
                myHolder.detail = convertview.findViewById(R.id.item_cang_detail);
                myHolder.tag = (TextView) convertview.findViewById(R.id.bg_rect_red);
                convertview.setTag(myHolder);
            } else {
                myHolder = (MyViewHolder) convertview.getTag();
            }

            // The make-up-the-order link only shows a toast.
            myHolder.item_couDan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showText(getActivity(),"点击去凑单~~~~~~~~~~~~~~~~~");
                }
            });

            // Stored in the shared field; listeners attached below look the group up again by
            // position because a later bind overwrites this field.
            data = mListData.get(positon);
            double itemCangAmount = 0;
            double itemCangTax = 0;
            double itemCangFee = 0;
            double yhGoodsMoney = 0;

            ArrayList<Double> actGoodPriceList = new ArrayList<>();
            int actGoodNum = 0;
            itemCangFee = FEE(data.getShow_free_total_price(), data.getShow_fee(), data);
            for (Cart_ListBean.Good g : data.getList()) {
                if (g.isChecked) {
                    itemCangAmount += g.getGoods_number() * g.getGoods_price();
                    itemCangTax += TAX(itemCangFee, data.getShow_is_tax(), g, data);
                    if (!TextUtils.isEmpty(g.is_sale_rule_id)) {
                        yhGoodsMoney += g.getGoods_number() * g.getGoods_price();
                        actGoodNum += g.getGoods_number();
                        for (int j = 0; j < g.getGoods_number(); j++) {
                            actGoodPriceList.add(g.getGoods_price());
                        }
                    }
                }
            }
            itemCangTax = round(itemCangTax);
            data.setTotal_amount(itemCangAmount);
            data.setShipfee(itemCangFee);
            data.setTotal_tax(itemCangTax);

            data.yhGoodsMoney = yhGoodsMoney;
            Cart_ListBean.ActInfo actInfo = data.act_info;
            // The activity banner is shown only when act_info exists with a non-empty act_id; the
            // discount calculation below mirrors refreshMoney so row and footer agree.
            if (actInfo != null && !TextUtils.isEmpty(actInfo.act_id)) {
                myHolder.tag.setText(actInfo.act_name);
                myHolder.cangRemindLayout.setVisibility(View.VISIBLE);
                List<Cart_ListBean.ActInfo.RuleList> ruleList = actInfo.rule_list;
                if ("1".equals(actInfo.act_type)) {
                    // 满减：找到第一条尚未满足的规则
                    Cart_ListBean.ActInfo.RuleList currentRule = null;
                    int rulePosition = 0;
                    // Same ascending walk as refreshMoney: rulePosition counts met tiers and
                    // currentRule is the first unmet one.
                    for (Cart_ListBean.ActInfo.RuleList temp : ruleList) {
                        int rulePrice = Util.parseInt(temp.condition, 0);
                        if (data.yhGoodsMoney >= rulePrice) {
                            ++rulePosition;
                            continue;
                        }
                        currentRule = temp;
                        break;
                    }
                    String actInfoStr;
                    if (currentRule == null) {
                        Cart_ListBean.ActInfo.RuleList endRule = ruleList.get(ruleList.size() - 1);
                        data.yhMoney = Util.parseInt(endRule.processing, 0);
                        actInfoStr = "已满足【满" + endRule.condition + "元减" + endRule.processing + "元】";
                        myHolder.cangRemindTv.setText(actInfoStr + " >");
                    } else {
                        double dela = Util.parseInt(currentRule.condition, 0) - yhGoodsMoney;
                        if (rulePosition > 0) {
                            Cart_ListBean.ActInfo.RuleList lastRule = ruleList.get(rulePosition - 1);
                            data.yhMoney = Util.parseInt(lastRule.processing, 0);
                            // actInfoText carries a font tag so Html.fromHtml colours the text
                            // after it black, and actInfoStr holds the same wording without
                            // markup; the plain version is what ActGoodsListActivity receives.
                            String actInfoText = "已满足【满" + lastRule.condition + "元减" + lastRule.processing + "元】" + "<font color=\"#000000\">" + "再买" + doubleFormat(dela) + "元享受【满" + currentRule.condition + "元减" + currentRule.processing + "元】";
                            actInfoStr = "已满足【满" + lastRule.condition + "元减" + lastRule.processing + "元】" + "再买" + doubleFormat(dela) + "元享受【满" + currentRule.condition + "元减" + currentRule.processing + "元】";
                            myHolder.cangRemindTv.setText(Html.fromHtml(actInfoText + " >"));
                        } else {
                            data.yhMoney = 0;
                            String actInfoText = "<font color=\"#000000\">" + "再买" + doubleFormat(dela) + "元享受【满" + currentRule.condition + "元减" + currentRule.processing + "元】";
                            actInfoStr = "再买" + doubleFormat(dela) + "元享受【满" + currentRule.condition + "元减" + currentRule.processing + "元】";
                            myHolder.cangRemindTv.setText(Html.fromHtml(actInfoText + " >"));
                        }
                    }
                    // The listener needs final values, so the text chosen in the branches above is
                    // copied here before it is passed to ActGoodsListActivity along with act_info.
                    final String act_info_str = actInfoStr;
                    // 点击跳转到活动商品列表
                    myHolder.cangRemindLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ActGoodsListActivity.class);
                            intent.putExtra("key_act_info", actInfo);
                            intent.putExtra("key_act_info_text", act_info_str);
                            getActivity().startActivity(intent);
                        }
                    });
                } else if ("7".equals(actInfo.act_type)) {
                    // 满件：取价格最高的若干件按活动价计算优惠
                    Cart_ListBean.ActInfo.RuleList rule = ruleList.get(0);
                    // Count-based activity reads only the first rule, as refreshMoney does, and
                    // yields the same discount for the row.
                    if (rule != null) {
                        int size = actGoodNum;
                        int ruleSize = Util.parseInt(rule.condition, 0);
                        String actInfoText;
                        String actInfoStr;
                        // Under the threshold the banner shows how many more units are needed:
                        // condition 3 with 1 unit selected gives 2.
                        if (size < ruleSize) {
                            data.yhMoney = 0;
                            actInfoText = "<font color=\"#000000\">" + "再选" + (ruleSize - size) + "件享受【满" + rule.condition + "件" + rule.processing + "元购买】";
                            actInfoStr = "再选" + (ruleSize - size) + "件享受【满" + rule.condition + "件" + rule.processing + "元购买】";
                        } else {
                            actInfoText = "已满足【满" + rule.condition + "件" + rule.processing + "元购买】";
                            actInfoStr = actInfoText;
                            Collections.sort(actGoodPriceList);
                            double actGoodConditionMoney = 0;
                            for (int j = actGoodPriceList.size() - 1, k = 0; j >= 0 && k != ruleSize; --j, ++k) {
                                actGoodConditionMoney += actGoodPriceList.get(j);
                            }
                            data.yhMoney = actGoodConditionMoney - Util.parseInt(rule.processing, 0);
                        }
                        myHolder.cangRemindTv.setText(Html.fromHtml(actInfoText));
                        final String act_info_str = actInfoStr;
                        // 点击跳转到活动商品列表
                        myHolder.cangRemindLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ActGoodsListActivity.class);
                                intent.putExtra("key_act_info", actInfo);
                                intent.putExtra("key_act_info_text", act_info_str);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                myHolder.cangRemindLayout.setVisibility(View.GONE);
            }
            // Must run after the totals and FEE above, because it reads total_amount, shipfee,
            // total_tax and selectGoodsWeight from the group.
            doLimitLogic(data, myHolder);

            // Recomputes every group for the footer on each row bind, so a full redraw repeats the
            // whole calculation once per visible row.
            refreshMoney();

            myHolder.name.setText(data.getShow_warehouse_name());
            // Row figure is goods minus discount, without shipping or tax; feeTxt1 shows the
            // discount.
            myHolder.amount.setText("￥" + doubleFormat(data.getTotal_amount()-data.yhMoney));
            myHolder.txt1.setText("商品金额:￥" + doubleFormat(data.getTotal_amount()));
            myHolder.feeTxt1.setText("活动优惠:-￥" + doubleFormat(data.yhMoney));

            final LinearLayout linear_detail = myHolder.linear_detail;
            final View btn = myHolder.detail;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linear_detail.getVisibility() != View.VISIBLE) {
                        linear_detail.setVisibility(View.VISIBLE);
                    } else {
                        linear_detail.setVisibility(View.GONE);
                    }
                    // 最后一条展开时滚动到底部，避免显示不全
                    if (positon == (mListData.size() - 1)) {
                        mListView.setSelection(mListView.getBottom());
                    }
                }
            });

            final CheckBox check_cang = myHolder.check;
            // On a recycled row the checked-change listener from the previous bind is still
            // attached when setChecked runs here, so a change of state calls that listener's sync,
            // redraw and footer update.
            check_cang.setChecked(data.isChecked);
            check_cang.setTag(data);
            final MyViewHolder holder = myHolder;
            // Clicking a group box applies its state to all goods of the group and reports their
            // rec_ids, then recomputes that group's totals and limits, syncs the select-all boxes,
            // redraws and refreshes the footer.
            check_cang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data = mListData.get(positon);
                    data.isChecked = check_cang.isChecked();
                    for (Cart_ListBean.Good good : data.getList()) {
                        good.isChecked = data.isChecked;
                    }
                    String recIds = getRecIds(data.getList());
                    requestCartCheck(recIds, data.isChecked);
                    double amount = 0;
                    double tax = 0;
                    double fee = FEE(data.getShow_free_total_price(), data.getShow_fee(), data);
                    for (Cart_ListBean.Good g : data.getList()) {
                        if (g.isChecked) {
                            amount += g.getGoods_number() * g.getGoods_price();
                            tax += TAX(fee, data.getShow_is_tax(), g, data);
                        }
                    }
                    tax = round(tax);
                    data.setTotal_amount(amount);
                    data.setShipfee(fee);
                    data.setTotal_tax(tax);

                    doLimitLogic(data, holder);

                    isAllCangSelected();

                    notifyDataSetChanged();
                    refreshMoney();
                }
            });

            // Fires on any state change, including programmatic setChecked during binds, and only
            // re-syncs the boxes, redraws and refreshes the footer without any server call.
            check_cang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isAllCangSelected();
                    notifyDataSetChanged();
                    refreshMoney();
                }
            });
            // Good views are recreated on every bind; each gets its index as a tag so listeners
            // can find their good in the current list.
            myHolder.linear_goods.removeAllViews();
            final List<Cart_ListBean.Good> Goods = mListData.get(positon).getList();
            for (int i = 0; i < Goods.size(); i++) {
                // The shared field is reused per good; the listeners below do not rely on it but
                // resolve the good through the view's tag.
                good = Goods.get(i);

                final View view_goods = View.inflate(getActivity(), R.layout.item_shopcar_goods, null);
                view_goods.setTag(i);
                final CheckBox holderCheckBox = (CheckBox) view_goods.findViewById(R.id.item_cart_cb);
                // 商品名
                final TextView holderDesc = (TextView) view_goods.findViewById(R.id.item_cart_goodsname);
                final NumberEditView holderEditview = (NumberEditView) view_goods.findViewById(R.id.item_cart_number_edit);
                final ImageView holderimage = (ImageView) view_goods.findViewById(R.id.item_cart_iv);
                final ImageView ziti = (ImageView) view_goods.findViewById(R.id.item_cart_ziti);
                final TextView holderPrice = (TextView) view_goods.findViewById(R.id.item_cart_price);
                final TextView holderSpc = (TextView) view_goods.findViewById(R.id.item_cart_spc);
                final TextView holderSize = (TextView) view_goods.findViewById(R.id.item_cart_size);
                final Button holderDelete = (Button) view_goods.findViewById(R.id.item_cart_delete);
                final Button button = (Button) view_goods.findViewById(R.id.item_cart_add_to);
                final View linear = view_goods.findViewById(R.id.item_cart_linear);
                requestManager.load(good.getGoods_thumb()).into(holderimage);

                final MyViewHolder holder1 = myHolder;
                // CompoundButton toggles and runs its checked-change listener before the click
                // listener, so by the time this runs good.isChecked already holds the new state,
                // and that value is what is sent to the server.
                holderCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data = mListData.get(positon);
                        good = data.getList().get((Integer) view_goods.getTag());
                        requestCartCheck(good.getRec_id(),good.isChecked);
                        boolean isAll = true;
                        double amount = 0;
                        double tax = 0;
                        double fee = FEE(data.getShow_free_total_price(), data.getShow_fee(), data);
                        for (Cart_ListBean.Good g : data.getList()) {
                            if (g.isChecked) {
                                amount += g.getGoods_number() * g.getGoods_price();
                                tax += TAX(fee, data.getShow_is_tax(), g, data);
                            } else {
                                isAll = false;
                            }
                        }
                        tax = round(tax);
                        data.setTotal_amount(amount);
                        data.setShipfee(fee);
                        data.setTotal_tax(tax);
                        // The group counts as checked only when all its goods are: in a group of
                        // three with two checked, isAll becomes false.
                        data.isChecked = isAll;

                        doLimitLogic(data, holder1);

                        refreshMoney();
                        notifyDataSetChanged();

                    }
                });
                // Stores the box state in the good; it also fires for the setChecked further down
                // in this bind, which writes the same value back.
                holderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        data = mListData.get(positon);
                        good = data.getList().get((Integer) view_goods.getTag());
                        good.isChecked = isChecked;
                    }
                });

                // 自提标记
                if (good.getPick_self() == 1) {
                    ziti.setVisibility(View.VISIBLE);
                } else {
                    ziti.setVisibility(View.GONE);
                }

                // Per-good delete, visible only in edit mode; it still goes through the
                // confirmation dialog in http_cart_del.
                holderDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data = mListData.get(positon);
                        good = data.getList().get((Integer) view_goods.getTag());
                        http_cart_del(good.getProduct_id());
                    }
                });
                holderCheckBox.setChecked(good.isChecked);
                // Tapping the good opens its detail page with request code 256, the same code
                // settlement uses.
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data = mListData.get(positon);
                        good = data.getList().get((Integer) view_goods.getTag());
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra(Constant.GOODS_ID, good.getGoods_id());
                        startActivityForResult(intent, 256);
                    }
                });
                // The new quantity is applied to good before the request; http_cart_edit reverts
                // both good and the editor if the server does not accept it.
                holderEditview.setOnNumberChangeListener(new NumberEditView.OnNumberChangerListener() {
                    @Override
                    public void onNumberChange(boolean isAdd) {
                        data = mListData.get(positon);
                        good = data.getList().get((Integer) view_goods.getTag());
                        good.setGoods_number(holderEditview.getNumber());
                        http_cart_edit(data, good, holderEditview, isAdd);
                    }
                });

                holderPrice.setText("￥" + doubleFormat(good.getGoods_price()));
                holderEditview.setNumber(good.getGoods_number());

                // 有活动标题时在商品名前加上高亮的【活动标题】
                if (TextUtils.isEmpty(good.act_title)) {
                    holderDesc.setText(good.getGoods_name());
                } else {
                    String prefix = "【" + good.act_title + "】";
                    String desc = prefix + good.getGoods_name();
                    // desc starts with prefix, so startIndex is 0 and prefix.length() is also the
                    // span end; for act_title "A" the span covers the 3 characters of "【A】". The
                    // span only recolours the prefix and suppresses the click highlight.
                    int startIndex = desc.indexOf(prefix);
                    SpannableString spannableString = new SpannableString(desc);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            avoidHintColor(widget);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#fe5400"));
                            ds.setUnderlineText(false);
                        }
                    }, startIndex, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holderDesc.setText(spannableString);
                }

                // The tax rate is shown only for taxed groups and goods whose is_virtual_goods is
                // "0"; INVISIBLE keeps the row layout the same when hidden.
                if (data.getShow_is_tax() == 1 && "0".equals(good.is_virtual_goods)) {
                    holderSize.setVisibility(View.VISIBLE);
                    holderSize.setText("税率:" + good.getGoods_rate() + "%");
                } else {
                    holderSize.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(good.getGoods_spec())) {
                    holderSpc.setVisibility(View.VISIBLE);
                    holderSpc.setText(good.getGoods_spec());
                } else {
                    holderSpc.setVisibility(View.GONE);
                }
                // Edit mode replaces the quantity editor with the delete button for each good.
                if (isEdit) {
                    holderDelete.setVisibility(View.VISIBLE);
                    holderEditview.setVisibility(View.GONE);
                } else {
                    holderDelete.setVisibility(View.GONE);
                    holderEditview.setVisibility(View.VISIBLE);
                }
                myHolder.linear_goods.addView(view_goods);
            }
            return convertview;
        }

        /**
         * Makes the highlight colour transparent so tapping the activity prefix does not leave a
         * coloured background.
         */
        private void avoidHintColor(View view) {
            if (view instanceof TextView) {
                ((TextView) view).setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
            }
        }

        // 选中商品的总件数是否正好为 1
        private boolean isOnlyOneGood(Cart_ListBean.Data data) {
            // Counts checked units, not goods: one good with quantity 2 gives 2, so the result is
            // false; exactly one unit selected gives true. doLimitLogic uses this to waive the
            // amount and weight limits for a single unit.
            boolean result = true;
            int count = 0;
            for (Cart_ListBean.Good good : data.getList()) {
                if (good.isChecked) {
                    count += good.getGoods_number();
                }
            }
            if (count != 1) {
                result = false;
            }
            return result;
        }

        /**
         * Evaluates four limits for one group and shows at most one message, in the order user
         * cumulative, amount, category count, weight. It reads totals stored earlier, so the group
         * must be recalculated before it runs.
         */
        private void doLimitLogic(Cart_ListBean.Data data, MyViewHolder myHolder) {
            boolean isLimitMoney = false;
            boolean isLimitNum = false;
            boolean isLimitWeight = false;
            boolean isLimitYearMoney = false;
            String limitMoneyStr = null;
            String limitNumStr = null;
            String limitWeightStr = null;
            String limitYearMoneyStr = null;

            //超过限额
            if (data.getShow_max_amount_limit() == 0) {
            } else if (data.getTotal_amount() + data.getShipfee() + data.getTotal_tax() >= data.getShow_max_amount_limit()) {
                // A limit of 0 means no amount cap. The check uses goods + shipping + tax and
                // triggers at equality: a cap of 2000 with 1900 + 20 + 100 = 2020 is over, unless
                // only one unit is selected.
                isLimitMoney = true;
                if (isOnlyOneGood(data)) {
                    isLimitMoney = false;
                }
                limitMoneyStr = "超过海关限额￥" + doubleFormat(data.getShow_max_amount_limit());
            }


            //超过限量
            if (data.show_cat_limit_number == null || data.show_cat_limit_number.size() <= 0) {

            }else {
                // For each category limit, counts checked units of goods with that cat_id and
                // stops counting that category once the limit is passed; with limit 2 and goods of
                // 1 and 2 units, the count reaches 3 and triggers. Each exceeding category
                // overwrites the message, so the last one in the list is shown.
                for (Cart_ListBean.CatLimitNum catLimitNum : data.show_cat_limit_number) {
                    int count = 0;
                    String catId = catLimitNum.cat_id;
                    for (Cart_ListBean.Good good : data.getList()) {
                        if (good.isChecked && catId.equals(good.getCat_id())) {
                            count+=good.getGoods_number();
                            if (count>catLimitNum.limit_number){
                                isLimitNum = true;
                                limitNumStr = catLimitNum.cat_name + "超过海关限量";
                                break;
                            }
                        }
                    }
                }
            }

            //超过限重
            if (data.getShow_max_weight_limit() == 0) {

            } else if (data.selectGoodsWeight > data.getShow_max_weight_limit()) {
                // Weight comes from selectGoodsWeight stored by FEE and must be strictly greater
                // than the cap; a single selected unit again waives it.
                isLimitWeight = true;
                if (isOnlyOneGood(data)) {
                    isLimitWeight = false;
                }
                limitWeightStr="超过限重";
            }


            //用户累计
            if (data.wms_user_limit == null || data.wms_user_limit.show_wms_user_limit != 1) {

            }else {
                // The cumulative user limit is flagged whenever show_wms_user_limit is 1 and at
                // least one good in the group is checked, with the server's message shown as is.
                boolean isHaveCheck = false;
                for (Cart_ListBean.Good good : data.getList()){
                    if (good.isChecked){
                        isHaveCheck = true;
                        break;
                    }
                }
                if (isHaveCheck){
                    isLimitYearMoney = true;
                    limitYearMoneyStr = data.wms_user_limit.wms_user_limit_msg;
                }
            }

            // The warning view is shown when any of the four limits applies and hidden otherwise.
            if (isLimitMoney || isLimitNum || isLimitWeight || isLimitYearMoney) {
                myHolder.limit.setBackgroundResource(R.drawable.btn_white);
                myHolder.limit.setVisibility(View.VISIBLE);
            }else{
                myHolder.limit.setVisibility(View.GONE);
            }

            // 按提示优先级显示：用户累计
            if(isLimitYearMoney){
                // Only one message fits, so the cumulative limit takes priority over the amount,
                // count and weight messages.
                myHolder.limit.setText(limitYearMoneyStr);
            }
            // 海关限额
            else if(isLimitMoney){
                myHolder.limit.setText(limitMoneyStr);
            }
            // 超过限量
            else if(isLimitNum){
                myHolder.limit.setText(limitNumStr);
            }
            // 超过限重
            else if(isLimitWeight){
                myHolder.limit.setText(limitWeightStr);
            }
        }
    }


    /**
     * Counts units of all goods, checked or not, and stores the sum as CART_NUM; two goods with
     * quantities 2 and 3 give 5.
     */
    private int get_Goods_Num() {
        int num = 0;
        for (Cart_ListBean.Data data : mListData) {
            for (Cart_ListBean.Good good : data.getList()) {
                num += good.getGoods_number();
            }
        }
        SharedPreferanceUtils.putInt(getActivity(), Constant.CART_NUM, num);
        return num;
    }

    /**
     * Sums the checked goods' amount and weight through the Arith helpers, and stores the weight
     * in the group for the weight limit. Shipping is the weight rounded up to whole units times
     * rate, or zero once a non-zero free_total is reached; with nothing checked the weight is 0
     * and so is the fee.
     */
    private double FEE(int free_total, double rate, Cart_ListBean.Data data) {
        double shipFee;
        double amount = 0;
        double weight = 0;
        for (Cart_ListBean.Good g : data.getList()) {
            if (g.isChecked) {
                amount = Arith.add(amount, Arith.mul(g.getGoods_number(), g.getGoods_price()));
                weight = Arith.add(weight, Arith.mul(g.getGoods_number(), g.getGoods_weight()));
            }
        }
        data.selectGoodsWeight = weight;

        // 未达到包邮金额时按向上取整的重量计算运费
        if (free_total != 0) {
            // Free shipping starts at equality: free_total 99 with an amount of 99 or more gives
            // 0, while free_total 0 means shipping is always charged.
            if (amount >= free_total) {
                shipFee = 0;
            } else {
                // Partial weight units count as whole ones: a weight of 1.2 with rate 10 becomes 2
                // × 10 = 20.
                int w = (int) Math.ceil(weight);
                shipFee = Arith.mul(w, rate);
            }
        } else {
            int w = (int) Math.ceil(weight);
            shipFee = Arith.mul(w, rate);
        }
        return shipFee;
    }

    /**
     * Tax for one good, called once per checked good; it recomputes the group's checked total on
     * each call so it can share the shipping fee by value. Groups whose is_tax is not 1 give 0.
     */
    private double TAX(double fee, int is_tax, Cart_ListBean.Good good, Cart_ListBean.Data data) {
        double taxVal;
        double count = 0;
        for (Cart_ListBean.Good g : data.getList()) {
            if (g.isChecked) {
                count = Arith.add(count, Arith.mul(g.getGoods_number(), g.getGoods_price()));
            }
        }
        // The good's share of shipping is its value over the group's checked total: fee 20, group
        // total 200 and a good of 50 × 2 = 100 get 20 × 100 / 200 = 10.
        if (is_tax == 1) {
            // 按金额比例分摊到该商品的运费
            double goodShipFee = Arith.divide(Arith.mul(Arith.mul(good.getGoods_price(), good.getGoods_number()), fee), count);
            // Goods with is_virtual_goods "1" are taxed as virtual_goods_rate per unit, with no
            // price or shipping share involved.
            if ("1".equals(good.is_virtual_goods)) {
                taxVal = Arith.mul(good.virtual_goods_rate, good.getGoods_number());
            } else {
                // Other goods are taxed on value plus their shipping share: with the numbers above
                // and goods_rate 0.1, (100 + 10) × 0.1 = 11.
                taxVal = Arith.mul(Arith.add(Arith.mul(good.getGoods_price(), good.getGoods_number()), goodShipFee), good.getGoods_rate());
            }
        } else {
            taxVal = 0;
        }
        return taxVal;
    }

    // 保留两位小数，第三位不为零时进位
    private double round(double n) {
        // Rounds up to two decimals by looking only at the third decimal; digits after that are
        // dropped first.
        double result;
        // The int cast truncates to thousandths, so 12.3419 becomes 12341 and anything beyond the
        // third decimal is lost.
        int num = (int) (n * 1000);
        if (num % 10 > 0) {
            // A non-zero thousandths digit bumps to the next hundredth: 12341 - 1 + 10 = 12350,
            // giving 12.35; 12340 stays 12.34.
            result = (float) (num - num % 10 + 10) / 1000;
        } else {
            result = (float) (num) / 1000;
        }
        return result;
    }

}
