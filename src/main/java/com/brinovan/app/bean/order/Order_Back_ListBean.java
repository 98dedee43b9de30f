/*
 * Models a return and refund list reply: BaseBean status plus one Data holding the return address,
 * recipient, phone, a list of logistics company names and a list of INFO records. Each INFO
 * describes one return request with its state, int flags and a list of GOODS items. Most fields
 * sit behind getters and setters, while some logistics fields on INFO and GOODS are public. The
 * toString methods chain, so printing the bean walks Data, each INFO and each GOODS in turn.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class Order_Back_ListBean extends BaseBean {
    /**
     * Null until set; toString and any caller of getData must handle that.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * String concatenation turns a null data into the text null; otherwise it defers to
     * Data.toString, which in turn prints every INFO.
     */
    @Override
    public String toString() {
        return "Order_Back_ListBean [result = " + getResult() + ", status = " + getStatus() + ", info = "
                + getInfo() + ", data = " + data + "]";
    }

    /**
     * Inner class, so Data objects belong to an enclosing Order_Back_ListBean instance.
     */
    public class Data {

        private String back_address;
        private String back_user;
        private String back_phone;

        /**
         * List of plain strings; its toString prints them in list order, for example [A, B].
         */
        private List<String> logis_company;
        private List<INFO> list;

        public String getBack_address() {
            return back_address;
        }

        public void setBack_address(String back_address) {
            this.back_address = back_address;
        }

        public String getBack_user() {
            return back_user;
        }

        public void setBack_user(String back_user) {
            this.back_user = back_user;
        }

        public String getBack_phone() {
            return back_phone;
        }

        public void setBack_phone(String back_phone) {
            this.back_phone = back_phone;
        }

        public List<String> getLogis_company() {
            return logis_company;
        }

        public void setLogis_company(List<String> logis_company) {
            this.logis_company = logis_company;
        }

        public List<INFO> getList() {
            return list;
        }

        public void setList(List<INFO> list) {
            this.list = list;
        }

        /**
         * String fields are quoted, so an unset back_user prints as back_user='null', while the
         * lists print unquoted through List.toString, which calls INFO.toString for each element.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "back_address='" + back_address + '\'' +
                    ", back_user='" + back_user + '\'' +
                    ", back_phone='" + back_phone + '\'' +
                    ", logis_company=" + logis_company +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * Static nested and Serializable, so an INFO exists without an enclosing bean; serializing it
     * also serializes its goods_list elements.
     */
    public static class INFO implements Serializable {
        /**
         * Numeric state code, with status_zh as its text form; an int, so 0 when unset.
         */
        private int status;
        private String status_zh;
        private String description;
        private String time;
        private String id;
        private String return_no;
        private String order_no;
        private String return_type;
        /**
         * These three int flags default to 0 when never assigned, so an absent value reads the
         * same as an explicit 0.
         */
        private int show_cancle;
        private int need_logis_img;
        private int show_logis;
        private List<GOODS> goods_list;

        public int getShow_logis() {
            return show_logis;
        }

        public void setShow_logis(int show_logis) {
            this.show_logis = show_logis;
        }

        /**
         * Public and outside toString, so these logistics values and img_logistics never appear in
         * a printed INFO and are read or written directly rather than through accessors.
         */
        public String logistics_money;
        public String logistics_com;
        public String logistics_no;
        public String return_type_zh;
        /**
         * 物流截图
         */
        public String img_logistics;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReturn_no() {
            return return_no;
        }

        public void setReturn_no(String return_no) {
            this.return_no = return_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getReturn_type() {
            return return_type;
        }

        public void setReturn_type(String return_type) {
            this.return_type = return_type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatus_zh() {
            return status_zh;
        }

        public void setStatus_zh(String status_zh) {
            this.status_zh = status_zh;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }


        public int getShow_cancle() {
            return show_cancle;
        }

        public void setShow_cancle(int show_cancle) {
            this.show_cancle = show_cancle;
        }

        public int getNeed_logis_img() {
            return need_logis_img;
        }

        public void setNeed_logis_img(int need_logis_img) {
            this.need_logis_img = need_logis_img;
        }

        public List<GOODS> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GOODS> goods_list) {
            this.goods_list = goods_list;
        }

        /**
         * return_type is printed without quotes although it is a String, unlike the other String
         * fields; goods_list prints through GOODS.toString.
         */
        @Override
        public String toString() {
            return "INFO{" +
                    "id='" + id + '\'' +
                    ", return_no='" + return_no + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", return_type=" + return_type +
                    ", description='" + description + '\'' +
                    ", status=" + status +
                    ", status_zh='" + status_zh + '\'' +
                    ", time='" + time + '\'' +
                    ", show_cancle=" + show_cancle +
                    ", show_logis=" + show_logis +
                    ", need_logis_img=" + need_logis_img +
                    ", goods_list=" + goods_list +
                    '}';
        }
    }


    /**
     * Inner, non-static class: each GOODS holds a reference to an enclosing Order_Back_ListBean,
     * so it cannot be created without one.
     */
    public class GOODS implements Serializable {
        /**
         * spec and virtual_name are public and left out of toString.
         */
        public String spec;
        public String virtual_name;
        private String goods_price;
        /**
         * Quantity and price are Strings, so any total must parse them and handle null or
         * non-numeric text.
         */
        private String goods_num;
        private String goods_name;
        private String goods_thumb;

        public GOODS() {
            super();
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        /**
         * Prints only the four private fields, each quoted, for example GOODS{goods_price='null',
         * ...} for a fresh instance.
         */
        @Override
        public String toString() {
            return "GOODS{" +
                    "goods_price='" + goods_price + '\'' +
                    ", goods_num='" + goods_num + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_thumb='" + goods_thumb + '\'' +
                    '}';
        }
    }
}
