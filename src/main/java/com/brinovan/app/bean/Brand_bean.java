/*
 * Serializable holder for one brand's name, logo and id.
 */
package com.brinovan.app.bean;

import java.io.Serializable;

public class Brand_bean implements Serializable{
	public   String brand_name;
	public   String brand_logo;
	public   String brand_id;
}
