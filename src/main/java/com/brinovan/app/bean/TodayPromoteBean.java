/*
 * Holds result, info and status with a list of promoted goods. Every field is a String, including
 * prices, times, counts and flags, so any arithmetic or comparison needs the caller to parse the
 * value first.
 */
package com.brinovan.app.bean;

import java.util.List;

/** 
 * @ClassName: TodayPromoteBean 
 */
public class TodayPromoteBean {
	public int result;
	public String info;
	public int status;
	public List<Data> data;

	public static class Data {
		public String goods_id;
		public String promote_id;
		public String goods_name;
		public String shop_price;
		public String promote_price;
		public String default_warehouse;
		public String start_time;
		public String end_time;
		public String status;
		public String resttime;
		public String market_price;
		public String is_on_sale;
		public String num;
		public String restriction;
		public String goods_thumb;
		public String start_sale_time;
		public String surplus_time;
		public String surpuls_num;
	}
}
