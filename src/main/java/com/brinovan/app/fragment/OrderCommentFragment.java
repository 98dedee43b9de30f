package com.brinovan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.order.Order_CommentLisBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.youkas.activity.OrderCommentsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists goods that have no review yet, optionally for the single order in the order_sn argument.
 * Pages of SIZE items are appended to mList_Data, and the first request comes from loadData().
 */
public class OrderCommentFragment extends LazyFragment implements
        View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private OrderAdapter mAdapter;
    private View VIEW_NO_DATA;
    private String order_sn = "";
    private TextView VIEW_NO_DATA_TXT;
    private ImageView VIEW_NO_DATA_IMG;
    /**
     * The first page requested is 1, with 10 items per request.
     */
    private int PAGE = 1;
    private int SIZE = 10;
    /**
     * 列表数据源
     */
    private List<Order_CommentLisBean.Data> mList_Data = new ArrayList<Order_CommentLisBean.Data>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused. initView and the argument read run only on the
        // first call.
        if (rootView != null) {
            //缓存的rootView需要判断是否已经被加过parent
            //如果有parent需要从parent删除，要不然会发生这个的rootview已经有parent的错误
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frg_order_comment_list, container, false);
            initView(rootView);
            Bundle bundle = getArguments();
            if (bundle != null) {
                order_sn = bundle.getString("order_sn");
            }
            // getString can return null when the key is absent, so order_sn is normalised to ""
            // and the request always gets a non-null value.
            if(TextUtils.isEmpty(order_sn))order_sn="";
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        Http();
    }

    private void initView(View rootView) {
        mPullToRefreshView = (AbPullToRefreshView) rootView.findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        mPullToRefreshView.setLoadMoreEnable(true);
        mPullToRefreshView.setPullRefreshEnable(true);
        mListView = (ListView) rootView.findViewById(R.id.mListView);
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.evg));
        mAdapter = new OrderAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        VIEW_NO_DATA = rootView.findViewById(R.id.no_data);
        VIEW_NO_DATA_TXT = (TextView) rootView.findViewById(R.id.no_data_txt);
        VIEW_NO_DATA_IMG = (ImageView) rootView.findViewById(R.id.no_data_img);
        VIEW_NO_DATA_TXT.setText("暂无未评价商品");
        VIEW_NO_DATA_IMG.setImageResource(R.drawable.icon_no_order);
    }

    private Order_CommentLisBean.Data mOP_Data;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Asks for the next page. The response is appended to the rows already shown.
        PAGE++;
        Http();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The list is cleared and redrawn before the request, so the response replaces the old
        // rows instead of being appended after them.
        PAGE = 1;
        mList_Data.clear();
        mAdapter.notifyDataSetChanged();
        Http();
    }

    private void Http() {
        loading();
        HttpUtils.Order_Comment_List(mActivity, PAGE, SIZE, order_sn, new Response.Listener<Order_CommentLisBean>() {
            @Override
            public void onResponse(Order_CommentLisBean response) {
                destroyDialog();
                Log.e(TAG, response.toString());
                // Only a result of 1 changes the list; any other result steps a load-more page back.
                // The empty view follows the total list size, so an empty later page keeps the rows
                // already loaded.
                if (response.getResult() == 1) {
                    mList_Data.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                    mPullToRefreshView.onFooterLoadFinish();
                    mPullToRefreshView.onHeaderRefreshFinish();
                    if (mList_Data.size() == 0)
                        VIEW_NO_DATA.setVisibility(View.VISIBLE);
                    else VIEW_NO_DATA.setVisibility(View.GONE);
                } else {
                    if (PAGE > 1) {
                        PAGE--;
                    }
                    mPullToRefreshView.onFooterLoadFinish();
                    mPullToRefreshView.onHeaderRefreshFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                if (PAGE > 1) {
                    PAGE--;
                }
                mPullToRefreshView.onFooterLoadFinish();
                mPullToRefreshView.onHeaderRefreshFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 272 from the screen started at 578 removes mOP_Data, the row whose button
        // was tapped last. List.remove(Object) compares with equals and does nothing if the row is
        // no longer present.
        switch (resultCode) {
            case 272:
                mList_Data.remove(mOP_Data);
                mAdapter.notifyDataSetChanged();
                if (mList_Data.size() == 0)
                    VIEW_NO_DATA.setVisibility(View.VISIBLE);
                else VIEW_NO_DATA.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 订单列表适配器
     */
    public class OrderAdapter extends BaseAdapter {

        private Context mContext;

        public OrderAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mList_Data.size();
        }

        /**
         * getItem returns null and getItemId returns 0. Rows read mList_Data directly by position,
         * and the item click listener does nothing.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_comment_list, null);
                holder = new ViewHolder();
                holder.txt = (TextView) convertView.findViewById(R.id.item_orderComment_txt);
                holder.img = (ImageView) convertView.findViewById(R.id.item_orderComment_img);
                holder.btn = (Button) convertView.findViewById(R.id.item_orderComment_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Without virtual_name only the goods name is shown. Otherwise the prefix is coloured
            // #fe5400: virtual_name "A" and goods "B" display "A | B", with "A | " coloured.
            if(TextUtils.isEmpty(mList_Data.get(position).virtual_name))
                holder.txt.setText(mList_Data.get(position).getGoods_name());
            else
            holder.txt.setText(Html.fromHtml("<font color=\"#fe5400\">"+mList_Data.get(position).virtual_name+" | "+"</font>"+mList_Data.get(position).getGoods_name()));
            BrinovanApplication.imageLoader.displayImage(mList_Data.get(position).getGoods_thumb(),
                    holder.img, BrinovanApplication.options);
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, OrderCommentsActivity.class);
                    // Remembers which row was opened so onActivityResult can remove it. The
                    // fragment's own startActivityForResult sends the result back to this
                    // fragment.
                    mOP_Data = mList_Data.get(position);
                    intent.putExtra("order_sn", mOP_Data.getOrder_sn());
                    intent.putExtra("goods_id", mOP_Data.getGoods_id());
                    intent.putExtra("goods_name", mOP_Data.getGoods_name());
                    intent.putExtra("goods_img", mOP_Data.getGoods_thumb());
                    intent.putExtra("goods_product_id",mOP_Data.product_id);
                    startActivityForResult(intent, 256);
                }
            });
            return convertView;

        }

        private class ViewHolder {
            TextView txt;
            ImageView img;
            Button btn;
        }
    }
}
