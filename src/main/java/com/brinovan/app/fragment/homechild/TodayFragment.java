/*
 * Shows a list of limited-time sale goods; each row has an image, a name, a promotional price, a
 * struck-through market price, a countdown and a buy button. initData fetches the list through
 * HttpUtils.Main_LimitSale, stores it in dataList and posts SUCCESS to mHandler. mHandler then
 * refreshes the adapter and resizes the ListView to the summed height of its rows. The list is
 * fetched again when the view is created, when a "com.brinovan.app.MAINREFRESH" broadcast arrives,
 * and when any row's countdown ends; the receiver is held from onCreate to onDestroy.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.TimeCountView;
import com.brinovan.app.bean.main.LimitBean;
import com.brinovan.app.broadcast.MainRefreshReceiver;
import com.brinovan.app.fragment.BaseFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TodayFragment extends BaseFragment {

    private ListView mListview;
    private SaleAdapter saleAdapter;
    private static final int SUCCESS = 1;
    /**
     * Replaced as a whole by each successful response and null until the first one, which getCount
     * treats as zero rows.
     */
    private List<LimitBean.Data> dataList;
    private MainRefreshReceiver mReceiver;

    /**
     * Bound to the looper of the thread that builds the fragment, and it only acts on SUCCESS,
     * which is sent right after dataList is replaced.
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
                    // The adapter is notified first so it reports the new count, and only then is
                    // every row measured, so the list's fixed height matches the new content.
                    saleAdapter.notifyDataSetChanged();
                    setListViewHeight(mListview);

                    break;

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A refresh broadcast reruns the same request as the initial load, so the list and its
        // countdowns are rebuilt from the server's reply.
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

        // On first creation dataList is still null here, so this sizes an empty list, and the real
        // height is set once SUCCESS is handled.
        setListViewHeight(mListview);
        initData();
        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("TodayFragment--onSonDestroyViewtop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // registered once in onCreate, so released once here
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Shows the loading dialog, then requests the sale list, and both callbacks close the dialog.
     * Only a result code of 1 replaces dataList and triggers a redraw, so any other result or a
     * network error leaves the current rows on screen.
     */
    private void initData() {
        loading();

        HttpUtils.Main_LimitSale(getActivity(), new Response.Listener<LimitBean>() {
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


    /**
     * Binds dataList to rows, keeping a LimitedViewHolder as each row's tag so findViewById runs
     * only when a row is first inflated.
     */
    private class SaleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public LimitBean.Data getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id points to a different item after a reload reorders
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup) {
            final LimitedViewHolder holder;
            if (convertview == null) {
                holder = new LimitedViewHolder();
                convertview = View.inflate(getActivity(), R.layout.item_onsale_goods, null);
                holder.goodsPic = (ImageView) convertview.findViewById(R.id.onsale_goods_pic);
                holder.goodsinfo = (TextView) convertview.findViewById(R.id.item_onsale_tv_introduce);
                holder.shopprice = (TextView) convertview.findViewById(R.id.onsale_goods_promot_price);
                holder.marketprice = (TextView) convertview.findViewById(R.id.item_onsale_tv_oldprice);
                // This runs only for newly inflated rows, and the flag stays on the paint when the
                // row is recycled for another item.
                holder.marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰;
                holder.timeCountView = (TimeCountView) convertview.findViewById(R.id.time_count);
                holder.buy = (Button) convertview.findViewById(R.id.item_onsale_bt_buy);


                convertview.setTag(holder);

            } else {
                holder = (LimitedViewHolder) convertview.getTag();
            }

            final LimitBean.Data data = dataList.get(position);
            requestManager.load(data.getGoods_thumb()).into(holder.goodsPic);
            holder.goodsinfo.setText(data.getGoods_name());
            holder.shopprice.setText("¥" + data.getPromote_price());
            holder.marketprice.setText("¥" + data.getMarket_price());

            // The remaining time arrives as a count of seconds, and Util.formatSecond turns it
            // into the string the countdown view starts from. Each bind, including on a recycled
            // row, calls initTime again with the current item's value.
            int originRestTime = data.getResttime_stamp();
            String restTime = Util.formatSecond(originRestTime);

            holder.timeCountView.initTime(getActivity(), restTime);
            holder.timeCountView.setOnTimeOverListener(new TiemOverListener());


            // One intent is built per bind and carries the goods id; the buy button and the whole
            // row both open the detail screen with request code 256.
            final Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra(Constant.GOODS_ID, data.getGoods_id());

            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startActivityForResult(intent, 256);
                }
            });

            // This is the same view as holder.goodsinfo, found again by id; it is marked selected
            // just before the detail screen opens.
            final TextView tv_introduce = (TextView) convertview.findViewById(R.id.item_onsale_tv_introduce);
            convertview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_introduce.setSelected(true);
                    startActivityForResult(intent, 256);
                }
            });


            return convertview;
        }


        /**
         * When any row's countdown reaches its end, the whole list is requested again, with the
         * loading dialog shown while it loads.
         */
        private class TiemOverListener implements TimeCountView.OnTimeOverListener {

            @Override
            public void onTimeOver() {

                LogUtils.d(TAG, "时间到~~~~~~~~~~~~~~~~~~");
                initData();
            }
        }

        private class LimitedViewHolder {
            private ImageView goodsPic;
            private TextView goodsinfo;
            private TextView shopprice;
            private TextView marketprice;
            private TimeCountView timeCountView;
            private Button buy;

        }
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
            // Each row is built fresh with no recycled view, so measuring also binds data, starts
            // image loads and initializes a countdown for every item.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 200px with a 2px divider give 600 + 2 × 2 =
        // 604px.
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


}
