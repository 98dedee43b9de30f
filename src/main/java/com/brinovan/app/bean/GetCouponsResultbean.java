/*
 * Adds a coupon payload to the BaseBean fields, reusing the Coupons type from Order_JieSuanBean.
 */
package com.brinovan.app.bean;

import com.brinovan.app.bean.order.Order_JieSuanBean;

import java.io.Serializable;

/** 
 * @ClassName: GetCouponsResultbean 
 * @Description: 领取优惠券结果源数据
 */
public class GetCouponsResultbean extends BaseBean  implements Serializable {
	public Order_JieSuanBean.Coupons data;
	 
}
