/*
 * Adds to BaseBean a list of Data records with title, ext, addtime, info, img and order_sn
 * Strings; Data is a non-static inner class, so each instance is tied to an enclosing
 * MessageSubData.
 */
package com.brinovan.app.bean.message;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

public class MessageSubData extends BaseBean {

    public List<Data> data;

    public class Data {
        public String title;
        public String ext;
        public String addtime;
        public String info;
        public String img;
        public String order_sn;
        public Data() {
            super();
        }
    }
}
