/*
 * Holds a status triple and a flat list of entries, each with public title, type and ext Strings.
 */
package com.brinovan.app.bean.main;

import java.util.List;

public class HomeNavBean {

    public int result;
    public int status;
    public String info;

    public List<Data> data;

    public static class Data {
        public String title;
        public String type;
        public String ext;
    }
}
