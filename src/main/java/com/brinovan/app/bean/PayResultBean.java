/*
 * Holds status, info and a data object made of a param block and a return_url. Param groups the
 * separately commented WeChat fields and a sign, plus a single alipay_param string. Each level has
 * its own toString, and the three nest.
 */
package com.brinovan.app.bean;

/** 
 * @ClassName: PayResultBean 
 * @Description: 获取第三方支付参数
 */
public class PayResultBean {
	public int status;
	public String info;
	public Data data;


	/**
	 * Delegates to Data's toString, which in turn calls Param's, so one call prints the whole
	 * tree, sign included.
	 */
	@Override
	public String toString() {
		return "PayResultBean{" +
				"status=" + status +
				", info='" + info + '\'' +
				", data=" + data +
				'}';
	}

	public static class Data{
		public Param  param;
		public String return_url;

		@Override
		public String toString() {
			return "Data{" +
					"param=" + param +
					", return_url='" + return_url + '\'' +
					'}';
		}
		public static class Param{
			public String prepayid;//预支付ID(微信使用)
			public String noncestr;//加密串(微信使用)
			public String package_tmp;//数据包(微信使用)
			public String timestamp;//时间戳(微信使用)
			public String appid;//APP_ID(微信使用)
			public String partnerid;//合作者身份ID(微信使用)
			public String sign;

			/**
			 * Unlike the WeChat values above, the Alipay data is carried as one string.
			 */
			public String alipay_param;

			@Override
			public String toString() {
				return "Param{" +
						"prepayid='" + prepayid + '\'' +
						", noncestr='" + noncestr + '\'' +
						", package_tmp='" + package_tmp + '\'' +
						", timestamp='" + timestamp + '\'' +
						", appid='" + appid + '\'' +
						", partnerid='" + partnerid + '\'' +
						", sign='" + sign + '\'' +
						", alipay_param='" + alipay_param + '\'' +
						'}';
			}
		}

	}

}
