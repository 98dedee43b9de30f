/*
 * Top-level categories, each an image and a name. data is a public list, and Data is static, so
 * entries need no enclosing bean.
 */
package com.brinovan.app.bean.main;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 首页一级分类
 */
public class FirstSortBean extends BaseBean {

    public List<Data> data;

    public static class Data {
        private String cat_img;
        private String cat_name;

        public String getCat_img() {
            return cat_img;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
