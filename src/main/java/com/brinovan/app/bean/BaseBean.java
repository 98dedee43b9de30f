/*
 * Common fields that every response bean inherits. The ints read as 0 and info as null when the
 * response leaves them out.
 */
package com.brinovan.app.bean;

import java.io.Serializable;

/**
 * 接口返回的公共字段：result 为 1 表示成功，info 为提示信息
 */
public class BaseBean implements Serializable {
	private int result;
	private int status;
	private String info;

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		// Lists all three fields, for example BaseBean [result = 1, status = 0, info = null].
		return "BaseBean [result = " + result + ", status = " + status + ", info = " + info + "]";
	}
}
