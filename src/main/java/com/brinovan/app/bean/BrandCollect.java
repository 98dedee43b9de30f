/*
 * Public-field holder with result, info and status codes and a data object carrying a single type
 * string.
 */
package com.brinovan.app.bean;

/** 
 * @ClassName: BrandCollect 
 */
public  class BrandCollect {
	public int result;
	public String info;
	public int status;
	public Data data;
	
	public static class Data{
		public String type;
	}
}
