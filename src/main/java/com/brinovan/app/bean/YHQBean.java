/*
 * Holds the BaseBean fields with a private data object made of a Count of coupons per state and a
 * list of Coupons. The three TYPE constants give the codes 1, 2 and 3 for the states named in
 * their comments. Count, Coupons and Data are inner, non-static classes, so creating one needs an
 * enclosing YHQBean. The toString methods nest, so printing the bean also prints the counts and
 * every coupon.
 */
package com.brinovan.app.bean;

import java.util.List;

/** 
 * @ClassName: YHQBean 
 * @Description: 优惠券的Bean
 */
public class YHQBean extends  BaseBean {

	public static final int TYPE_NO_USE = 1 ;   // 1 未使用
	public static final int TYPE_EXPIRE = 2 ;   // 2 过期
	public static final int TYPE_USED= 3 ;   // 3 已使用
 	private Data data ;
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Keeps one integer per coupon state; any count that is never set stays 0.
	 */
	public class Count{
		private int notuse;
		private int expire;
		private int used;

		public int getNotuse() {
			return notuse;
		}

		public void setNotuse(int notuse) {
			this.notuse = notuse;
		}

		public int getExpire() {
			return expire;
		}

		public void setExpire(int expire) {
			this.expire = expire;
		}

		public int getUsed() {
			return used;
		}

		public void setUsed(int used) {
			this.used = used;
		}

		@Override
		public String toString() {
			return "Count{" +
					"notuse=" + notuse +
					", expire=" + expire +
					", used=" + used +
					'}';
		}
	}
	
	/**
	 * All coupon fields are strings, price and type included, so a caller must parse them before
	 * using them as numbers.
	 */
	public class Coupons{
		private String cpns_id ; // 优惠券Id
		private String cou_type;
		private String cou_title;   
		private String cou_price;
		private String cou_range;   
		private String start_time;
		private String end_time;
		private String href;
		
		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public String getCpns_id() {
			return cpns_id;
		}

		public void setCpns_id(String cpns_id) {
			this.cpns_id = cpns_id;
		}

		public String getCou_type() {
			return cou_type;
		}

		public void setCou_type(String cou_type) {
			this.cou_type = cou_type;
		}

		public String getCou_title() {
			return cou_title;
		}

		public void setCou_title(String cou_title) {
			this.cou_title = cou_title;
		}

		public String getCou_price() {
			return cou_price;
		}

		public void setCou_price(String cou_price) {
			this.cou_price = cou_price;
		}

		public String getCou_range() {
			return cou_range;
		}

		public void setCou_range(String cou_range) {
			this.cou_range = cou_range;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		/**
		 * Lists every field except href.
		 */
		@Override
		public String toString() {
			return "Coupons{" +
					"cpns_id='" + cpns_id + '\'' +
					", cou_type=" + cou_type +
					", cou_title='" + cou_title + '\'' +
					", cou_price=" + cou_price +
					", cou_range='" + cou_range + '\'' +
					", start_time='" + start_time + '\'' +
					", end_time='" + end_time + '\'' +
					'}';
		}
	}
	public class Data{
		private Count count_list ;
		private List<Coupons> list ;

		public Count getCount_list() {
			return count_list;
		}

		public void setCount_list(Count count_list) {
			this.count_list = count_list;
		}

		public List<Coupons> getList() {
			return list;
		}

		public void setList(List<Coupons> list) {
			this.list = list;
		}

		@Override
		public String toString() {
			return "Data{" +
					"count_list=" + count_list +
					", list=" + list +
					'}';
		}
	}


	/**
	 * Puts the inherited BaseBean text first, then the data tree printed through the toString of
	 * Data, Count and Coupons.
	 */
	@Override
	public String toString() {
		return  super.toString() +
				"   YHQBean{" +
				"data=" + data +
				'}';
	}
}
