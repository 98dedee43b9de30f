/*
 * Warehouses offered in the search filter, each with an id and a name.
 */
package com.brinovan.app.bean.main;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 仓库列表（搜索筛选）
 */
public class CangKuBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        public String id;
        public String name;

        /**
         * Data is an inner class, so creating an entry needs an enclosing bean, as in bean.new
         * Data(name). The id stays null.
         */
        public Data(String name) {
            this.name = name;
        }
    }
}
