/*
 * Collects share content through setters and shares it via ShareSDK when show is called. With a
 * platform set, show shares straight to it. Otherwise it lists the six built-in platforms followed
 * by any custom entries in the order they were added. A pick either shares to that platform or
 * runs the custom entry's listener. The setters may be called in any order before show, because
 * the values are only read when the share happens.
 */
package com.brinovan.app.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 一键分享：设置分享内容后show()。指定了平台则直接分享到该平台，否则弹出平台列表（含自定义图标）供选择。
 */
public class OnekeyShare {
	/**
	 * Parallel to PLATFORM_LABELS: index i of each names the same platform, and the dialog relies
	 * on that order.
	 */
	private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME,
			SinaWeibo.NAME, ShortMessage.NAME};
	private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "信息"};

	private String title;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String platform;
	private boolean disableSSO;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;
	private List<CustomerLogo> customers = new ArrayList<CustomerLogo>();

	/**
	 * Applied through SSOSetting on the platform when sharing.
	 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setSilent(boolean silent) {
		// 没有编辑页，总是直接分享
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		// 平台分享参数只有标题、文字和图片，链接随文字分享
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		// 平台分享参数只有标题、文字和图片，链接随文字分享
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSite(String site) {
		// 平台分享参数只有标题、文字和图片，链接随文字分享
	}

	public void setSiteUrl(String siteUrl) {
		// 平台分享参数只有标题、文字和图片，链接随文字分享
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Each call adds one more entry after the built-in platforms; entries are never removed.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		CustomerLogo customer = new CustomerLogo();
		customer.enableLogo = logo;
		customer.label = label;
		customer.listener = listener;
		customers.add(customer);
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		// For example, with two custom entries items has 8 rows: rows 0 to 5 are platforms, and
		// rows 6 and 7 are the custom labels.
		String[] items = new String[PLATFORMS.length + customers.size()];
		System.arraycopy(PLATFORM_LABELS, 0, items, 0, PLATFORMS.length);
		for (int i = 0; i < customers.size(); i++) {
			items[PLATFORMS.length + i] = customers.get(i).label;
		}
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < PLATFORMS.length) {
					share(context, PLATFORMS[which]);
				} else {
					// Row 7 in that example runs the second custom listener, which gets null as
					// its View argument.
					customers.get(which - PLATFORMS.length).listener.onClick(null);
				}
			}
		}).show();
	}

	/**
	 * Builds params from the stored content and lets the customize callback change them last, so
	 * its edits win. It then applies the SSO setting and the result listener before sharing.
	 */
	private void share(Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setImagePath(imagePath);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.SSOSetting(disableSSO);
		plat.setPlatformActionListener(callback);
		plat.share(params);
	}
}
