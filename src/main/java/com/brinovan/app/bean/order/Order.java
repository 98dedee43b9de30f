/*
 * Gathers constants only: seven order states numbered 0 to 6, ten distinct operation flag strings,
 * and two sets of button states for goods return and money refund.
 */
package com.brinovan.app.bean.order;

public class Order {

	/**
	 * 待付款
	 */
	public static final int UNPAY = 0;
	/**
	 * 待发货
	 */
	public static final int  UNSEND = 1;
	/**
	 * 已发货
	 */
	public static final int  SENDED = 2;
	/**
	 * 已收货，交易成功
	 */
	public static final int  CONFIRM = 3;
	/**
	 * 取消，交易失败
	 */
	public static final int  CANCEL = 4;
	/**
	 * 订单关闭
	 */
	public static final int CLOSE = 5;
	/**
	 * 交易完成,已评价
	 */
	public static final int DONE = 6;


//	订单取消
	public static final String OPE_FLAG_QXDD = "ope_flag_qxdd";
//	付款
	public static final String OPE_FLAG_FK = "ope_flag_fk";
//	修改地址
	public static final String OPE_FLAG_XGDZ = "ope_flag_xgdz";
//	再次购买
	public static final String OPE_FLAG_ZCGM = "ope_flag_zcgm";
//	物流信息
	public static final String OPE_FLAG_CKWL = "ope_flag_ckwl";
//	查看进度
	public static final String OPE_FLAG_CKJD = "ope_flag_ckjd";
//	确认收货
	public static final String OPE_FLAG_QRSH = "ope_flag_qrsh";
//	评价
	public static final String OPE_FLAG_PJ = "ope_flag_pj";
//	退款
	public static final String OPE_FLAG_SQTK = "ope_flag_sqtk";
//	退货
	public static final String OPE_FLAG_SQTH = "ope_flag_sqth";



//	退货按钮状态
	public static final int BACK_GOOD_UNABLE = 0;
	/**
	 * These reuse the values 0 to 2 that the BACK_MONEY constants also use, so a bare int does not
	 * say which button it belongs to; keep the two families apart where they are compared.
	 */
	public static final int BACK_GOOD_ENABLE = 1;
	public static final int BACK_GOOD_APPLYED = 2;

	//	退钱按钮
	public static final int BACK_MONEY_UNABLE = 0;
	public static final int BACK_MONEY_ENABLE = 1;
	public static final int BACK_MONEY_APPLYED = 2;


}
