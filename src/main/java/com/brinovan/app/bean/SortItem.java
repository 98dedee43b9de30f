/*
 * Holds a sort name, an image id and a list of second-level entries. The constructor fills that
 * list with three entries, each starting with the same fixed name and the same five fixed item
 * labels.
 */
package com.brinovan.app.bean;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: SortItem 
 */
public class SortItem {

	public String sortName;
	public int ImageId;

	public List<SecondLevelSort> secondList = new ArrayList<SortItem.SecondLevelSort>();

	public SortItem() {
		for (int i = 0; i < 3; i++) {
			SecondLevelSort secondSort = new SecondLevelSort();
			this.secondList.add(secondSort);
		}
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing SortItem, which the constructor
	 * supplies through this.
	 */
	public class SecondLevelSort {
		public String SecondSortName = "测试二级分类";
		public String[] atomItems = { "货物1", "货物2", "货物3", "货物4", "货物555" };
	}
}
