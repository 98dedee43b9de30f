/*
 * Holds one cart line's product, goods and record ids, its quantity and its check flag, all as
 * strings.
 */
package com.brinovan.app.bean.cart;

import java.io.Serializable;

// 网络包
public class ShopCartJsonGoods implements Serializable {

    public String product_id;
    public String goods_id;
    public String goods_number;
    public String rec_id;
    public String is_check;
}
