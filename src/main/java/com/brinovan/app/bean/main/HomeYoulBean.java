/*
 * Holds a status triple plus a flat list of goods records; every record field is a public String,
 * including the is_* fields, so readers compare text rather than booleans and must allow null.
 */
package com.brinovan.app.bean.main;

import java.util.List;

public class HomeYoulBean {

    public int result;
    public int status;
    public String info;

    public List<Data> data;

    public static class Data {
        public String goods_id;
        public String goods_name;
        public String market_price;
        public String shop_price;
        public String goods_thumb;
        public String wms_name;
        public String zt_sales;
        public String coupons_sales;
        public String is_app_sales;
        public String country_img;
        public String act_name;
        public String free_fee;
        public String virtual_name;
        public String is_new;
        public String is_best;
        public String is_hot;
        public String is_promote;
    }
}
