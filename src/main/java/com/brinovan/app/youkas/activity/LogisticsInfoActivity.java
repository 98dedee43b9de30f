/*
 * Shows the tracking history of one order, whose order_sn arrives as an intent extra. onCreate
 * builds the views, then requests the logistics data. Only a reply with result 1 is kept in mBean;
 * the header texts are then set and the outer list refreshes. Each outer row is one tracking entry
 * with its own nested ListView of events, fed by a MySecondAdapter and stretched so all events
 * show at full height. While mBean is null, as before the reply or after a failure, the outer list
 * is empty because its count is 0.
 */
package com.brinovan.app.youkas.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.bean.order.Order_LogisBean;
import com.brinovan.app.http.HttpUtils;

import java.util.List;

public class LogisticsInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order number from the "order_sn" extra, sent unchanged to the logistics request.
     */
    private String order_sn;

    private TextView mTxt_name, mTxt_sn;

    private ListView mListView;

    private ImageView mImg_logo;

    private MyAdapter mAdapter;

    /**
     * Last successful reply; null until one arrives. MyAdapter reads its count and rows from it.
     */
    private Order_LogisBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logisitics);
        findViewById(R.id.back).setOnClickListener(this);
        order_sn = getIntent().getStringExtra("order_sn");

        initView();
        http();
    }

    private void initView() {

        mTxt_name = (TextView) findViewById(R.id.logistics_name);
        mTxt_sn = (TextView) findViewById(R.id.logistics_sn);
        mImg_logo = (ImageView) findViewById(R.id.logistics_logo);
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        // Listener with an empty body, so tapping a row does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }

    private void UpdateView() {

        // The header shows the top-level tracking name and number; each row shows its own name and
        // number from list_data.
        mTxt_name.setText(mBean.getData().getTracking_name());
        mTxt_sn.setText("物流号:" + mBean.getData().getTracking_nb());
        mAdapter.notifyDataSetChanged();
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows while mBean is null, so getView only runs once data has been stored.
            return mBean != null ? mBean.getData().getList_data().size() : 0;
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated against the parent with attachToRoot false, so the row keeps its layout
                // params while the ListView attaches it.
                convertView = getLayoutInflater().inflate(R.layout.item_track_list, viewGroup, false);
                holder.listView = (ListView) convertView.findViewById(R.id.mListView_list);
                holder.name = (TextView) convertView.findViewById(R.id.logistics_name);
                holder.number = (TextView) convertView.findViewById(R.id.logistics_sn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Order_LogisBean.TrackingList trackingLists = mBean.getData().getList_data().get(i);
            holder.name.setText(trackingLists.getTracking_name());
            holder.number.setText(trackingLists.getTracking_nb());
            // A new inner adapter is set on every bind, so a recycled row's nested list always
            // shows the events of its current position.
            MySecondAdapter adapter = new MySecondAdapter(trackingLists.getLogises());
            holder.listView.setAdapter(adapter);
            // Must follow setAdapter, since the height is computed from the adapter just set.
            setListViewHeightBasedOnChildren(holder.listView);
            return convertView;
        }

        private class ViewHolder {
            ListView listView;
            TextView name;
            TextView number;
        }
    }

    /**
     * 第二个Adapter （物流追踪列表的，列表）
     */
    public class MySecondAdapter extends BaseAdapter {

        private List<Order_LogisBean.Logis> list;

        public MySecondAdapter(List<Order_LogisBean.Logis> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null event list gives an empty nested list instead of failing.
            return list != null ? list.size() : 0;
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_logistics, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.item_logistics_img);
                holder.msg = (TextView) convertView.findViewById(R.id.item_logistics_txt_msg);
                holder.time = (TextView) convertView.findViewById(R.id.item_logistics_txt_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Order_LogisBean.Logis bean = list.get(i);
            // Only the message and time are filled for each event.
            holder.msg.setText(bean.getTrack_info());
            holder.time.setText(bean.getTime());
            return convertView;
        }

        private class ViewHolder {

            ImageView img;
            TextView msg;
            TextView time;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
              finish();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog closes on success and error alike; a reply with a result other than 1 leaves
     * mBean and the screen unchanged.
     */
    private void http() {
        loading();
        HttpUtils.Order_Logis(this, order_sn, new Response.Listener<Order_LogisBean>() {
            @Override
            public void onResponse(Order_LogisBean bean) {
                destroyDialog();
                if (bean.getResult() == 1) {
                    mBean = bean;
                    UpdateView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
            }
        });
    }


    /**
     * Sums every child's natural height and adds one divider between each pair; three events of
     * 120 px with a 2 px divider give 3*120 + 2*2 = 364 px. A list without an adapter is left as
     * is.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A zero MeasureSpec is UNSPECIFIED mode, so each item reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps an empty list at height 0 rather than subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount()-1));

        listView.setLayoutParams(params);
    }
}
