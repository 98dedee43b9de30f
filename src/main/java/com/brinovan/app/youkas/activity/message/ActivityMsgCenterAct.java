/*
 * Shows the messages of one category, picked by the int extra mMessageType, which defaults to 1
 * when absent. The values 1, 3 and 4 choose the title, the list adapter and where a tapped row
 * leads. initData fetches the list for the current PAGE and type with getMessageCenterSubList,
 * hands the data to the adapter and toggles an empty-state view. Pull-down refresh calls initData
 * again, and footer loading is switched off in initView. onCreate must read mMessageType before
 * initView, and initView must run before initData, because the response callbacks use the views
 * and the adapter that initView creates.
 */
package com.brinovan.app.youkas.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.MessageSubAdapter;
import com.brinovan.app.adapter.WealthMessageAdapter;
import com.brinovan.app.bean.message.MessageSubData;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.BaseActivity;
import com.brinovan.app.youkas.activity.OrderDetailActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.YHQActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityMsgCenterAct extends BaseActivity implements
        View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private AbPullToRefreshView mPullToRefreshView;

    private RelativeLayout wrap_hideview;

    private ListView mListView;

    /**
     * Holds a MessageSubAdapter for type 4 and a WealthMessageAdapter for any other type, chosen
     * in initView. The click handler casts it back to match that choice.
     */
    private CommonAdapter mActMsgCenterAda;

    private List<MessageSubData.Data> mActMsgCenterDatas = new ArrayList<MessageSubData.Data>();

    /**
     * One-based page number sent with each request; only onFooterLoad raises it.
     */
    private int PAGE = 1;

    private int PAGE_ALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_layout);
        mMessageType = getIntent().getIntExtra("mMessageType", 1);
        initView();
        initData();
    }

    /**
     * 数据
     */
    private void initData() {
        loading();
        HttpUtils.getMessageCenterSubList(this, PAGE, mMessageType,
                new Response.Listener<MessageSubData>() {
                    @Override
                    public void onResponse(MessageSubData response) {
                        // Both pull indicators are stopped on every reply, whichever gesture
                        // started the load, so neither keeps spinning.
                        mPullToRefreshView.onFooterLoadFinish();
                        mPullToRefreshView.onHeaderRefreshFinish();
                        destroyDialog();
                        // When the result is not 1, nothing changes and no message is shown, so
                        // the previous list stays.
                        if (response.getResult() == 1) {
                            mActMsgCenterDatas = response.data;
                            // An empty result shows the no-data view and clears the adapter.
                            if (Util.isEmpty(mActMsgCenterDatas)) {
                                NO_DATA.setVisibility(View.VISIBLE);
                                mActMsgCenterAda.setList(new ArrayList<MessageSubData.Data>());
                            } else {
                                NO_DATA.setVisibility(View.GONE);
                                mActMsgCenterAda.setList(mActMsgCenterDatas);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPullToRefreshView.onFooterLoadFinish();
                        mPullToRefreshView.onHeaderRefreshFinish();
                        destroyDialog();
                        // Only a ParseError carries text to show. Other failures end silently once
                        // the indicators and the dialog are closed.
                        if (error instanceof ParseError) {
                            ToastUtil
                                    .showText(ActivityMsgCenterAct.this,
                                            ((ParseError) error).errorInfo);
                        }
                    }
                });
    }

    private View NO_DATA;

    private ImageView NO_DATA_img;

    private TextView NO_DATA_txt;

    private int mMessageType;

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        // Types other than 1, 3 and 4 keep the layout's own title.
        if (mMessageType == 1) {
            titleTv.setText("订单消息");
        } else if (mMessageType == 3) {
            titleTv.setText("系统消息");
        } else if (mMessageType == 4) {
            titleTv.setText("优惠促销");
        }
        findViewById(R.id.back).setOnClickListener(this);
        mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);

        wrap_hideview = (RelativeLayout) findViewById(R.id.wrap_hideview);

        mListView = (ListView) findViewById(R.id.mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Subtracting the header views turns a ListView position into an adapter index.
                // With one header, position 1 would map to item 0, and a tap on the header would
                // give -1, which the range check drops.
                int headerCount = ((ListView) parent).getHeaderViewsCount();
                int realPosition = position - headerCount;
                if (realPosition >= 0
                        && realPosition < mActMsgCenterAda.getCount()) {
                    // Type 1 opens the order behind the tapped message by its order_sn. Type 3
                    // ignores the row and opens YHQActivity. Type 4 opens the message's ext value
                    // in a web view. A tap on any other type does nothing.
                    if (mMessageType == 1) {
                        MessageSubData.Data msgData = ((WealthMessageAdapter) mActMsgCenterAda)
                                .getItem(realPosition);
                        Intent intent = new Intent(ActivityMsgCenterAct.this,
                                OrderDetailActivity.class);
                        intent.putExtra("order_sn", msgData.order_sn);
                        startActivity(intent);
                    } else if (mMessageType == 3) {
                        Intent intent = new Intent(ActivityMsgCenterAct.this,
                                YHQActivity.class);
                        startActivity(intent);
                    } else if (mMessageType == 4) {
                        MessageSubData.Data msgData = ((MessageSubAdapter) mActMsgCenterAda)
                                .getItem(realPosition);
                        Intent urlIntent = new Intent(ActivityMsgCenterAct.this,
                                WebViewActivity.class);
                        urlIntent.putExtra("url", msgData.ext);
                        startActivity(urlIntent);
                    }
                }
            }
        });

        NO_DATA = findViewById(R.id.no_data);
        NO_DATA_img = (ImageView) findViewById(R.id.no_data_img);
        NO_DATA_txt = (TextView) findViewById(R.id.no_data_txt);

        NO_DATA_img.setImageResource(R.drawable.icon_no_message);
        NO_DATA_txt.setText("暂无消息");

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        // Load-more is disabled, so onFooterLoad runs only if this is turned back on; pull-down
        // refresh stays available.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setPullRefreshEnable(true);

        // The adapter must match the cast in the click handler, which reads type 4 rows through
        // MessageSubAdapter and type 1 rows through WealthMessageAdapter.
        if (mMessageType == 4) {
            mActMsgCenterAda = new MessageSubAdapter(this,
                    R.layout.item_activity_message_layout);
        } else {
            mActMsgCenterAda = new WealthMessageAdapter(this,
                    R.layout.item_wealth_message_layout, mMessageType);
        }
        mListView.setAdapter(mActMsgCenterAda);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Refresh reuses the current PAGE rather than resetting it.
        initData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // PAGE is raised before the request so that initData asks for the next page; from page 1,
        // for example, the request carries 2.
        PAGE = PAGE + 1;
        initData();
    }
}
