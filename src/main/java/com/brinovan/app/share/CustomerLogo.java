package com.brinovan.app.share;

import android.graphics.Bitmap;
import android.view.View;

/** 
 * 自定义的图标对象。
 */
public class CustomerLogo {
	/** 未选择时的图标 */
	public Bitmap enableLogo;

	/** 选择时的图标 */
	public Bitmap disableLogo;

	/** 标签上显示的名称 */
	public String label;

	/** 点击事件 */
	public View.OnClickListener listener;
}
