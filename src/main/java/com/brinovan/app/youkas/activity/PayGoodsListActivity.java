/*
 * Shows the goods of an order being paid for, grouped first by warehouse and then by sub-order,
 * from a list handed over in the launching intent. initView copies that list into mList_Data once,
 * and OrderAdapter renders one row per warehouse group. Each row holds one inflated block per
 * sub-order, with weight, tax and amount, plus a nested MyListView that MyAdapter fills with the
 * goods lines. The pull-to-refresh gestures only end their own animation, so the shown data never
 * changes after creation.
 */
package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.order.Order_JieSuanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the header-refresh and footer-load listeners only so that pull gestures can be ended;
 * neither callback fetches data.
 */
public class PayGoodsListActivity extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private OrderAdapter mAdapter;
    private ListView mListView;
    private AbPullToRefreshView mPullToRefreshView;
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("商品清单");
        initView();
    }

    /**
     * Only initView adds to this list, so it holds exactly what the intent delivered; both
     * getCount and getView in OrderAdapter read it by position.
     */
    private List<Order_JieSuanBean.List_1> mList_Data = new ArrayList<>();

    private void initView() {
        // Precondition: the launching intent must carry a Serializable list of
        // Order_JieSuanBean.List_1 under "goods". With no extras, getExtras() returns null and
        // this line throws; a wrong element type would only fail later, when the adapter reads an
        // element.
        mList_Data.addAll((List<Order_JieSuanBean.List_1>) getIntent().getExtras().getSerializable("goods"));
        mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        // Both pull directions are enabled, but onHeaderRefresh and onFooterLoad finish at once,
        // so the user sees a pull with no reload.
        mPullToRefreshView.setLoadMoreEnable(true);
        mPullToRefreshView.setPullRefreshEnable(true);
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));
        mAdapter = new OrderAdapter(this);
        mListView.setAdapter(mAdapter);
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

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ends the footer animation at once; without this call the load indicator would stay
        // shown, since nothing else finishes it.
        mPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        mPullToRefreshView.onHeaderRefreshFinish();
    }

    /**
     * One list row per warehouse group in mList_Data; the row count follows that list's size.
     */
    public class OrderAdapter extends BaseAdapter {
        private Context mContext;

        public OrderAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList_Data.size();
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
        public View getView(final int position, View contentView, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            ViewHolder viewHolder;
            if (contentView == null) {
                contentView = layoutInflater.inflate(
                        R.layout.item_pay_goods_list, null);
                viewHolder = new ViewHolder();
                viewHolder.stock = (TextView) contentView.findViewById(R.id.item_payGoods_stock);
                viewHolder.time = (TextView) contentView.findViewById(R.id.item_payGoods_time);
                viewHolder.linear = (LinearLayout) contentView.findViewById(R.id.item_payGoods_linear);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            // A recycled row still holds the blocks of the group it last showed; without clearing
            // them, the new blocks would be added after the old ones.
            viewHolder.linear.removeAllViews();
            // Adds one include_pay_order_sub block per sub-order. For example, a group whose
            // getList() has 2 entries gets 2 blocks, each with its own totals and its own goods
            // list.
            for (int i = 0; i < mList_Data.get(position).getList().size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.include_pay_order_sub, null);
                MyListView listView = (MyListView) view.findViewById(R.id.item_payGoods_list);
                TextView weight = (TextView) view.findViewById(R.id.item_payGoods_weight);
                TextView tax = (TextView) view.findViewById(R.id.item_payGoods_tax);
                TextView amount = (TextView) view.findViewById(R.id.item_payGoods_amount);
                weight.setText("重量：" + mList_Data.get(position).getList().get(i).getTotal_info().getOrder_weight() + "g");
                tax.setText("税费：￥" + mList_Data.get(position).getList().get(i).getTotal_info().getTotal_tax());
                amount.setText("商品金额：￥" + mList_Data.get(position).getList().get(i).getTotal_info().getOrder_total());
                List<Order_JieSuanBean.Good> list_orderGoods = mList_Data.get(position).getList().get(i).getGoods_list();
                // Each block gets a new MyAdapter over that sub-order's goods list, so the nested
                // list shows exactly those goods.
                listView.setAdapter(new MyAdapter(list_orderGoods));
                viewHolder.linear.addView(view);
            }
            viewHolder.stock.setText(mList_Data.get(position).getWms_name());
            viewHolder.time.setText(mList_Data.get(position).getWms_remark());
            return contentView;
        }

        private class ViewHolder {
            LinearLayout linear;
            TextView stock;
            TextView time;
        }

    }

    /**
     * Adapter for the goods of one sub-order; it keeps the list reference it is given and reads it
     * by position.
     */
    private class MyAdapter extends BaseAdapter {

        List<Order_JieSuanBean.Good> mList;

        public MyAdapter(List<Order_JieSuanBean.Good> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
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
            // Inflates through the enclosing activity's inherited mContext field, not through a
            // context passed to this adapter.
            LayoutInflater layoutInflater = LayoutInflater.from(PayGoodsListActivity.this.mContext);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_order_detail_goods, null);
                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.img);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.txt_goodsName);
                viewHolder.num = (TextView) convertView
                        .findViewById(R.id.txt_goodsNum);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.txt_goodsPrice);
                viewHolder.holderSpc = (TextView) convertView
                        .findViewById(R.id.item_cart_spc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Passes the thumbnail URL to the application-wide imageLoader with the shared display
            // options, targeting this row's ImageView.
            BrinovanApplication.imageLoader
                    .displayImage(mList.get(position).getGoods_thumb(), viewHolder.img,
                            BrinovanApplication.options);
            String virtual_name = mList.get(position).virtual_name;
            // Without a virtual_name, only the goods name is shown. Otherwise the text is built as
            // HTML, so virtual_name "A" and goods name "B" give "A | B", with "A | " in the given
            // font color.
            if (TextUtils.isEmpty(virtual_name)) {
                viewHolder.name.setText(mList.get(position).getGoods_name());
            } else {
                viewHolder.name.setText(Html.fromHtml("<font color=\"#fe5400\">" + virtual_name + " | </font>" + mList.get(position).getGoods_name()));
            }
            viewHolder.num.setText("x"
                    + mList.get(position).getGoods_number());
            viewHolder.price.setText(mList.get(position).getGoods_price());
            // Visibility is set in both branches because a recycled row may still have the spec
            // view hidden from an earlier item with no spec.
            if (TextUtils.isEmpty(mList.get(position).goods_spec)) {
                viewHolder.holderSpc.setVisibility(View.GONE);
            } else {
                viewHolder.holderSpc.setVisibility(View.VISIBLE);
                viewHolder.holderSpc.setText("规格:" + mList.get(position).goods_spec);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView holderSpc;
            ImageView img;
            TextView name;
            TextView num;
            TextView price;

        }
    }

}
