/*
 * Add-to-cart result, read through the public data field.
 */
package com.brinovan.app.bean.cart;

import com.brinovan.app.bean.BaseBean;

/**
 * 加入购物车返回结果
 */
public class Cart_AddBean extends BaseBean {

    public Data data;

    /**
     * total_number is an int, so it reads as 0 if absent.
     */
    public static class Data {
        // 加入的购物车行
        public String rec_id;
        // 购物车商品总件数
        public int total_number;
    }
}
