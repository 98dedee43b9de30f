/*
 * Public-field holder with result, info and status and a data object with a brand's name, logo, ad
 * image, description, id, collect flag and total count, all kept as strings.
 */
package com.brinovan.app.bean;

/** 
 * @ClassName: BrandDetail 
 */
public class BrandDetail {
	public int result;
	public String info;
	public int status;
	public Data data;
	
	public static class Data{
		public String brand_desc;
		public String ad_img;
		public String brand_name;
		public String brand_logo;
		public String is_collect;
		public String brand_id;
		public String total_count;
	}

}
