/*
 * Models the progress reply for one return request: BaseBean status plus a Data holding the return
 * address, recipient, phone, logistics company names, a single ROW with the request's state and a
 * list of INFO steps. Its INFO is a separate type from Order_Back_ListBean.INFO, sharing only the
 * name and carrying just title, time and imfo. The toString methods chain from the bean through
 * Data into ROW and each INFO.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

public class Order_Back_ProgressBean extends BaseBean {
    /**
     * Null until set; toString prints it as null in that case.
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
        return "Order_Back_ProgressBean [result = " + getResult() + ", status = " + getStatus() + ", info = "
                + getInfo() + ", data = " + data + "]";
    }

    /**
     * Inner class; unlike Order_Back_ListBean.Data it adds row, a single request summary, next to
     * the INFO list.
     */
    public class Data {

        private String back_address;
        private String back_user;
        private String back_phone;

        /**
         * One summary record rather than a list; getRow returns null when no row was assigned.
         */
        private ROW row;
        private List<String> logis_company;

        /**
         * Steps kept in the order supplied; each prints through this file's INFO.toString.
         */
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

        public ROW getRow() {
            return row;
        }

        public void setRow(ROW row) {
            this.row = row;
        }

        public List<INFO> getList() {
            return list;
        }

        public void setList(List<INFO> list) {
            this.list = list;
        }

        /**
         * Prints row before list; null strings appear quoted as 'null', while a null row or list
         * prints as plain null.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "back_address='" + back_address + '\'' +
                    ", back_user='" + back_user + '\'' +
                    ", back_phone='" + back_phone + '\'' +
                    ", logis_company=" + logis_company +
                    ", row=" + row +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * Inner, non-static class holding the request's state, reason and timestamps, with public
     * logistics fields alongside the private ones.
     */
    public class ROW{
        private String refund_reason;
        private String create_time;
        private String confirm_time;
        private String remark1;
        private String status_zh;
        /**
         * status and show_logis are ints that default to 0 when unassigned; status_zh holds the
         * text form of status.
         */
        private int status;

//        物流截图
        public String img_logistics;
        /**
         * These public logistics fields, img_logistics and show_logis are not part of toString, so
         * a printed ROW omits them.
         */
        public String logistics_com;
        public String logistics_no;
        public String logistics_money;
        private int show_logis;

        public String getRefund_reason() {
            return refund_reason;
        }

        public void setRefund_reason(String refund_reason) {
            this.refund_reason = refund_reason;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public void setConfirm_time(String confirm_time) {
            this.confirm_time = confirm_time;
        }

        public String getRemark1() {
            return remark1;
        }

        public void setRemark1(String remark1) {
            this.remark1 = remark1;
        }

        public String getStatus_zh() {
            return status_zh;
        }

        public void setStatus_zh(String status_zh) {
            this.status_zh = status_zh;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getShow_logis() {
            return show_logis;
        }

        public void setShow_logis(int show_logis) {
            this.show_logis = show_logis;
        }

        /**
         * Covers six fields only, for example ROW{refund_reason='null', ..., status=0} for a fresh
         * instance.
         */
        @Override
        public String toString() {
            return "ROW{" +
                    "refund_reason='" + refund_reason + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", confirm_time='" + confirm_time + '\'' +
                    ", remark1='" + remark1 + '\'' +
                    ", status_zh='" + status_zh + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Distinct from Order_Back_ListBean.INFO: a non-static inner class, not Serializable, holding
     * one progress step's title, time and imfo text.
     */
    public class INFO {
        private String title;
        private String time;
        /**
         * Read and written only through getImfo and setImfo; toString prints it under the label
         * imfo.
         */
        private String imfo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImfo() {
            return imfo;
        }

        public void setImfo(String imfo) {
            this.imfo = imfo;
        }

        @Override
        public String toString() {
            return "INFO{" +
                    "title='" + title + '\'' +
                    ", time='" + time + '\'' +
                    ", imfo='" + imfo + '\'' +
                    '}';
        }
    }
}
