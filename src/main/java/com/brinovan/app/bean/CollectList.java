/*
 * Holds result, info and status with a list of entries, each carrying img, id, title, ext and
 * virtual_name strings.
 */
package com.brinovan.app.bean;

import java.util.List;

/** 
 * @ClassName: CollectList 
 */
public class CollectList {
	public int result;
	public String info;
	public int status;
	public List<Data> data;

	public static class Data {
		public String img;
		public String id;
		public String title;
		public String ext;
		public String virtual_name;
	}

}
