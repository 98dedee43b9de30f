/*
 * Full detail of one order: status and refund flags, the delivery address, payment and shipping
 * names, the amount breakdown and the goods. Data and Order_Goods are both static and
 * Serializable, so the whole Data, goods list included, can go into an Intent extra. Fields
 * without public access are read-only through getters, and all amounts stay strings as sent.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情，Data 通过 Intent 传给售后页面
 */
public class Order_DetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Static, so it holds no reference to the enclosing bean and can be serialized without it.
     */
    public static class Data implements Serializable {
        private String order_sn;
        private String order_id;
        private String order_no;
        private String time;
        /**
         * An int code, so a missing value reads as 0.
         */
        private int order_status;
        /** 剩余支付时间（秒） */
        private long last_time;
        /**
         * back_money, back_goods and return_status are int flags that read as 0 when absent, while
         * return_info_id and return_type are strings that read as null.
         */
        private int back_money;
        private int back_goods;
        private int return_status;
        private String return_info_id;
        private String return_type;
        private int no_comment_count;
        private String consignee;
        private String mobile;
        private String ship_area;
        private String address;
        private String pay_name;
        private String shipping_name;
        /**
         * Money amounts are strings as sent. goods_amount, tax, shipping_fee and dou_money sit
         * beside order_amount, and nothing here checks that they add up.
         */
        private String goods_amount;
        private String tax;
        private String shipping_fee;
        private String order_amount;
        private String dou_money;
        /**
         * Every element must be Serializable too, or writing Data into an Intent fails with
         * NotSerializableException; Order_Goods below is. The list stays null if absent.
         */
        private List<Order_Goods> goods_info;
        /** 付款时间（秒） */
        public String pay_time;
        /**
         * Discount amounts, public and without getters.
         */
        public String coupon_money;
        public String activity_money;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getTime() {
            return time;
        }

        public int getOrder_status() {
            return order_status;
        }

        public long getLast_time() {
            return last_time;
        }

        public int getBack_money() {
            return back_money;
        }

        public int getBack_goods() {
            return back_goods;
        }

        public int getReturn_status() {
            return return_status;
        }

        public String getReturn_info_id() {
            return return_info_id;
        }

        public String getReturn_type() {
            return return_type;
        }

        public int getNo_comment_count() {
            return no_comment_count;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getShip_area() {
            return ship_area;
        }

        public String getAddress() {
            return address;
        }

        public String getPay_name() {
            return pay_name;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public String getGoods_amount() {
            return goods_amount;
        }

        public String getTax() {
            return tax;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getDou_money() {
            return dou_money;
        }

        public List<Order_Goods> getGoods_info() {
            return goods_info;
        }
    }

    /**
     * Separate from Order_ListBean.Order_Goods despite the shared name; this one also carries id,
     * quantity, price and spec.
     */
    public static class Order_Goods implements Serializable {
        /**
         * goods_id is an int here, while quantity and price are strings.
         */
        private int goods_id;
        private String goods_name;
        private String goods_thumb;
        private String goods_number;
        private String goods_price;
        private String goods_spec;
        public String virtual_name;
        /** "1" 表示超卖 */
        public String is_lack;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_spec() {
            return goods_spec;
        }
    }
}
