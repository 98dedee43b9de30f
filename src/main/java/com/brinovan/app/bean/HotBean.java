/*
 * Serializable holder with result, info and status and a data object for one category. The data
 * holds the category's id and name, banner images reusing HomeBean.Data.TopAds, a list of hot
 * brands and a son_list of sub-categories. It also holds real_brand_id and real_cat_id strings,
 * which each sub-category carries as well.
 */
package com.brinovan.app.bean;

import com.brinovan.app.bean.main.HomeBean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: HotBean
 */
@SuppressWarnings("serial")
public class HotBean implements Serializable {

	public int result;
	public String info;
	public int status;
	public Data data;

	public static class Data {
		public String cat_id;
		public String cat_name;
		public List<HomeBean.Data.TopAds> img_url;
		public List<HotBrand> hot_brand;
		public List<SonList> son_list;
		public String real_brand_id;
		public String real_cat_id;

		public static class HotBrand {
			public String brand_id;
			public String brand_name;
			public String brand_logo;
		}

		public static class SonList {
			public String cat_id;
			public String img_url;
			public String cat_name;
			public String real_brand_id;
			public String real_cat_id;
		}

	}
}
