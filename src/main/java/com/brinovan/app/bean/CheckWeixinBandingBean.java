/*
 * Result of the account-binding check. has_mobile tells whether a phone is bound, and ticket comes
 * with it.
 */
package com.brinovan.app.bean;

/**
 * 微信登录/绑定返回数据：has_mobile 1 已绑定手机，2 未绑定
 */
public class CheckWeixinBandingBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private int has_mobile;
		private String ticket;
		/**
		 * Public and without getters, so they are read directly as fields.
		 */
		public String total_number;
		public String is_selected_cate;

		public int getHas_mobile() {
			return has_mobile;
		}

		public String getTicket() {
			return ticket;
		}
	}
}
