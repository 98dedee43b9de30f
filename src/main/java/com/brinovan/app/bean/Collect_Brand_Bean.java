/*
 * Same shape as BrandCollect: result, info, status and a data object with one type string.
 */
package com.brinovan.app.bean;

/** 
 * @ClassName: Collect_Brand_Bean 
 * @Description: 品牌收藏转状态实体
 */
public class Collect_Brand_Bean {
	public int result;
	public String info;
	public int status;
	public   DataBean    data;
	public static class  DataBean{
		public String type;
	}
}
