/*
 * Image captcha response. img holds Base64 image data that must be decoded for display, and
 * img_key is returned alongside it.
 */
package com.brinovan.app.bean;

/**
 * 图片验证码返回数据：img 为 Base64 编码的图片
 */
public class ImgCodeBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String img;
		private String img_key;

		public String getImg() {
			return img;
		}

		public String getImg_key() {
			return img_key;
		}
	}
}
