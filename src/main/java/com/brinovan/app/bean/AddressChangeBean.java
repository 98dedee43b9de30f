/*
 * Response for changing an order's delivery address. data holds the order's current address, and
 * its list holds saved addresses the user can pick from. Only the current address has setters, so
 * it can be edited in place while the list entries stay read-only.
 */
package com.brinovan.app.bean;

import java.util.List;

/**
 * 修改订单收货地址：当前地址及可选的地址列表
 */
public class AddressChangeBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * order_id has no setter, so the order this data belongs to stays as returned.
	 */
	public class Data {
		private String order_id;
		private String consignee;
		private String mobile;
		private String province;
		private String city;
		private String area;
		private String address;
		/**
		 * Stays null if the response carries no list, so check it before iterating.
		 */
		private List<Address> list;

		public String getOrder_id() {
			return order_id;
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

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public List<Address> getList() {
			return list;
		}
	}

	/**
	 * Has the same address fields as Data but no order id, and adds all_address; it has getters
	 * only.
	 */
	public class Address {
		private String consignee;
		private String mobile;
		private String province;
		private String city;
		private String area;
		private String address;
		private String all_address;

		public String getConsignee() {
			return consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getArea() {
			return area;
		}

		public String getAddress() {
			return address;
		}

		public String getAll_address() {
			return all_address;
		}
	}
}
