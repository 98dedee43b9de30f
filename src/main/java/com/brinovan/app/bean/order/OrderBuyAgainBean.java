/*
 * Buy-again result.
 */
package com.brinovan.app.bean.order;

import com.brinovan.app.bean.BaseBean;

/**
 * 再次购买：has_goods_not_sale 为 1 时 info 提示已下架的商品
 */
public class OrderBuyAgainBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int has_goods_not_sale;
        /**
         * This info belongs to Data and is separate from the inherited BaseBean info, so the two
         * are read from different objects.
         */
        private String info;

        public int getHas_goods_not_sale() {
            return has_goods_not_sale;
        }

        public String getInfo() {
            return info;
        }
    }
}
