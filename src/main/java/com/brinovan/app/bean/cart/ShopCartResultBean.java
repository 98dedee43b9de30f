/*
 * Describes a cart reply in which the goods fields are all strings. Data splits goods between
 * warehouse groups in list and a separate no_use_list, and carries cart-wide totals in total_info.
 * Each WareHouse nests its goods one level deeper, in WmsActList entries that pair a goods_list
 * with the activity applied to it, next to per-warehouse totals. Goods is the single line type
 * used in both places.
 */
package com.brinovan.app.bean.cart;

import java.io.Serializable;
import java.util.List;

// 后台返回包
public class ShopCartResultBean implements Serializable {

    public int result;
    public int status;
    public String info;
    public Data data;

    public static class Data {



        public List<WareHouse> list;
        public List<Goods> no_use_list;
        public TotalInfo total_info;

        public static class TotalInfo {
            public String total_money;
            public String reduce_money;
            public String pay_money;
        }


        public static class WareHouse {
            public String cou;
            public String wms_name;
            public String wms_notice;
            public List<WmsActList> wms_act_list;
            public String wms_id;
            /**
             * The only boolean on a warehouse. It starts false and is kept apart from the string
             * fields.
             */
            public boolean isChecked;
            public WmsTotalInfo wms_total_info;

            public static class WmsTotalInfo {
                public String wms_total_money ;
                public String wms_pay_money ;
                public String wms_reduce_money ;
            }

            public static class WmsActList {
                public List<Goods> goods_list;
                public ActInfo act_info;

                public static class ActInfo {
                    public String act_id;
                    public String act_name;
                    public String act_title;
                    public String act_title_rule;
                    /**
                     * An int, unlike the string totals at warehouse and cart level, so combining
                     * it with them needs parsing first.
                     */
                    public int reduce_money;
                }
            }
        }

    }

    /**
     * Every field is a String, including price, quantity, stock and weights, so any arithmetic
     * needs parsing and must cope with null or non-numeric text.
     */
    public static class Goods {

        public String rec_id;
        public String goods_id;
        public String goods_name;
        public String goods_price;
        public String goods_rate;
        public String goods_number;
        public String goods_store;
        public String goods_thumb;
        public String product_id;
        public String goods_spec;
        public String weight;
        public String goods_weight;
        public String take_byself;
        public String default_warehouse;
        public String act_title;
        public String is_on_sale;
        public String act_name;
        public String cat_id;
        public String is_check;
        public String is_promote;
        public String act_type;
        public String virtual_name;
        public String is_sale_rule_id;
        public String user_id;

    }
}
