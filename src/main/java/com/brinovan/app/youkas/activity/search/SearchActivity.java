/*
 * Shows a product search screen that loads hot keywords and the user's search history when it is
 * created, then fills a three-column grid and a vertical list from them. The two lists reach the
 * UI through mHandler, one message type each. Typed text, a tapped hot keyword or a tapped history
 * entry all open SearchGoodListActivity with the same extras: keyword, searchType 1 and cate_name.
 * The delete link asks for confirmation, then asks the server to clear the history and empties the
 * local list when the server reports success. The keyboard is shown on every resume and hidden on
 * destroy.
 */
package com.brinovan.app.youkas.activity.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.adapter.AdvanceDecoration;
import com.brinovan.app.adapter.HistoryAdatper;
import com.brinovan.app.adapter.HotSearchAdapter;
import com.brinovan.app.adapter.OnRecycleViewItemClickListener;
import com.brinovan.app.bean.search.HotSearchBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.KeyBoardUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.youkas.activity.BaseActivity;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商品界面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values must match the literals 1 and 2 passed to sendEmptyMessage in initData; if
     * either side changes alone, the message falls through the switch and that list is never
     * shown.
     */
    private static final int HOT_SEARCH_OK = 0x001;
    private static final int HISTORY_OK = 0x002;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private HistoryAdatper historyAdapter;
    private RecyclerView mHistoryRecycleview;
    private RecyclerView mHotRecycleView;
    private HotSearchAdapter hotSearchAdapter;
    private List<String> mHotSearchList;
    private List<String> mHistoryList;
    private LinearLayout mLlDeleteHistory;
    private InputMethodManager mInputmanager;
    private TextView mTvRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    /**
     * Both lists are created before any request starts, so delete() and the click listeners have a
     * list to work on even if a request never succeeds.
     */
    private void initData() {
        mHotSearchList=new ArrayList<String>();
        mHistoryList = new ArrayList<String>();
        // Only the history request's two callbacks close this dialog, so it stays up until the
        // history answer or error arrives, whatever happens to the hot-keyword request.
        loading();
        HttpUtils.Search_hot(SearchActivity.this, new Response.Listener<HotSearchBean>() {
            @Override
            public void onResponse(HotSearchBean response) {
                LogUtils.d("热门搜索的数据："+response.toString());
                // A result of 1 counts as success; any other value leaves the hot grid empty and
                // shows no message to the user.
                if (response.getResult() == 1){
                    mHotSearchList=response.getData();
                    // A reply can arrive after the list field was created; replacing the field
                    // here means the adapter built in the handler gets the server's list, not the
                    // empty one.
                    mHandler.sendEmptyMessage(1);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("搜索的数据onErrorResponse");
            }
        });
        HttpUtils.Search_history(getApplicationContext(), new Response.Listener<HotSearchBean>() {
            @Override
            public void onResponse(HotSearchBean response) {
                destroyDialog();
                LogUtils.d("搜索历史的数据："+response.toString());
                if (response.getResult() == 1){
                    mHistoryList=response.getData();
                    mHandler.sendEmptyMessage(2);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                LogUtils.d("搜索历史的数据onErrorResponse");
            }
        });
    }

    /**
     * Each case builds its adapter from the current list field, and its click listener reads that
     * same field by position, so a tapped row maps to the keyword shown in it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOT_SEARCH_OK:
                    LogUtils.d("热搜商品OK");
                    hotSearchAdapter = new HotSearchAdapter(SearchActivity.this, mHotSearchList, new OnRecycleViewItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.putExtra("keyword", mHotSearchList.get(position));
                            intent.putExtra("searchType", 1);
                            intent.putExtra("cate_name",mHotSearchList.get(position));
                            intent.setClass(SearchActivity.this, SearchGoodListActivity.class);
                            startActivity(intent);
                        }
                    });
                    mHotRecycleView.setAdapter(hotSearchAdapter);
                    // setAdapter already triggers a full bind, so this notify only repeats that
                    // refresh.
                    hotSearchAdapter.notifyDataSetChanged();
                    break;
                case HISTORY_OK:
                    LogUtils.d("历史记录OK");
                    historyAdapter = new HistoryAdatper(SearchActivity.this, mHistoryList, new OnRecycleViewItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.putExtra("keyword", mHistoryList.get(position));
                            intent.putExtra("searchType", 1);
                            intent.putExtra("cate_name", mHistoryList.get(position));
                            intent.setClass(SearchActivity.this, SearchGoodListActivity.class);
                            startActivity(intent);
                        }
                    });
                    // The decoration is attached when history arrives rather than in initView; the
                    // 0 argument is passed through unchanged.
                    mHistoryRecycleview.addItemDecoration(new AdvanceDecoration(getApplicationContext(), 0));
                    mHistoryRecycleview.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initView() {
        findViewById(R.id.search_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        mEtSearch = (EditText) findViewById(R.id.search_et);
        // Lets the keyboard's search key start a search, the same as the search text button.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击键盘上的“搜索”时搜索
                boolean off = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByKeyword();
                    off = true;
                }
                return off;
            }
        });
        findViewById(R.id.search_tv_search).setOnClickListener(this);

        mHotRecycleView = (RecyclerView) findViewById(R.id.search_hot_recycleview);
        // Three columns per row, so for example seven hot keywords lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mHotRecycleView.setLayoutManager(gridLayoutManager);
        // Setting both lists to not focusable keeps focus, and so the keyboard, on the search
        // field.
        mHotRecycleView.setFocusable(false);
        mLlDeleteHistory = (LinearLayout) findViewById(R.id.search_ll_delete);
        mLlDeleteHistory.setOnClickListener(this);
        mHistoryRecycleview = (RecyclerView) findViewById(R.id.search_history_recycleview);
        mHistoryRecycleview.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mHistoryRecycleview.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv_search:
                searchByKeyword();
                break;
            case R.id.search_ll_delete:
                showWindow();
                break;
        }
    }
    private void searchByKeyword() {
        String keyword = mEtSearch.getText().toString();
        // Emptiness is checked before trimming, while the extras use the trimmed text, so "  shoes
        // " is sent as "shoes".
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "搜索内容不可为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent=new Intent();
            intent.putExtra("keyword", keyword.trim());
            intent.putExtra("searchType", 1);
            intent.putExtra("cate_name",keyword.trim());
            intent.setClass(this, SearchGoodListActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard opened in onResume so it does not stay on screen after this screen
        // closes.
        KeyBoardUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first, so the keyboard reopens after
        // coming back from the results list.
        KeyBoardUtils.showKeyboard(getApplicationContext(), mEtSearch);
    }
    private void showWindow() {
        initDialogWindow();
    }

    //显示AlertDialog
    private void initDialogWindow() {

        // Cancel has no listener and tapping outside dismisses the dialog; only the positive
        // button reaches delete().
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SearchActivity.this.delete();
                    }
                })
                .setCancelable(true)
                .show();
    }
    private void delete() {

        // A raw Listener is used, so the response is turned back into text and parsed as JSON.
        HttpUtils.Search_delete(this, new Response.Listener(){

            @Override
            public void onResponse(Object response) {
                LogUtils.d("删除的结果："+response.toString());
                try {

                    JSONObject objMain = new JSONObject(response.toString());
                    // getLong throws JSONException when "result" is missing or not numeric; the
                    // catch below then leaves the local history untouched.
                    if (objMain.getLong("result") == 1) {
                        Toast.makeText(SearchActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // Clears the list object that was handed to HistoryAdatper, so the notify
                        // below redraws the list as empty without building a new adapter.
                        mHistoryList.clear();
                        // 历史记录未加载成功时适配器为空
                        if (historyAdapter != null) {
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored: no message is shown and the local history stays as it
            // was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }
}
