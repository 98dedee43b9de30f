/*
 * Adds a data object holding a single goods_id to the BaseBean fields.
 */
package com.brinovan.app.bean;

import java.io.Serializable;

/** 
 * @ClassName: TestGoodResultbean 
 * @Description: 根据测试题获取商品ID实体
 */
public class TestGoodResultbean extends  BaseBean  implements Serializable {
	public  TestGood data;
	public static class TestGood{
		public String goods_id;
	}

}
