/*
 * Time-limited sale goods. Both prices are kept as strings, so any arithmetic needs parsing first.
 * All fields are read-only.
 */
package com.brinovan.app.bean.main;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 限时特卖（今日、明日）
 */
public class LimitBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String goods_id;
        private String goods_name;
        private String goods_thumb;
        private String promote_price;
        private String market_price;
        /**
         * resttime is a string kept apart from the int resttime_stamp below; nothing here derives
         * one from the other.
         */
        private String resttime;
        /** 剩余秒数 */
        private int resttime_stamp;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getPromote_price() {
            return promote_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getResttime() {
            return resttime;
        }

        public int getResttime_stamp() {
            return resttime_stamp;
        }
    }
}
