/*
 * Carries the reply to a refund or return submission: BaseBean's result, status and info plus a
 * Data record with the return type, info, number, creation time and refund amount, all Strings
 * behind getters and setters.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

/**
 * 提交退款退货申请
 */
public class Order_BackBean extends BaseBean {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a Data instance needs an enclosing Order_BackBean; it does not
     * override toString.
     */
    public class Data {

        private String return_type;
        private String return_info;
        private String return_no;
        private String create_time;
        private String back_money;

        public String getReturn_type() {
            return return_type;
        }

        public void setReturn_type(String return_type) {
            this.return_type = return_type;
        }

        public String getReturn_info() {
            return return_info;
        }

        public void setReturn_info(String return_info) {
            this.return_info = return_info;
        }

        public String getReturn_no() {
            return return_no;
        }

        public void setReturn_no(String return_no) {
            this.return_no = return_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getBack_money() {
            return back_money;
        }

        public void setBack_money(String back_money) {
            this.back_money = back_money;
        }
    }

    /**
     * Status fields come from BaseBean's getters; because Data keeps Object's toString, data
     * prints as its class name and hash code, or as "data = null" when unset.
     */
    @Override
    public String toString() {
        return "Order_BackBean [result = " + getResult() + ", status = " + getStatus() + ", info = "
                + getInfo() + ", data = " + data + "]";
    }
}
