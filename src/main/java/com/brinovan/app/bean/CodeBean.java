/*
 * Response to an SMS code request. data carries two code strings, code and codeyzm, which are read
 * through getters only.
 */
package com.brinovan.app.bean;

/**
 * 短信验证码返回数据
 */
public class CodeBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String code;
		private String codeyzm;

		public String getCode() {
			return code;
		}

		public String getCodeyzm() {
			return codeyzm;
		}
	}
}
