/*
 * Categories offered for selection. data is a JSON array rather than an object, so each DataBean
 * is one category id and name.
 */
package com.brinovan.app.bean;

import java.util.List;

/**
 * 首次登录选择关注的分类
 */
public class YDao_select_bean extends BaseBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String cat_id;
		private String cat_name;

		public String getCat_id() {
			return cat_id;
		}

		public String getCat_name() {
			return cat_name;
		}
	}
}
