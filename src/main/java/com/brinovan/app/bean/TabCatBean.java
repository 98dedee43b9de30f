/*
 * Holds result, info and status with data that nests three category levels. Data holds hot brands
 * and a cate_list of CateList. Each CateList adds hot categories, a brand list and its own
 * cate_list of CateTwoList. Each CateTwoList holds a cate_list of CateThreeList leaves, which also
 * carry wms_id and country_type.
 */
package com.brinovan.app.bean;

import java.util.List;

/**
 * @ClassName: TabCatBean
 */
public class TabCatBean {

	public int result;
	public String info;
	public int status;
	public Data data;

	public static class Data {
		public List<HotBrand> hot_brand;
		public List<CateList> cate_list;

		public static class HotBrand {
			public String brand_id;
			public String brand_name;
			public String brand_logo;
		}

		public static class CateList {
			public String cat_id;
			public String cat_name;
			public String img_url;
			public List<HotCate> hot_cate;
			/**
			 * The name cate_list is used at three levels, with a different element type each time,
			 * so check the enclosing class before reading it.
			 */
			public List<CateTwoList> cate_list;
			public List<BrandList> brand_list;
			public String url;
			public String real_brand_id;
			public static class HotCate {
				public String cat_id;
				public String cat_name;
				public String img_url;
			}

			public static class BrandList {
				public String brand_id;
				public String brand_name;
				public String brand_logo;
			}
			
			public static class CateTwoList {
				public String img_url;
				public String cat_name;
				public String cat_id;
				public String real_brand_id;
				public List<CateThreeList> cate_list;

				public static class CateThreeList {
					public String img_url;
					public String cat_name;
					public String cat_id;
					public String real_brand_id;
					public String wms_id;
					public String country_type;
				}
			}

		}
	}
}
