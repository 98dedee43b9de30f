package com.brinovan.app.bean.cart;

import com.brinovan.app.bean.BaseBean;

/**
 * 加入购物车返回结果
 */
public class Cart_AddBean extends BaseBean {
}
