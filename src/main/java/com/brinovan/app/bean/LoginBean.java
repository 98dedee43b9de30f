/*
 * Login response. The ticket has a getter, while total_number and is_selected_cate are public
 * fields that are read directly.
 */
package com.brinovan.app.bean;

/**
 * 登录返回数据
 */
public class LoginBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String ticket;
		public String total_number;
		public String is_selected_cate;

		public String getTicket() {
			return ticket;
		}
	}
}
