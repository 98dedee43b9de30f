package com.brinovan.app.bean.cart;

import com.google.gson.Gson;

/**
 * 加入购物车的商品，toString() 的 json 即提交的 goods 字段
 */
public class Cart_GoodsBean {
    public String goods_id;
    public String product_id;
    public String goods_number;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
