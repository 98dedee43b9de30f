/*
 * Spec choices for a product. Each entry pairs a display name, read by getter, with the public
 * value field.
 */
package com.brinovan.app.bean.goodsdetail;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 商品规格列表
 */
public class ProductSpecBean extends BaseBean {

    public List<DataEntity> data;

    public static class DataEntity {
        private String name;
        // 货品(规格)id
        public String value;

        public String getName() {
            return name;
        }
    }
}
