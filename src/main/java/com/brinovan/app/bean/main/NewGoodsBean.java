/*
 * One item shape shared by several goods lists. The core fields have getters, while the flags and
 * labels after them are public strings that are read directly.
 */
package com.brinovan.app.bean.main;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 商品列表（新品、分类、搜索、活动商品）
 */
public class NewGoodsBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String goods_id;
        private String goods_name;
        private String goods_thumb;
        private String shop_price;
        private String market_price;
        private String country_img;
        public String virtual_name;
        public String zt_sales;
        public String wms_name;
        /**
         * Flags such as is_promote arrive as strings, so a check compares string values rather
         * than testing a boolean.
         */
        public String is_promote;
        public String is_app_sales;
        public String free_fee;
        public String act_name;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getCountry_img() {
            return country_img;
        }
    }
}
