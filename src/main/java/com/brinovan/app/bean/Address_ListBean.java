/*
 * Saved delivery addresses together with the user's real-name record. Data groups the list and the
 * user. Address is the only type here that can travel between screens on its own, because it is
 * static and Serializable. It has setters for most fields, so an address can be edited before it
 * is passed on.
 */
package com.brinovan.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class Address_ListBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Non-static and not Serializable, unlike Address, so it needs an enclosing bean and cannot be
	 * put into a Bundle by itself.
	 */
	public class Data {
		private List<Address> list;
		private User user;

		public List<Address> getList() {
			return list;
		}

		public User getUser() {
			return user;
		}
	}

	/** 实名信息 */
	public class User {
		private String name;
		private String idcard;

		public String getName() {
			return name;
		}

		public String getIdcard() {
			return idcard;
		}
	}

	/** 地址，在页面之间通过 Bundle 传递 */
	public static class Address implements Serializable {
		private String address_id;
		private String consignee;
		private String mobile;
		private String province;
		private String city;
		/**
		 * Both county and area are kept. area has no setter, so only county can be changed in
		 * place.
		 */
		private String county;
		private String area;
		private String address;
		/**
		 * Kept as the raw string from the response; nothing here turns it into a boolean.
		 */
		private String is_default;

		public String getAddress_id() {
			return address_id;
		}

		public void setAddress_id(String address_id) {
			this.address_id = address_id;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getArea() {
			return area;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getIs_default() {
			return is_default;
		}
	}
}
