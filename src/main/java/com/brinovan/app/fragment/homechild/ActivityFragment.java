/*
 * Shows the home-page ad list as a ListView of images, each scaled to the screen width, loaded by
 * HttpUtils.mainAds and opening its link in WebViewActivity when tapped. onCreate takes the shared
 * Volley queue, registers the refresh receiver and reads the screen width. onCreateView builds the
 * list and makes the first request through initData. initData, whether called there or by the
 * refresh receiver, empties mActivityList and then fills it from a response whose result is 1.
 * After that the adapter is notified and setListViewHeight resizes the ListView so all rows fit
 * without it scrolling on its own.
 */
package com.brinovan.app.fragment.homechild;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joooonho.SelectableRoundedImageView;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.main.ActivityBean;
import com.brinovan.app.broadcast.MainRefreshReceiver;
import com.brinovan.app.fragment.BaseFragment;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.volleyutil.VolleyUtils;
import com.brinovan.app.youkas.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListview;
    /**
     * Null until a successful response and again at the start of each reload; the adapter reads
     * null as zero rows.
     */
    private List<ActivityBean.Data> mActivityList;
    private RecommendAdapter mAdapter;
    private static final int SUCCESS = 1;
    private RequestQueue mRequestQueue;

    /**
     * Pixel width of the default display, read once in onCreate; getView derives each image height
     * from it.
     */
    private int mScreenWidth;

    private MainRefreshReceiver   mReceiver;

    private static String url;
    private String flag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = VolleyUtils.getInstance(getActivity()).getmRequestQueue();

        // Any "com.brinovan.app.MAINREFRESH" broadcast fetches the list again. The receiver is
        // registered on the host activity here and must stay paired with the unregister in
        // onDestroy.
        mReceiver = new MainRefreshReceiver(new MainRefreshReceiver.OnReceiveListener() {
            @Override
            public void OnReceiveMsg() {
                initData();
            }
        });

        IntentFilter filter = new IntentFilter("com.brinovan.app.MAINREFRESH");
        getActivity().registerReceiver(mReceiver,filter);

        mScreenWidth = BrinovanApplication.mWm.getDefaultDisplay().getWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootview = inflater.inflate(R.layout.fragment_listview, null);
        mListview = (ListView)mRootview.findViewById(R.id.hotsale_listview);
        mAdapter = new RecommendAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setFocusable(false);
        mListview.setOnItemClickListener(this);

        // Runs before any data has arrived; the success callback calls it again once rows exist.
        setListViewHeight(mListview);

        initData();
        return mRootview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Holds the image view of one row and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        private SelectableRoundedImageView pic;
    }

    /**
     * Empties the list and notifies the adapter first, so the old ads disappear while the request
     * runs; the loading dialog opened here is closed in both the success and the error callback.
     */
    private void initData() {
        loading();
        //首页广告
        mActivityList = null;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        HttpUtils.mainAds(getActivity(), new Response.Listener<ActivityBean>(){
            @Override
            public void onResponse(ActivityBean response) {
                destroyDialog();
                // Only result 1 (SUCCESS) replaces the data; any other result leaves the list null
                // and the view empty.
                if(response.getResult() == SUCCESS){
                    mActivityList = new ArrayList<>();
                    mActivityList = response.getData();
                    mAdapter.notifyDataSetChanged();
                    // Runs after the notify so the measured height counts the new rows.
                    setListViewHeight(mListview);

                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
            }
        });
    }


    /**
     * 活动列表adapter
     */
    private class RecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning 0 while the list is null lets the ListView draw empty during a reload
            // instead of reading a null list.
            return mActivityList != null ?  mActivityList.size() : 0;
        }

        @Override
        public ActivityBean.Data getItem(int i) {
            return mActivityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder ;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),R.layout.item_recommend_goods,null);
                holder.pic = (SelectableRoundedImageView)convertView.findViewById(R.id.activity_pic);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            //按640*300的比例去设置item的高度
            float height = mScreenWidth * 300 / 640;
            LogUtils.d("活动item的高度："+mScreenWidth);
            LogUtils.d("活动item的高度："+height);
            ViewGroup.LayoutParams lp =  holder.pic.getLayoutParams();
            lp.height = (int) height;
            holder.pic.setLayoutParams(lp);

            ActivityBean.Data data = mActivityList.get(i);
            BrinovanApplication.imageLoader.displayImage(data.getImg(), holder.pic);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(),WebViewActivity.class);
        // The position indexes the same list the adapter draws from, and that item's url reaches
        // WebViewActivity under the key "url".
        i.putExtra("url",mActivityList.get(position).getUrl());
        startActivity(i);
    }

    /**
     * 根据所有子项的高度设置ListView的高度
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the ListView keeps its current
        // height.
        if (listAdapter == null) {
            return;
        }
        // Builds a fresh view for each row, measures it with measure(0, 0) (UNSPECIFIED in both
        // directions), sums the heights and adds one divider between each pair of rows. For
        // example, three rows of 506 with a 2-pixel divider give 1518 + 2 * 2 = 1522.
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i <len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem =  listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight +=  listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

}
