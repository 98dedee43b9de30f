/*
 * Models a response carrying tracking data. The bean wraps one Data holding a name, a number and a
 * list of Logis entries (a time plus track_info). Data also holds a list of TrackingList objects,
 * each repeating that name, number and Logis list. Every method only reads or replaces a field or
 * builds a string.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class Order_LogisBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Order_LogisBean [result = " + getResult() + ", status = " +
                getStatus() + ", info = " + getInfo() + ", data = " + data + "]";
    }

    /**
     * Inner class, so constructing one outside this bean needs an Order_LogisBean instance.
     */
    public class Data {

        private List<TrackingList> list;
        private String tracking_name;
        private String tracking_nb;
        private List<Logis> tracking_list;

        /**
         * The accessors are named list_data while the field is list, so a bean-property lookup
         * sees list_data; Data.toString does not print this field.
         */
        public List<TrackingList> getList_data() {
            return list;
        }

        public void setList_data(List<TrackingList> list) {
            this.list = list;
        }

        public String getTracking_name() {
            return tracking_name;
        }

        public void setTracking_name(String tracking_name) {
            this.tracking_name = tracking_name;
        }

        public String getTracking_nb() {
            return tracking_nb;
        }

        public void setTracking_nb(String tracking_nb) {
            this.tracking_nb = tracking_nb;
        }

        public List<Logis> getTracking_list() {
            return tracking_list;
        }

        public void setTracking_list(List<Logis> tracking_list) {
            this.tracking_list = tracking_list;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "tracking_name='" + tracking_name + '\'' +
                    ", tracking_nb='" + tracking_nb + '\'' +
                    ", tracking_list=" + tracking_list +
                    '}';
        }
    }

    /**
     * Non-static inner class: creating one needs an Order_LogisBean instance. Both strings are
     * kept exactly as given.
     */
    public class Logis implements Serializable {
        private String time;
        private String track_info;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTrack_info() {
            return track_info;
        }

        public void setTrack_info(String track_info) {
            this.track_info = track_info;
        }

        @Override
        public String toString() {
            return "Logis{" +
                    "time='" + time + '\'' +
                    ", track_info='" + track_info + '\'' +
                    '}';
        }


    }

    /**
     * Has the same shape as Data's name, number and tracking_list fields. With no toString
     * override, printing one shows only Object's default form.
     */
    public class TrackingList implements Serializable {
        public String getTracking_name() {
            return tracking_name;
        }

        public void setTracking_name(String tracking_name) {
            this.tracking_name = tracking_name;
        }

        public String getTracking_nb() {
            return tracking_nb;
        }

        public void setTracking_nb(String tracking_nb) {
            this.tracking_nb = tracking_nb;
        }

        private String tracking_name;

        private String tracking_nb;

        private List<Logis> tracking_list;

        /**
         * Exposes tracking_list under the name Logises, so a bean-property lookup sees logises,
         * not tracking_list.
         */
        public List<Logis> getLogises() {
            return tracking_list;
        }

        public void setLogises(List<Logis> tracking_list) {
            this.tracking_list = tracking_list;
        }


    }
}
