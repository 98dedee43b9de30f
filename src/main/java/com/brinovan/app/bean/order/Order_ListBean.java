/*
 * Order list data in two levels. Each parent Data carries its total amount and its Sub_Info
 * sub-orders, and each sub-order carries its goods and latest logistics. Every nested class is
 * static and Serializable, so a parent order can be passed in an Intent with everything it holds.
 * A few status fields have setters, so a caller can change an order's state in the list it already
 * holds without parsing a new response.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表：父订单 Data 下挂子订单 Sub_Info，订单在页面之间通过 Intent 传递
 */
public class Order_ListBean extends BaseBean {
    /** 订单列表的 status 参数 */
    public static final String STATUS_ALL = "";
    /**
     * Codes for unpaid, unsent and sent orders, kept as strings to match the status parameter.
     */
    public static final String STATUS_UNPAY = "0";
    public static final String STATUS_UNSEND = "1";
    public static final String STATUS_SENDED = "2";

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String order_sn;
        private String order_id;
        /**
         * order_status and can_back_money have setters, so they can be changed on this object
         * after parsing.
         */
        private int order_status;
        private String order_amount;
        private int can_back_money;
        /**
         * Sub-orders of this parent; stays null if the response has none.
         */
        private List<Sub_Info> sub_info;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_id() {
            return order_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public int getCan_back_money() {
            return can_back_money;
        }

        public void setCan_back_money(int can_back_money) {
            this.can_back_money = can_back_money;
        }

        public List<Sub_Info> getSub_info() {
            return sub_info;
        }
    }

    public static class Sub_Info implements Serializable {
        private String order_sn;
        private String order_id;
        /**
         * The sub-order's own status, independent of the parent's order_status; changing one does
         * not change the other.
         */
        private int order_status;
        private String order_amount;
        private int no_comment_count;
        /**
         * Int flags that read as 0 when missing from the response. Only can_back_goods has a
         * setter.
         */
        private int can_edit;
        private int can_back_goods;
        private int show_warnimg;
        /**
         * Paired with show_warnimg, but nothing here ties the two together.
         */
        private String warnimg_title;
        private int show_edit_link;
        private List<Order_Goods> order_goods;
        /** 付款时间（秒） */
        public String pay_time;
        /**
         * LastLogis must be Serializable as well for a Sub_Info to serialize, and it is.
         */
        public LastLogis last_logis;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_id() {
            return order_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public int getNo_comment_count() {
            return no_comment_count;
        }

        public void setNo_comment_count(int no_comment_count) {
            this.no_comment_count = no_comment_count;
        }

        public int getCan_edit() {
            return can_edit;
        }

        public int getCan_back_goods() {
            return can_back_goods;
        }

        public void setCan_back_goods(int can_back_goods) {
            this.can_back_goods = can_back_goods;
        }

        public int getShow_warnimg() {
            return show_warnimg;
        }

        public String getWarnimg_title() {
            return warnimg_title;
        }

        public int getShow_edit_link() {
            return show_edit_link;
        }

        public List<Order_Goods> getOrder_goods() {
            return order_goods;
        }
    }

    /**
     * Holds only name, image, the shortage flag and virtual name, a lighter shape than
     * Order_DetailBean.Order_Goods.
     */
    public static class Order_Goods implements Serializable {
        private String goods_name;
        private String goods_thumb;
        /** "1" 表示超卖 */
        public String is_lack;
        public String virtual_name;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }

    /** 最新物流信息，show_logis 为 "1" 时显示 */
    public static class LastLogis implements Serializable {
        /**
         * Public strings with no getters; show_logis holds a text flag rather than an int.
         */
        public String show_logis;
        public String track_info;
        public String time;
    }
}
