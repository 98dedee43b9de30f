/*
 * Member-centre data: profile strings plus order and coupon counts. The counts are ints, so one
 * missing from the response reads as 0, while a missing string reads as null. Nothing here sets
 * any field.
 */
package com.brinovan.app.bean;

/**
 * 会员中心数据
 */
public class MemberCenterBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String uname;
		private String user_bean;
		private String help;
		private String idcard;
		private String name;
		private String mobile_phone;
		private String thumb_face;
		/**
		 * Coupon count and counts per order state. With no setters, they change only when a new
		 * response is parsed.
		 */
		private int coupons_count;
		private int no_pay_count;
		private int no_get_count;
		private int no_send_count;
		private int no_comment_count;
		private int total_num;

		public String getUname() {
			return uname;
		}

		public String getUser_bean() {
			return user_bean;
		}

		public String getHelp() {
			return help;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getName() {
			return name;
		}

		public String getMobile_phone() {
			return mobile_phone;
		}

		public String getThumb_face() {
			return thumb_face;
		}

		public int getCoupons_count() {
			return coupons_count;
		}

		public int getNo_pay_count() {
			return no_pay_count;
		}

		public int getNo_get_count() {
			return no_get_count;
		}

		public int getNo_send_count() {
			return no_send_count;
		}

		public int getNo_comment_count() {
			return no_comment_count;
		}

		public int getTotal_num() {
			return total_num;
		}
	}
}
