/*
 * Holds result, info and status with a data object that combines an ad list, reusing
 * HomeBean.Data.TopAds, with a list of sale time slots. Each slot keeps start_time, start_h_m,
 * end_time, status, promote_id, resstime and selected, all as strings.
 */
package com.brinovan.app.bean;

import com.brinovan.app.bean.main.HomeBean;

import java.util.List;

/**
 * @ClassName: FlashSaleBean
 */
public class FlashSaleBean {
	public int result;
	public String info;
	public int status;
	public Data data;

	public static class Data {
		public List<HomeBean.Data.TopAds> ads_list;
		public List<SaleTime> list;

		public static class SaleTime {
			public String start_time;
			public String start_h_m;
			public String end_time;
			public String status;
			public String promote_id;
			public String resstime;
			public String selected;
		}
	}
}
