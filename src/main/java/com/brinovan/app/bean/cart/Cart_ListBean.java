/*
 * Models a cart reply grouped by warehouse. The outer bean holds a result/status/info trio and a
 * list of Data, and each Data holds one warehouse's totals, limits, promotion and user-limit
 * details plus its Good lines. Weight values are stored as received and divided by 1000 only in
 * their getters, so those getters and setters do not round-trip, and toString shows the unscaled
 * numbers. Selection state lives in the public isChecked flags on Data and Good; they start false,
 * and no method here changes them. Every type in the file implements Serializable, so the whole
 * tree can be Java-serialized as one object.
 */
package com.brinovan.app.bean.cart;

import java.io.Serializable;
import java.util.List;

public class Cart_ListBean implements Serializable {
    private int result;
    private int status;
    private String info;
    /**
     * Null until setData runs or a deserializer fills it. getData hands back this same list, so
     * any change made through it alters this bean.
     */
    private List<Data> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through List.toString, which calls Data.toString and then Good.toString on
        // each element, so one call dumps the whole tree.
        return "Cart_ListBean{" +
                "result=" + result +
                ", status=" + status +
                ", info='" + info + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * 一个仓库的购物车数据
     */
    public class Data implements Serializable {
        private double total_amount;// 总价格

        private List<Good> list;//对应good

        private double shipfee;

        private double total_tax;

        private double show_fee;

        private int show_is_tax;

        private int show_free_total_price;
        private double show_max_amount_limit;
        /**
         * Held unscaled: getShow_max_weight_limit divides it by 1000 on the way out, while
         * show_max_amount_limit above is returned unchanged.
         */
        private double show_max_weight_limit;
        private String show_warehouse_name;

        private String wms_id;
        /**
         * 选中
         */
        public boolean isChecked;

        /**
         * These public fields are read and written directly. goods_spec also has a getter and
         * setter, and both forms reach the same value.
         */
        public String goods_spec;
        public double yhMoney;
        public String is_show_tax;
        public double yhGoodsMoney;

        private String country_type;

        /**
         * act_info, show_cat_limit_number and wms_user_limit use the static nested types declared
         * below and stay null unless filled. Data.toString prints only show_cat_limit_number among
         * them.
         */
        public ActInfo act_info;
        public List<CatLimitNum> show_cat_limit_number;

        public WmsUserLimit wms_user_limit;

        public String getCountry_type() {
            return country_type;
        }

        public void setCountry_type(String country_type) {
            this.country_type = country_type;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }

        public double getShow_max_amount_limit() {
            return show_max_amount_limit;
        }

        public void setShow_max_amount_limit(double show_max_amount_limit) {
            this.show_max_amount_limit = show_max_amount_limit;
        }

        /**
         * Divides on every read, e.g. a stored 20000 returns 20.0. Because the setter stores its
         * argument unscaled, calling set with 20 and then get returns 0.02.
         */
        public double getShow_max_weight_limit() {
            return show_max_weight_limit / 1000;
        }

        public void setShow_max_weight_limit(double show_max_weight_limit) {
            this.show_max_weight_limit = show_max_weight_limit;
        }

        public String getWms_id() {
            return wms_id;
        }

        public void setWms_id(String wms_id) {
            this.wms_id = wms_id;
        }

        public List<Good> getList() {
            return list;
        }

        public void setList(List<Good> list) {
            this.list = list;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        public double getShipfee() {
            return shipfee;
        }

        public void setShipfee(double shipfee) {
            this.shipfee = shipfee;
        }

        public double getTotal_tax() {
            return total_tax;
        }

        public void setTotal_tax(double total_tax) {
            this.total_tax = total_tax;
        }

        public double getShow_fee() {
            return show_fee;
        }

        public void setShow_fee(double show_fee) {
            this.show_fee = show_fee;
        }

        public int getShow_is_tax() {
            return show_is_tax;
        }

        public void setShow_is_tax(int show_is_tax) {
            this.show_is_tax = show_is_tax;
        }

        public int getShow_free_total_price() {
            return show_free_total_price;
        }

        public void setShow_free_total_price(int show_free_total_price) {
            this.show_free_total_price = show_free_total_price;
        }

        public String getShow_warehouse_name() {
            return show_warehouse_name;
        }

        public void setShow_warehouse_name(String show_warehouse_name) {
            this.show_warehouse_name = show_warehouse_name;
        }

        /**
         * Shows the raw show_max_weight_limit, not the scaled getter value. It leaves out yhMoney,
         * is_show_tax, yhGoodsMoney, country_type, act_info and wms_user_limit.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", total_amount=" + total_amount +
                    ", shipfee=" + shipfee +
                    ", total_tax=" + total_tax +
                    ", show_fee=" + show_fee +
                    ", show_is_tax=" + show_is_tax +
                    ", show_free_total_price=" + show_free_total_price +
                    ", show_max_amount_limit=" + show_max_amount_limit +
                    ", show_max_weight_limit=" + show_max_weight_limit +
                    ", show_warehouse_name='" + show_warehouse_name + '\'' +
                    ", wms_id='" + wms_id + '\'' +
                    ", isChecked=" + isChecked +
                    ", goods_spec=" + goods_spec +
                    ", show_cat_limit_number=" + show_cat_limit_number +
                    ", selectGoodsWeight=" + selectGoodsWeight +
                    '}';
        }

        /**
         * Declared after toString but still an ordinary instance field that toString can read.
         * Nothing here sets it, so it stays 0.0 until a caller assigns it.
         */
        public double selectGoodsWeight;
    }

    /**
     * A message paired with an int flag, reached only through its public fields. It has no
     * toString of its own, so printing it gives the default Object form.
     */
    public static class WmsUserLimit implements Serializable {
        public String wms_user_limit_msg;
        public int show_wms_user_limit;
    }

    /**
     * Printed as part of Data.toString through the show_cat_limit_number list.
     */
    public static class CatLimitNum implements Serializable {
        public String cat_id;
        public String cat_name;
        public int limit_number;

        @Override
        public String toString() {
            return "CatLimitNum{" +
                    "cat_id='" + cat_id + '\'' +
                    ", cat_name='" + cat_name + '\'' +
                    ", limit_number=" + limit_number +
                    '}';
        }
    }

    /**
     * 促销活动信息
     */
    public static class ActInfo implements Serializable {
        public String act_id;
        public String act_type;
        public String act_name;
        public String condition;
        public String processing;

        public List<RuleList> rule_list;

        /**
         * Each rule carries the same condition/processing pair as ActInfo, so an activity can hold
         * one pair at its own level and further pairs in rule_list.
         */
        public static class RuleList implements Serializable {
            public String condition;
            public String processing;
        }
    }


    /**
     * 商品
     */
    public static class Good implements Serializable {

        private String product_id;
        private String rec_id;
        private String goods_id;
        /**
         * Good mixes private fields behind accessors with six public fields that are used
         * directly: is_virtual_goods, is_sale_rule_id, is_check, act_title, virtual_goods_rate and
         * isChecked.
         */
        public String is_virtual_goods;
        public String is_sale_rule_id;
        /**
         * A String kept apart from the boolean isChecked below, and nothing in this class keeps
         * the two in step.
         */
        public String is_check;
        private String goods_spec;
        private String goods_name;
        private double goods_price;

        /**
         * Reached only through getPick_self and setPick_self, so the accessor name differs from
         * the field name.
         */
        private int take_byself;
        public String act_title;

        private double goods_rate; // 关税

        public double virtual_goods_rate;

        public double getGoods_rate() {
            return goods_rate;
        }

        public void setGoods_rate(double goods_rate) {
            this.goods_rate = goods_rate;
        }

        private double weight; //库存重量

        /**
         * Scales on read, e.g. a stored 1500 returns 1.5, while setWeight and toString use the
         * unscaled number.
         */
        public double getWeight() {
            return weight / 1000;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public int getPick_self() {
            return take_byself;
        }

        public void setPick_self(int pick_self) {
            this.take_byself = pick_self;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getRec_id() {
            return rec_id;
        }

        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }

        private int goods_number;
        private String goods_thumb;
        /**
         * Reached through getGoods_stock and setGoods_stock, which do not match this field's name.
         */
        private int goods_store;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public int getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(int goods_number) {
            this.goods_number = goods_number;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_stock() {
            return goods_store;
        }

        public void setGoods_stock(int goods_stock) {
            this.goods_store = goods_stock;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }

        private String cat_id;

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }


        private double goods_weight;

        /**
         * goods_weight is a separate field from weight, but it is scaled the same way: a stored
         * 250 returns 0.25.
         */
        public double getGoods_weight() {
            return goods_weight / 1000;
        }

        public void setGoods_weight(double goods_weight) {
            this.goods_weight = goods_weight;
        }

        public boolean isChecked;

        /**
         * Prints weight and goods_weight unscaled. It leaves out is_virtual_goods,
         * is_sale_rule_id, act_title and virtual_goods_rate.
         */
        @Override
        public String toString() {
            return "Good{" +
                    "product_id='" + product_id + '\'' +
                    ", goods_id='" + goods_id + '\'' +
                    ", goods_store=" + goods_store +
                    ", rec_id='" + rec_id + '\'' +
                    ", goods_spec='" + goods_spec + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_rate=" + goods_rate +
                    ", goods_number=" + goods_number +
                    ", weight=" + weight +
                    ", goods_thumb='" + goods_thumb + '\'' +
                    ", take_byself=" + take_byself +
                    ", goods_price=" + goods_price +
                    ", cat_id='" + cat_id + '\'' +
                    ", goods_weight=" + goods_weight +
                    ", isChecked=" + isChecked +
                    ", is_check=" + is_check +
                    '}';
        }
    }

}
