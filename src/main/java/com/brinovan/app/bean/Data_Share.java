package com.brinovan.app.bean;

/** 
 * @ClassName: Data_Share 
 * @Description: 分享内容
 */
public class Data_Share {
	/**
	 * 分享标题
	 */
	public String title;
	/**
	 * 分享内容
	 */
	public String text;
	/**
	 * 分享图片URL
	 */
	public String img;
	/**
	 * 分享图片SDcard
	 */
	public String img_SDCard;

	/**
	 * 分享链接
	 */
	public String url;
	/**
	 * 商品id
	 */
	public String goodId;
	/**
	 * 分享类型
	 */
	public int shareType;
	
	
}
