/*
 * Holds the result of adding an address: the BaseBean fields plus a data object carrying the new
 * address_id.
 */
package com.brinovan.app.bean;

import java.io.Serializable;

/** 
 * @ClassName: AddressAddBean 
 * @Description:  添加地址返回数据
 */
public class AddressAddBean extends BaseBean  implements Serializable{
	public Data data;
	public class Data{
		public String address_id;
	}
}
