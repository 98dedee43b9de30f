/*
 * Maps a goods-detail reply as public fields with no methods. A result/status/info trio sits on
 * top, and a Data body holds the goods record, gallery images, comments and specs. Goods keeps
 * prices, dates and flags as strings and carries its own promotion rules in rule_list. GoodsSpec
 * groups name/value SpecItem pairs under a spe_type, which gives one list per kind of spec.
 */
package com.brinovan.app.bean.goodsdetail;

import java.util.List;

public class GoodsDetailBean {
    public int result;
    public int status;
    public String info;
    public Data data;

    public static class Data {
        public Goods goods;
        public List<Gallery> gallery;
        public List<Comments> comments;
        /**
         * An int here, while each Comments entry holds its own comment_rank as a String, so
         * comparing the two needs parsing.
         */
        public int comment_rank;
        public String count_comments;
        public int goods_status;
        public int can_sale;
        public int spec_status;
        public int can_share;
        public String share_url;
        public int sale_special;
        public List<GoodsSpec> goods_spec;

        public static class Goods {
            public String goods_name;
            public String goods_brief;
            public String shop_price;
            public String market_price;
            public String goods_thumb;
            public String pick_self;
            public String goods_id;
            public String fee;
            public String commission;
            public String is_on_sale;
            public String is_promote;
            public String default_warehouse;
            public String goods_desc;
            public String promote_end_date;
            public String promote_start_date;
            public String promote_price;
            public String brand_name;
            public String brand_desc;
            public String brand_logo;
            public String name;
            public String country;
            public String country_img;
            public String cn_name;
            public List<RuleListBean> rule_list;
            public String show_free_ship;
            public String show_tax_desc;
        }

        public static class RuleListBean {
            public String title;
            public String description;
            public String act_id;
            public String name;
            public String from_time;
            public String to_time;
            /**
             * The only numeric field of a rule, while from_time and to_time stay strings.
             */
            public int resttime_stamp;
        }

        public static class Gallery {
            public String img_url;
            public String thumb_url;
        }

        public static class Comments {
            public String user_name;
            public String time;
            public String content;
            public String comment_rank;
        }

        public static class GoodsSpec {
            public String spe_type;
            public List<SpecItem> data;

            public static class SpecItem {
                public String name;
                public String value;
            }
        }
    }
}
