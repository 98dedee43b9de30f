package com.brinovan.app.bean;

/** 
 * @ClassName: ShareData 
 * @Description: 分享数据
 */
public class ShareData {
	public String name;
	/**
	 * resId is an int resource id, unlike the string names beside it.
	 */
	public int resId;
}
