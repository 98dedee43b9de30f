/*
 * Loads the user's earnings total and a list of shareable recommended goods from the server, shows
 * the total in a text view and fills a list whose rows either open a goods detail screen or start
 * a share. The activity is both the share popup's listener and the share platform listener, so the
 * goods id saved in onShare is read back in onComplete to ask the server for a coupon for that
 * goods. When a coupon comes back, a dialog shows its price and its button sends a claim request.
 * Network calls pair loading() with destroyDialog() in both the success and error callbacks.
 */
package com.brinovan.app.youkas.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.UI.SharePopWindow;
import com.brinovan.app.adapter.RecommendListAdapter;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.Data_Share;
import com.brinovan.app.bean.GetCouponsResultbean;
import com.brinovan.app.bean.message.RecommendGoodsData;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMoneyActivity extends BaseActivity implements View.OnClickListener, SharePopWindow.ShareListenser, PlatformActionListener {

    private RecommendListAdapter mAdapter_list;
    private MyListView mListView;

    /**
     * Backs the row clicks; it is replaced by the server's list on success and that same list is
     * handed to the adapter, so a click position indexes the row the adapter shows.
     */
    private List<RecommendGoodsData.Data> mList_Data_list = new ArrayList<RecommendGoodsData.Data>();

    private RecommendGoodsData recommendGoodsData;
    private TextView shouyiTV;
    private TextView txTV;



    private SharePopWindow sharePop;



    /**
     * Only one share is tracked at a time: onShare sets it and onComplete reads it, so a second
     * share started before the first completes replaces the id the coupon lookup uses.
     */
    private String currentShareGoodId;
    /**
     * Created lazily and reused for every coupon offer; its content view is replaced each time it
     * is shown.
     */
    private Dialog quanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_add);
        findViewById(R.id.back).setOnClickListener(this);
        // initView must run before initData because the response callback writes into the adapter
        // and into the total text view.
        initView();
        initData();
    }

    private void initView() {

        shouyiTV = (TextView) findViewById(R.id.tv_shouyi);
        txTV = (TextView) findViewById(R.id.tv_tx);
        txTV.setOnClickListener(this);
        TextView guzie  = (TextView) findViewById(R.id.title_right_iv);
        guzie.setOnClickListener(this);


        mListView = (MyListView) findViewById(R.id.share_listView);
        mAdapter_list = new RecommendListAdapter(this, R.layout.item_add_list);
        // Row share buttons in the adapter call back into onShare through this listener.
        mAdapter_list.setShareListenser(this);
        mListView.setAdapter(mAdapter_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RecommendGoodsData.Data mOP_Good = mList_Data_list.get(position);
                Intent intent = new Intent(MyMoneyActivity.this,
                        GoodsDetailActivity.class);
                intent.putExtra("goodsid", mOP_Good.goods_id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The loading indicator shown here is dismissed by destroyDialog in both callbacks below.
        loading();
        HttpUtils.getMyMoneyData(this, new Response.Listener<RecommendGoodsData>() {
            @Override
            public void onResponse(RecommendGoodsData recommendGoodsDataresponse) {
                destroyDialog();
                // A result of 1 means success; any other result shows the server's info text
                // instead.
                if (recommendGoodsDataresponse.getResult() == 1) {
                    recommendGoodsData = recommendGoodsDataresponse;
                    mList_Data_list = recommendGoodsDataresponse.data.share_list;
                    mAdapter_list.setList(mList_Data_list);
                    shouyiTV.setText(recommendGoodsDataresponse.data.total_money);
                } else {
                    ToastUtil.showText(MyMoneyActivity.this, recommendGoodsDataresponse.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                // Only a ParseError carries a message to show; other Volley errors just dismiss
                // the loading indicator.
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(MyMoneyActivity.this, ((ParseError) volleyError).errorInfo);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right_iv:
                Intent intent = new Intent(this, GuizeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tx:
                // 已安装 com.brinovan.app.xiao 则直接启动，否则打开下载页
                if (isAppInstalled(this, "com.brinovan.app.xiao")) {
                    Intent launchIntent = new Intent("android.intent.action.MAIN");
                    launchIntent.addCategory("android.intent.category.LAUNCHER");
                    ComponentName cn = new ComponentName("com.brinovan.app.xiao", "com.brinovan.app.xiao.AnimWelActivity");
                    launchIntent.setComponent(cn);
                    startActivity(launchIntent);
                } else {
                    Intent toTxIntent = new Intent(this, WebViewActivity.class);
                    toTxIntent.putExtra("url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.brinovan.app.xiao");
                    startActivity(toTxIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShare(Data_Share dataShare) {
        // The popup is built once and reused for every later share.
        if (null == sharePop) {
            sharePop = new SharePopWindow(this, this);
        }
        currentShareGoodId = dataShare.goodId;
        sharePop.setPlatformActionListener(this);
        sharePop.setData(dataShare);
        // Dims the whole window to half opacity while the popup is up; onDismiss restores full
        // opacity.
        backgroundAlpha(0.5f);
        sharePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    /**
     * Changes the alpha of the entire activity window by rewriting its layout attributes, not just
     * one view's alpha.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 判斷程序是否存在
     */
    public boolean isAppInstalled(Context context, String packagename) {
        // With flags 0 this returns basic info for every installed package; the names are
        // collected and searched linearly, and a null list yields false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // A completed share triggers the coupon lookup for the goods id stored in onShare.
        requestGetCouponsByGoods(currentShareGoodId);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showText(this, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showText(this, "分享取消");
    }

    private   void showQuanDilog(final Order_JieSuanBean.Coupons coupons) {
        // Guards against a late network callback trying to show a dialog over an activity that is
        // already finishing.
        if (!isFinishing()) {
            if (quanDialog == null) {
                quanDialog = new Dialog(this, R.style.quan_dialog);
            }
            // A fresh layout is inflated on each call, so the click listeners are bound to new
            // buttons that capture this call's coupon.
            View view = LayoutInflater.from(this).inflate(R.layout.quan_dialog_layout, null);
            quanDialog.setContentView(view);
            TextView value = (TextView) quanDialog.findViewById(R.id.quan_value);
            value.setText(coupons.getCou_price());
            Button close = (Button) quanDialog.findViewById(R.id.close);
            Button getYhq = (Button) quanDialog.findViewById(R.id.btn_get);
            getYhq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the claim request so the loading indicator
                    // shown by requestGetCoupons is not hidden behind it.
                    quanDialog.dismiss();
                    requestGetCoupons(coupons.getCpns_id());
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quanDialog.dismiss();
                }
            });
            quanDialog.show();
        }

    }

    private   void requestGetCouponsByGoods(String goodId) {
        HttpUtils.getCouponsByGoods(this, goodId, new Response.Listener<GetCouponsResultbean>() {
            @Override
            public void onResponse(GetCouponsResultbean getCouponsResultbean) {
                destroyDialog();
                // Only a result of 1 shows the coupon dialog; any other result, such as no coupon
                // for this goods, ends silently.
                if (getCouponsResultbean.getResult() == 1) {
                    Order_JieSuanBean.Coupons coupon = getCouponsResultbean.data;
                    showQuanDilog(coupon);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(MyMoneyActivity.this, ((ParseError) volleyError).errorInfo);
                }
            }
        });
    }

    private   void requestGetCoupons(String couponsId) {
        loading();
        HttpUtils.getCoupons(this, couponsId, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                destroyDialog();
                // A success toast appears only for result 1; other results show nothing.
                if (response.getResult() == 1) {
                    ToastUtil.showText(MyMoneyActivity.this, "领取成功");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                destroyDialog();
                if (volleyError instanceof ParseError) {
                    ToastUtil.showText(MyMoneyActivity.this, ((ParseError) volleyError).errorInfo);
                }
            }
        });
    }



}
