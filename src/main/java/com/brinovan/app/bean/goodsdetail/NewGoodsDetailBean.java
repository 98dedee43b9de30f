/*
 * Maps a richer goods-detail reply for Gson into public fields, with no methods. DataBean carries
 * sale and spec flags, share data, gallery and comments. GoodsBean carries the goods record with
 * brand, price, promotion, comment counts, linked goods and store data. Some names occur at both
 * levels, such as can_sale and sale_special, and each level is a separate field filled from its
 * own object. Most values are strings and a few are ints, and the comment and spec shapes differ
 * between the nested types.
 */
package com.brinovan.app.bean.goodsdetail;

import com.google.gson.annotations.SerializedName;
import com.brinovan.app.bean.main.HomeBean;

import java.util.List;

public class NewGoodsDetailBean {

    public DataBean data;
    public String info;
    public int result;
    public int status;

    public static class DataBean {

        public int can_sale;
        public int sale_special;
        public int goods_status;
        public GoodsBean goods;
        public String share_url;
        public int can_share;
        /**
         * Wildcard element type: entries have no declared shape, so code using them must check or
         * cast each one.
         */
        public List<?> goods_spec;
        public List<CommentsBean> comments;
        public List<GalleryBean> gallery;
        public int spec_status;

        public int comment_rank;
        public String count_comments;

        public static class GalleryBean {
            public String thumb_url;
            public String img_url;
        }

        public static class CommentsBean {

            public String comment_id;
            public String user_id;
            public String picurl;
            public String user_name;
            public String like_num;
            public String content;
            public String time;
            public String comment_rank;
            public List<CommentImgBean> comment_img;

            public static class CommentImgBean {
                public String img_url;
                public String img_thumb_url;
            }
        }

        public static class GoodsBean {

            public String goods_desc;
            public String goods_id;
            public String goods_name;
            public String goods_thumb;
            public String goods_brief;
            public String brand_name;
            public String brand_desc;
            public String brand_logo;
            public String shop_price;
            public String market_price;
            public String promote_price;
            public String promote_start_date;
            public String promote_end_date;
            public String is_on_sale;
            public String default_warehouse;
            public String commission;
            public String fee;
            public String pick_self;
            public String is_promote;
            public String country_img;
            public String country;
            public String name;
            public String cn_name;
            public String goods_rate;
            public String show_free_ship;

            public String show_tax_desc;
            public String brand_id;
            public String brand_num;

            public String is_tax;

            public String free_total_price;
            public String virtual_goods_json;

            public String app_sales_mark;

            public String comment_count;
            public String img_comment_count;
            public String comment_high_percent;


            public String is_brand_collect;
            /**
             * "1" when the signed-in user has this goods in the favourites.
             */
            public String is_collect;
            public String zt_sales;

            /**
             * Reuses the ads type nested in HomeBean rather than declaring its own.
             */
            public HomeBean.Data.TopAds ads_info;

            public int resttime_stamp;
            public String is_virtual_goods;
            /**
             * An int kept apart from DataBean.comment_rank one level up.
             */
            public int coment_rank;

            public List<?> goods_spe;
            public List<RuleListBean> rule_list;
            public List<GoodsGalleryBean> goods_gallery;
            public List<CommentListBean> comment_list;
            public ProductStoreBean product_store;
            public int goods_store;
            public String yongjin;
            public String take_byself;
            public List<LinkGoods> link_goods;
            public int can_sale;
            public int sale_special;

            public static class RuleListBean {

                /**
                 * A String here, while GoodsBean itself holds resttime_stamp as an int, so the two
                 * need different handling.
                 */
                public String resttime_stamp;
                public String description;
                public String title;
                public String name;
                public String content;
                public String from_time;
                public String to_time;
                public String act_id;
            }

            public static class GoodsGalleryBean {

                public String thumb_url;
                public String img_url;
            }

            public static class CommentListBean {

                public String comment_id;
                public String user_id;
                /**
                 * Object here but String in CommentsBean. Likewise, comment_img is one String here
                 * but a list of CommentImgBean there, so the two comment shapes cannot share one
                 * handling path.
                 */
                public Object picurl;
                public String user_name;
                public String like_num;
                public String content;
                public String time;
                public String comment_rank;
                public String comment_img;
            }

            public static class ProductStoreBean {

                /**
                 * A Java identifier cannot start with a digit, so Gson maps the key "10115" onto
                 * value10115, and no other key in this object is captured.
                 */
                @SerializedName("10115")
                public String value10115;
            }

            /**
             * As on GoodsBean, shop_price and market_price here are strings and need parsing
             * before any arithmetic.
             */
            public static class LinkGoods {
                public String goods_id;
                public String market_price;
                public String goods_name;
                public String goods_thumb;
                public String shop_price;
                public String virtual_name;
            }
        }

    }
}
