/*
 * Adds to the BaseBean fields a list of ads, each an image and a url.
 */
package com.brinovan.app.bean;

import java.util.List;

/** 
 * @ClassName: WelAdBean 
 * @Description: 启动页广告源数据实体
 */
public class WelAdBean  extends BaseBean {
	public List<AdData> data;

	public static class AdData {
		public String img;
		public String url;
	}
}
