/*
 * Adds a list of Data records to BaseBean; msg_type is the only int field and reads as 0 when
 * unset, while num stays a String.
 */
package com.brinovan.app.bean.message;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

public class Message_Data extends BaseBean {

    public List<Data> data;

    public class Data {
        public String title;
        public String msg;
        public String time;
        public String num;
        public int msg_type;
        public Data() {
            super();
        }
    }
}
