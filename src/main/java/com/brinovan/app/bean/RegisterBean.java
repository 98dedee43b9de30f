/*
 * Registration response whose only payload is the read-only ticket in data.
 */
package com.brinovan.app.bean;

/**
 * 注册返回数据
 */
public class RegisterBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String ticket;

		public String getTicket() {
			return ticket;
		}
	}
}
