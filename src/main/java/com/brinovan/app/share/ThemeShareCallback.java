/*
 * Receives share data as a map from platform to its String-keyed parameters.
 */
package com.brinovan.app.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 点击主题列表中每项项之后它所执行的分享过程，用于将一些统计过程的代码插入到此处代码中
 */
public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
