/*
 * Home-page activity list. Each entry is an image address and a target url, both read-only
 * strings.
 */
package com.brinovan.app.bean.main;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 首页活动列表
 */
public class ActivityBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
