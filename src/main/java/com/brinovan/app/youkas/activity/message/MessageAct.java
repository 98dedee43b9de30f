/*
 * Lists message categories from getMessageCenterList and reloads them on every onResume, so
 * returning from a category shows the current list. Tapping a row reports its category through
 * updateMsgNum with page 0 and opens ActivityMsgCenterAct with the row's msg_type as mMessageType.
 * Pull-down refresh reloads after a one-second delay, and load-more is disabled. Leaving through
 * the back button or the system back key returns result 0x0110.
 */
package com.brinovan.app.youkas.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.adapter.MessageAdapter;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.message.Message_Data;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageAct extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private AbPullToRefreshView mPullToRefreshView;

    private RelativeLayout wrap_hideview;

    private ListView mListView;

    private MessageAdapter mMessageAda;

    private List<Message_Data.Data> mMessageDatas = new ArrayList<Message_Data.Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_layout);
        // The first load is left to onResume, which follows onCreate, so it is not requested
        // twice.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 数据
     */
    private void initData() {
        loading();
        HttpUtils.getMessageCenterList(this, new Response.Listener<Message_Data>() {
            @Override
            public void onResponse(Message_Data response) {
                mPullToRefreshView.onFooterLoadFinish();
                mPullToRefreshView.onHeaderRefreshFinish();
                destroyDialog();
                // On any other result the server's info text is shown and the old list stays.
                if (response.getResult() == 1) {
                    mMessageDatas = response.data;
                    mMessageAda.setList(mMessageDatas);
                } else {
                    ToastUtil.showText(MessageAct.this, response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullToRefreshView.onFooterLoadFinish();
                mPullToRefreshView.onHeaderRefreshFinish();
                destroyDialog();
                if (error instanceof ParseError) {
                    ToastUtil.showText(MessageAct.this,
                            ((ParseError) error).errorInfo);
                }
            }
        });
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("消息中心");
        findViewById(R.id.back).setOnClickListener(this);
        mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);

        wrap_hideview = (RelativeLayout) findViewById(R.id.wrap_hideview);

        mListView = (ListView) findViewById(R.id.mListView);
        // This header takes position 0, so the click handler subtracts it before indexing the
        // adapter.
        View head = getLayoutInflater().inflate(R.layout.item_margin, null);
        mListView.addHeaderView(head);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // With the one header, tapping position 1 opens item 0, and tapping the header
                // gives -1, which is ignored.
                int headerCount = ((ListView) parent).getHeaderViewsCount();
                int realPosition = position - headerCount;
                if (realPosition >= 0 && realPosition < mMessageAda.getCount()) {
                    Message_Data.Data msgData = (Message_Data.Data) mMessageAda.getItem(realPosition);
                    Intent intnet = new Intent(MessageAct.this, ActivityMsgCenterAct.class);
                    // A msg_type other than 1, 3 or 4 adds no extra, so ActivityMsgCenterAct falls
                    // back to its default of 1.
                    if (msgData.msg_type == 1) {// 订单
                        intnet.putExtra("mMessageType", 1);
                    } else if (msgData.msg_type == 3) {// 系统
                        intnet.putExtra("mMessageType", 3);
                    } else if (msgData.msg_type == 4) {
                        intnet.putExtra("mMessageType", 4);
                    }
                    // The update request is not awaited, and the next screen opens at once. Its
                    // reply is used only on failure, when its info text is shown.
                    requestUpdateMsgNum(0,msgData.msg_type);
                    startActivity(intnet);
                }
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setPullRefreshEnable(true);

        mMessageAda = new MessageAdapter(this, R.layout.item_conversation_layout);
        mListView.setAdapter(mMessageAda);
    }

    private void requestUpdateMsgNum(int page, int type) {
        HttpUtils.updateMsgNum(this, page, type, new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                // A successful reply needs no action; only failures are reported to the user.
                if (response.getResult() == 1) {
                } else {
                    ToastUtil.showText(MessageAct.this, response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ParseError) {
                    ToastUtil.showText(MessageAct.this,
                            ((ParseError) error).errorInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
    	// super is not called. setResult comes before finish so the caller receives 0x0110, and
    	// the back button is routed here to return the same code.
    	setResult(0x0110);
    	finish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The reload is posted on the main thread one second later, and the refresh indicator
        // stays until initData's reply stops it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initData();
            }
        }, 1000);

    }

    /**
     * Left empty because load-more is disabled in initView.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
    }
}
