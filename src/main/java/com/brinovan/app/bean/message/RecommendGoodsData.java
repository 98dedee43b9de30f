/*
 * Wraps a ResultData holding total_money and share_list; the list elements are the Data class
 * declared beside ResultData rather than inside it, and both are inner classes that need an
 * enclosing RecommendGoodsData.
 */
package com.brinovan.app.bean.message;

import com.brinovan.app.bean.BaseBean;

import java.util.List;

public class RecommendGoodsData extends BaseBean {

    public ResultData data;

    public class ResultData {
        public String total_money;

        public List<Data> share_list;
    }


    public class Data {
        public String commission;
        public String share_url;
        public String goods_sale;
        public String goods_id;
        public String user_id;
        public String goods_price;
        public String goods_name;
        public String goods_thumb;

        public Data() {
        }
    }
}
