/*
 * Models one response as plain Serializable data: the outer bean carries whatever BaseBean holds
 * plus one Data object, and every other type is a non-static inner class reachable from Data. Data
 * gathers recipient and address strings, coupon and shipping-option lists, bean amounts, a TOTAL
 * summary and order_list_tmp, which nests List_1 groups that each hold List_2 entries with a
 * Total_Info and a list of Good items. No method computes anything: every getter and setter only
 * reads or replaces one field. The toString methods render the nested tree by calling each other
 * through string concatenation.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type here is a non-static inner class, so each instance keeps a hidden reference to
 * its enclosing instance, and Java serialization of any nested object also writes its enclosing
 * instances up to this bean. That is why this class must implement Serializable as well. No
 * serialVersionUID is declared, so the default one changes whenever fields are added, removed or
 * retyped.
 */
public class Order_JieSuanBean extends BaseBean implements Serializable {

    /**
     * Stays null until setData is called; toString then prints "data = null" rather than throwing,
     * because string concatenation renders null references as text.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Reads result, status and info through inherited getters and appends Data.toString. That
        // call in turn pulls in the TOTAL, List_1 and Ship strings, so one call renders most of
        // the nested tree.
        return "Order_JieSuanBean [result = " + getResult() + ", status = " +
                getStatus() + ", info = " + getInfo() + ", data = " + data + "]";
    }

    /**
     * Inner class, so creating one outside this bean needs an outer instance, as in outer.new
     * Data(). Money and count values are mostly Strings kept exactly as given; only
     * avaible_bean_num (double) and use_bean (int) are numeric, and both are 0 when never set.
     */
    public class Data implements Serializable {
        /**
         * These three fields are public with no accessors, so callers read and write them
         * directly; toString leaves all three out.
         */
        public List<GoodsImg> goods_img;
        public String cart_goods_number;
        public String show_coupons_msg;
        private String consignee;
        private String mobile_phone;
        private String default_address_id;
        private List<Ship> ship_type;

        private List<Coupons> coupons;
        private String address;
        private String area;
        private String order_list;
        private String use_cpns_id;
        /**
         * The only fractional numeric field here; bean_money beside it is a String, so any
         * arithmetic combining the two needs parsing first.
         */
        private double avaible_bean_num;
        private String bean_money;
        /**
         * Of type TOTAL, not Total_Info; the two types have different fields, and only Total_Info
         * is used inside List_2.
         */
        private TOTAL total_info;
        /**
         * Three levels deep: each List_1 holds a List of List_2, and each List_2 holds a
         * Total_Info plus a List of Good.
         */
        private List<List_1> order_list_tmp;
        private int use_bean;

        public String getBean_money() {
            return bean_money;
        }

        public void setBean_money(String bean_money) {
            this.bean_money = bean_money;
        }

        public double getAvaible_bean_num() {
            return avaible_bean_num;
        }

        public void setAvaible_bean_num(double avaible_bean_num) {
            this.avaible_bean_num = avaible_bean_num;
        }

        public int getUse_bean() {
            return use_bean;
        }

        public void setUse_bean(int use_bean) {
            this.use_bean = use_bean;
        }

        public String getDefault_address_id() {
            return default_address_id;
        }

        public void setDefault_address_id(String default_address_id) {
            this.default_address_id = default_address_id;
        }

        public String getUse_cpns_id() {
            return use_cpns_id;
        }

        public void setUse_cpns_id(String use_cpns_id) {
            this.use_cpns_id = use_cpns_id;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        public String getOrder_list() {
            return order_list;
        }

        public void setOrder_list(String order_list) {
            this.order_list = order_list;
        }

        public TOTAL getTotal_info() {
            return total_info;
        }

        public void setTotal_info(TOTAL total_info) {
            this.total_info = total_info;
        }

        public List<List_1> getOrder_list_tmp() {
            return order_list_tmp;
        }

        /**
         * The parameter is named order_list_temp, and toString also labels this field
         * order_list_temp, so log output shows a different name than the field.
         */
        public void setOrder_list_tmp(List<List_1> order_list_temp) {
            this.order_list_tmp = order_list_temp;
        }

        public List<Ship> getShip_type() {
            return ship_type;
        }

        public void setShip_type(List<Ship> ship_type) {
            this.ship_type = ship_type;
        }

        @Override
        public String toString() {
            // Covers only the address fields, order_list, total_info, order_list_tmp and
            // ship_type. Coupons, the bean values, use_cpns_id and the three public fields are
            // left out, so a logged Data does not show them.
            return "Data{" +
                    "default_address_id='" + default_address_id +
                    '\'' + ", area='" + area + '\'' + ", address='"
                    + address + '\'' + ", consignee='" + consignee + '\''
                    + ", mobile_phone='" + mobile_phone + '\''
                    + ", order_list='" + order_list + '\'' + ", total_info="
                    + total_info + ", order_list_temp=" + order_list_tmp + ", ship_type="
                    + ship_type + '}';
        }

        public List<Coupons> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<Coupons> coupons) {
            this.coupons = coupons;
        }

        /**
         * Nested inside Data, so an instance needs a Data instance, which itself needs an outer
         * bean.
         */
        public class GoodsImg implements Serializable {
            public String goods_img;
        }
    }

    /**
     * Reached through Data.coupons. cou_price and cou_range are Strings, and is_default is an int
     * that is 0 when unset.
     */
    public class Coupons implements Serializable {

        private String cpns_id;
        private String cou_type;
        private String cou_title;
        private String cou_price;
        private String cou_range;
        private String start_time;
        private String end_time;
        private int is_default;
        //判断该项是否被选择
        public boolean isSelect;

        /**
         * A public flag beside isSelect, with no accessor; like isSelect it starts as false and is
         * absent from toString.
         */
        public boolean isCheck;

        public String getCpns_id() {
            return cpns_id;
        }

        public void setCpns_id(String cpns_id) {
            this.cpns_id = cpns_id;
        }

        public String getCou_type() {
            return cou_type;
        }

        public void setCou_type(String cou_type) {
            this.cou_type = cou_type;
        }

        public String getCou_title() {
            return cou_title;
        }

        public void setCou_title(String cou_title) {
            this.cou_title = cou_title;
        }

        public String getCou_price() {
            return cou_price;
        }

        public void setCou_price(String cou_price) {
            this.cou_price = cou_price;
        }

        public String getCou_range() {
            return cou_range;
        }

        public void setCou_range(String cou_range) {
            this.cou_range = cou_range;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        @Override
        public String toString() {
            // Prints cou_type and cou_price without quotes, unlike the other string fields, and
            // leaves out is_default, isSelect and isCheck.
            return "Coupons{" +
                    "cpns_id='" + cpns_id + '\'' +
                    ", cou_type=" + cou_type +
                    ", cou_title='" + cou_title + '\'' +
                    ", cou_price=" + cou_price +
                    ", cou_range='" + cou_range + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    '}';
        }
    }

    /**
     * All seven amounts are Strings; act_money alone is a public field without accessors.
     */
    public class TOTAL implements Serializable {
        private String all_tax;
        private String all_goods;
        private String all_shipping;
        private String all_money;
        private String coupon_money;
        private String fx_money;
        public String act_money;

        public String getAll_tax() {
            return all_tax;
        }

        public void setAll_tax(String all_tax) {
            this.all_tax = all_tax;
        }

        public String getAll_goods() {
            return all_goods;
        }

        public void setAll_goods(String all_goods) {
            this.all_goods = all_goods;
        }

        public String getAll_shipping() {
            return all_shipping;
        }

        public void setAll_shipping(String all_shipping) {
            this.all_shipping = all_shipping;
        }

        public String getAll_money() {
            return all_money;
        }

        public void setAll_money(String all_money) {
            this.all_money = all_money;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getFx_money() {
            return fx_money;
        }

        public void setFx_money(String fx_money) {
            this.fx_money = fx_money;
        }

        @Override
        public String toString() {
            // Emits JSON-shaped text with quoted keys but unquoted values, so a value such as
            // 12.50 appears bare and a null field appears as null. Only all_tax, all_goods,
            // all_shipping and all_money are included, not coupon_money, fx_money or act_money.
            return "{" + " \"all_tax\":" + all_tax
                    + ", \"all_goods\":" + all_goods
                    + ", \"all_shipping\":" + all_shipping
                    + ", \"all_money\":" + all_money
                    + "}";
        }
    }

    /**
     * One element of Data.order_list_tmp; its list field carries the List_2 entries, each pairing
     * a Total_Info with a list of goods.
     */
    public class List_1 implements Serializable {
        private String shipping_fee;
        private String wms_name;
        private String wms_remark;
        private String warehouse_order_total;
        private List<List_2> list;

        public List<List_2> getList() {
            return list;
        }

        public void setList(List<List_2> list) {
            this.list = list;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public void setShipping_fee(String shipping_fee) {
            this.shipping_fee = shipping_fee;
        }

        public String getWms_name() {
            return wms_name;
        }

        public void setWms_name(String wms_name) {
            this.wms_name = wms_name;
        }

        public String getWms_remark() {
            return wms_remark;
        }

        public void setWms_remark(String wms_remark) {
            this.wms_remark = wms_remark;
        }

        public String getWarehouse_order_total() {
            return warehouse_order_total;
        }

        public void setWarehouse_order_total(String warehouse_order_total) {
            this.warehouse_order_total = warehouse_order_total;
        }

        @Override
        public String toString() {
            // Prints list first and omits wms_remark, so the remark never appears in logged
            // output.
            return "List_1{" +
                    "list=" + list +
                    ", shipping_fee=" + shipping_fee +
                    ", wms_name='" + wms_name + '\'' +
                    ", warehouse_order_total=" + warehouse_order_total +
                    '}';
        }
    }

    public class List_2 implements Serializable {
        private Total_Info total_info;
        private List<Good> goods_list;

        public Total_Info getTotal_info() {
            return total_info;
        }

        public void setTotal_info(Total_Info total_info) {
            this.total_info = total_info;
        }

        public List<Good> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<Good> goods_list) {
            this.goods_list = goods_list;
        }

        @Override
        public String toString() {
            return "List_2{" +
                    "total_info=" + total_info +
                    ", goods_list=" + goods_list +
                    '}';
        }
    }

    /**
     * Numeric-looking values are held as Strings, and toString prints them without quotes.
     */
    public class Total_Info implements Serializable {
        private String order_total;
        private String order_weight;
        private String total_tax;

        public String getOrder_total() {
            return order_total;
        }

        public void setOrder_total(String order_total) {
            this.order_total = order_total;
        }

        public String getOrder_weight() {
            return order_weight;
        }

        public void setOrder_weight(String order_weight) {
            this.order_weight = order_weight;
        }

        public String getTotal_tax() {
            return total_tax;
        }

        public void setTotal_tax(String total_tax) {
            this.total_tax = total_tax;
        }

        @Override
        public String toString() {
            return "Total_Info{" +
                    "order_total=" + order_total +
                    ", order_weight=" + order_weight +
                    ", total_tax=" + total_tax +
                    '}';
        }

    }

    /**
     * goods_spec and virtual_name are public with no accessors. toString shows only name, number
     * and thumb, not price, spec or virtual_name.
     */
    public class Good implements Serializable {
        private String goods_name;
        private String goods_number;
        private String goods_price;
        private String goods_thumb;
        public String goods_spec;
        public String virtual_name;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        @Override
        public String toString() {
            return "Good{" +
                    "goods_name='" + goods_name + '\'' +
                    ", goods_number='" + goods_number + '\'' +
                    ", goods_thumb='" + goods_thumb + '\'' +
                    '}';
        }
    }

    /**
     * Elements of Data.ship_type; ship_id is an int and is 0 when unset, while name and info stay
     * null.
     */
    public class Ship implements Serializable {
        private int ship_id;
        private String name;
        private String info;

        public int getShip_id() {
            return ship_id;
        }

        public void setShip_id(int ship_id) {
            this.ship_id = ship_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return "Ship{" +
                    "ship_id=" + ship_id +
                    ", name='" + name + '\'' +
                    ", info='" + info + '\'' +
                    '}';
        }


    }
}
