/*
 * Holds result, info and status with one data object giving an ad's image, url, id and title.
 */
package com.brinovan.app.bean;

/**
 * 
 * @ClassName: HomePopAd
 * @Description: 首页弹出广告实体
 */
public class HomePopAd {
	public int result;

	public String info;

	public int status;

	public Data data;

	public static class Data {
		public String img;
		public String url;
		public String id;
		public String title;
	}
}
