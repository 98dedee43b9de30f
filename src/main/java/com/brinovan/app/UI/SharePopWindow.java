/*
 * Shows a full-width share menu that lists seven share targets in a grid, with a title and a
 * tappable link to the earnings screen. Call setData before the popup is shown, because
 * onItemClick reads both the stored data and the share type. A tapped grid item first dismisses
 * the popup. It then calls BaseActivity.share with the matching platform name and the stored
 * PlatformActionListener, or copies the share URL to the clipboard. Each dismissal, whether from
 * the cancel button, an outside tap or an item tap, is reported to ShareListenser.onDismiss.
 */
package com.brinovan.app.UI;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinovan.app.R;
import com.brinovan.app.adapter.ShareAdapter;
import com.brinovan.app.bean.Data_Share;
import com.brinovan.app.bean.ShareData;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.BaseActivity;
import com.brinovan.app.youkas.activity.MyMoneyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单
 *
 */
public class SharePopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
	private View shareView;
	private GridView gridView;
    private ShareAdapter adapter;
	private ImageView btn_cancel;
    /**
     * The Activity passed to the constructor; onItemClick casts it to BaseActivity, so any other
     * Activity type fails on the share items.
     */
    private Context context;
	public static final int TYPE_SHARE=1;
	public static final int TYPE_SHARE_MONEY=2;
	private int shareType=TYPE_SHARE;
	private TextView shareTitle;
	private TextView shareMoneyInfo;
	private PlatformActionListener platformActionListener;
    private ShareListenser shareListenser;
    private Data_Share data;
	@SuppressWarnings("deprecation")
	public SharePopWindow(final Activity context,ShareListenser shareListenser) {
		super(context);
		this.context=context;
		this.shareListenser=shareListenser;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareView = inflater.inflate(R.layout.popwindow_share, null);
		shareTitle= (TextView) shareView.findViewById(R.id.share_title);
		gridView = (GridView) shareView.findViewById(R.id.share_grid);
		shareMoneyInfo= (TextView) shareView.findViewById(R.id.share_money_info);
		// A transparent highlight stops the clickable span from showing a coloured background
		// while it is pressed.
		shareMoneyInfo.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
		String allStr = "小伙伴通过您分享的链接购买商品，您最高可获得商品金额30%的佣金。查看我的收益>";
		// The span covers only the trailing link phrase, from its first occurrence to the end of
		// the string.
		int startIndex = allStr.indexOf("查看我的收益>");
		SpannableString spStr = new SpannableString(allStr);
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Clears the highlight on the view that received the click, so the link leaves no
				// pressed colour behind when the screen changes.
				avoidHintColor(widget);
				dismiss();
				Intent intent=new Intent(context,MyMoneyActivity.class);
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#4c91e0"));
				ds.setUnderlineText(true);
			}
		}, startIndex, allStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareMoneyInfo.setText(spStr);
		// Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
		shareMoneyInfo.setMovementMethod(LinkMovementMethod.getInstance());
        adapter=new ShareAdapter(context,R.layout.item_share);
		gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);

		btn_cancel = (ImageView) shareView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        this.setContentView(shareView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Giving the popup a non-null background lets outside touches and the back key dismiss it
        // on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.popwin_anim_style);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(shareListenser!=null)
                    shareListenser.onDismiss();
            }
        });

    }

	private void avoidHintColor(View view){
		if(view instanceof TextView){
			((TextView) view).setHighlightColor(context.getResources().getColor(android.R.color.transparent));
		}
	}

    /**
     * Throws if data is null. The grid list is rebuilt on every call. A shareType other than the
     * two constants leaves the title text unchanged.
     */
    public void setData(Data_Share data){
		this.data=data;
		shareType=this.data.shareType;
		adapter.setList(initData());
		if(shareType==TYPE_SHARE){
			shareTitle.setText("分享到");
		}else if(shareType==TYPE_SHARE_MONEY){
			shareTitle.setText("分享有礼");
		}
    }
	

	 public List<ShareData> initData() {
	    	List<ShareData> list=new ArrayList<ShareData>();
		 // The name and icon arrays are parallel and matched by index. The loop runs over the
		 // names, so a shorter icon array would throw ArrayIndexOutOfBoundsException.
		 String shareNameList[]={"微信好友","QQ","微信朋友圈","QQ空间","新浪微博","信息","复制链接"};
		 int shareResId[]={R.drawable.icon_weixin,R.drawable.icon_qq,R.drawable.icon_weixin_circle,R.drawable.icon_qqzone,R.drawable.icon_sina,R.drawable.icon_message,R.drawable.icon_copy};
	    	for (int i = 0; i < shareNameList.length; i++) {
	    		ShareData item=new ShareData();
	    		item.name=shareNameList[i];
	    		item.resId=shareResId[i];
	    		list.add(item);
			}
	    	return list;
	    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissing first means the onDismiss callback fires before the share or copy starts.
		dismiss();
		ShareData object=adapter.getItem(position);
		// Dispatch is keyed on the icon resource, not the grid position, so reordering the arrays
		// in initData does not change which platform an item opens.
		if(object.resId==R.drawable.icon_weixin){//微信好友
			((BaseActivity)context).share(data, Wechat.NAME, platformActionListener);
		}else if(object.resId==R.drawable.icon_qq){//qq
			((BaseActivity)context).share(data, QQ.NAME, platformActionListener);
		}else if(object.resId==R.drawable.icon_weixin_circle){//微信朋友圈
			((BaseActivity)context).share(data, WechatMoments.NAME, platformActionListener);
		}else if(object.resId==R.drawable.icon_qqzone){//QQ空间
			((BaseActivity)context).share(data, QZone.NAME, platformActionListener);
		}else if(object.resId==R.drawable.icon_sina){//新浪微博
			((BaseActivity)context).share(data, SinaWeibo.NAME, platformActionListener);
		}else if(object.resId==R.drawable.icon_message){//信息
			((BaseActivity)context).share(data, ShortMessage.NAME, platformActionListener);
		}else if(object.resId==R.drawable.icon_copy){//复制链接
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Throws if data or data.url is null. Surrounding whitespace is trimmed before
			// copying.
			cmb.setText(data.url.trim());
			ToastUtil.showText(context, "复制链接到剪贴板！");
		}
	}


	/**
	 * If this is never called, null is passed on to every share call.
	 */
	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	} 

	/**
	 * 分享监听
	 */
	public interface ShareListenser{
		public void onDismiss();
		public void onShare(Data_Share data);
	}
}
