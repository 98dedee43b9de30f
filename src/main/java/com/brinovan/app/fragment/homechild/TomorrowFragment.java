/*
 * Shows the upcoming sale goods with an image, a name, a promotional price and a struck-through
 * market price, and tapping a row opens the goods detail screen. initData requests the list
 * through HttpUtils.Main_Tomorrow, stores it in dataList and posts SUCCESS. mHandler then
 * refreshes the adapter and sets the ListView height to the sum of its rows. The list reloads when
 * the view is created and on each "com.brinovan.app.MAINREFRESH" broadcast, through a receiver
 * held from onCreate to onDestroy.
 */
package com.brinovan.app.fragment.homechild;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.main.LimitBean;
import com.brinovan.app.broadcast.MainRefreshReceiver;
import com.brinovan.app.fragment.BaseFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Tomorrow
 */
public class TomorrowFragment extends BaseFragment {


    private ListView mListview;
    private SaleAdapter saleAdapter;
    private static final int SUCCESS = 1;
    /**
     * Null until the first successful response, and getCount reports zero rows while it is null.
     */
    private List<LimitBean.Data> dataList;

    private MainRefreshReceiver mReceiver;

    /**
     * Bound to the looper of the thread that builds the fragment, and it only acts on SUCCESS,
     * which follows a replacement of dataList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // A reply after the fragment left its activity changes nothing on screen.
                    if (getActivity() == null) {
                        break;
                    }
                    // The adapter is refreshed before measuring so the computed height covers the
                    // new rows.
                    saleAdapter.notifyDataSetChanged();
                    setListViewHeight(mListview);

                    break;

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A refresh broadcast reruns the same request as the first load.
        mReceiver = new MainRefreshReceiver(new MainRefreshReceiver.OnReceiveListener() {
            @Override
            public void OnReceiveMsg() {
                initData();
            }
        });

        IntentFilter filter = new IntentFilter("com.brinovan.app.MAINREFRESH");
        getActivity().registerReceiver(mReceiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_listview, null);
        mListview = (ListView) mRootView.findViewById(R.id.hotsale_listview);
        saleAdapter = new SaleAdapter();
        mListview.setAdapter(saleAdapter);
        mListview.setFocusable(false);

        // Sized before any data arrives; the height is computed again once the response is
        // handled.
        setListViewHeight(mListview);
        initData();
        return mRootView;
    }

    /**
     * Only a result code of 1 replaces dataList and redraws; other results and network errors just
     * close the loading dialog and keep the current rows.
     */
    private void initData() {
        loading();
        HttpUtils.Main_Tomorrow(getActivity(), new Response.Listener<LimitBean>() {
            @Override
            public void onResponse(LimitBean bean) {

                destroyDialog();
                if (bean.getResult() == 1) {
                    dataList = new ArrayList<LimitBean.Data>();
                    dataList = bean.getData();
                    mHandler.sendEmptyMessage(SUCCESS);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate, and an activity must still be attached when
        // this runs.
        getActivity().unregisterReceiver(mReceiver);

    }

    /**
     * Binds dataList to rows, keeping a PreViewHolder as each row's tag so recycled rows skip the
     * view lookups.
     */
    private class SaleAdapter extends BaseAdapter {

        @Override
        public int getCount() {


            return dataList != null ? dataList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            PreViewHolder holder;
            if (convertView == null) {
                holder = new PreViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_tomorrow_goods, null);
                holder.goodsPic = (ImageView) convertView.findViewById(R.id.item_tom_iv_pic);
                holder.goodsinfo = (TextView) convertView.findViewById(R.id.item_tom_tv_introduce);
                holder.shopprice = (TextView) convertView.findViewById(R.id.item_tom_tv_now_price);
                holder.marketprice = (TextView) convertView.findViewById(R.id.item_tom_tv_old_price);

                convertView.setTag(holder);
            } else {
                holder = (PreViewHolder) convertView.getTag();
            }
            // Set on every bind, including on recycled rows, so the market price is always drawn
            // struck through.
            holder.marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰;

            LimitBean.Data data = dataList.get(position);

            requestManager.load(data.getGoods_thumb()).into(holder.goodsPic);
            holder.goodsinfo.setText(data.getGoods_name());

            holder.shopprice.setText("¥" + data.getPromote_price());//  商店的
            holder.marketprice.setText("¥" + data.getMarket_price());//市场的


            // The goods id travels in the intent, and the detail screen is started with request
            // code 256.
            final Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra(Constant.GOODS_ID, data.getGoods_id());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(intent, 256);

                }
            });

            return convertView;
        }


    }

    /**
     * Holds the four child views of an upcoming-sale row, looked up once when the row is inflated.
     */
    class PreViewHolder {
        private ImageView goodsPic;
        private TextView goodsinfo;
        private TextView shopprice;
        private TextView marketprice;

    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built fresh with no recycled view, so measuring also binds data and
            // starts an image load for every item.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 2 rows of 150px with a 1px divider give 300 + 1 × 1 =
        // 301px.
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

}
