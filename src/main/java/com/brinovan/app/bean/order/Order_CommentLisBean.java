/*
 * Goods still waiting for a review, each tied to its order number.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

/**
 * 待评价商品列表
 */
public class Order_CommentLisBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String order_sn;
        /** 评价页以 getIntExtra("goods_id") 读取 */
        private int goods_id;
        private String goods_name;
        private String goods_thumb;
        /**
         * Public strings with no getters, unlike goods_id, which is an int.
         */
        public String product_id;
        public String virtual_name;

        public String getOrder_sn() {
            return order_sn;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}
