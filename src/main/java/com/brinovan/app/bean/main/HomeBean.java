/*
 * Holds one home-screen response: three top-level status fields plus a Data payload that groups
 * promotion, news, navigation, activity, advert, brand and virtual-goods lists, each a List of a
 * nested type. Every field is public and there is no logic, so whatever fills an instance writes
 * straight into the fields, and readers must cope with any of them being null.
 */
package com.brinovan.app.bean.main;

import java.util.List;

public class HomeBean {

    public int result;
    public int status;
    public String info;

    /**
     * Null until assigned; every list is reached through it, so check it before reading
     * data.promote_list and the rest.
     */
    public Data data;

    public static class Data {
        /**
         * An int, so it reads as 0 when never assigned.
         */
        public int total_num;

        public List<PromoteList> promote_list;

        public List<NewsList> news_list;

        public List<NavList> nav_list;

        public List<Activity> activity;

        public List<TopAds> top_ads;

        /**
         * Elements are TopAds, the same type as top_ads, so each item here carries the ten TopAds
         * fields.
         */
        public List<TopAds> three_ads;

        public List<BrandList> brand_list;

        public List<VirtualGoodsList> virtual_goods_list;

        /**
         * Prices, times and counts are all Strings here, so any arithmetic or countdown must parse
         * them and handle empty or non-numeric text.
         */
        public static class PromoteList {
            public String goods_id;
            public String restriction;
            public String start_time;
            public String end_time;
            public String status;
            public String is_on_sale;
            public String promote_price;
            public String promote_id;
            public String goods_name;
            public String market_price;
            public String shop_price;
            public String goods_thumb;
            public String num;
            public String default_warehouse;
            public String surplus_time;
            public String resttime;
            public String surpuls_num;
            public String start_sale_time;
        }

        public static class NewsList {
            public String title;
            public String url;
            public String type;
        }

        public static class NavList {
            public String id;
            public String type;
            public String title;
            public String share_title;
            public String share_img;
            public String img;
            public String url;
            public String cat_name;
            public String ext;
            public String brand_name;
        }

        public static class Activity {
            public String id;
            public String title;
            public String share_title;
            public String share_img;
            public String img;
            public String url;
        }

        public static class ThreeAds {
            public String id;
            public String title;
            public String img;
            public String url;
        }

        public static class TopAds {
            public String id;
            public String type;
            public String title;
            public String share_title;
            public String share_img;
            public String img;
            public String url;
            public String cat_name;
            public String ext;
            public String brand_name;
        }

        public static class BrandList {
            public String brand_id;
            public String brand_name;
            public String ad_img;

            /**
             * Each brand carries its own nested goods list, so a brand and its products come in
             * one object.
             */
            public List<GoodsList> goods_list;

            public static class GoodsList {
                public String goods_id;
                public String goods_name;
                public String market_price;
                public String shop_price;
                public String goods_thumb;
            }
        }


        /**
         * Unlike PromoteList, num and surpuls_num are int here, so an absent value reads as 0
         * rather than null, while the price fields stay Strings.
         */
        public static class VirtualGoodsList {
            public String virtual_goods_json;
            public String goods_id;
            public String shop_price;
            public String market_price;
            public String goods_thumb;
            public String goods_name;
            public int num;
            public String default_warehouse;
            public String is_virtual_goods;
            public String virtual_name;
            public int surpuls_num;
            public String promote_price;
        }
    }
}
