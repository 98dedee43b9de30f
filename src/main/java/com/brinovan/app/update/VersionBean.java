/*
 * Holds one version-check response: the inherited result and info fields plus a Data payload with
 * download url, status code, message and version string.
 */
package com.brinovan.app.update;

import com.brinovan.app.bean.BaseBean;

public class VersionBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "VersionBean{" +
				"data=" + data +
				'}';
	}

	/**
	 * Non-static inner class, so each Data belongs to an enclosing VersionBean.
	 */
	public class Data {
		/**
		 * 状态值: 1为一切正常<br/>
		 * 2为后台正在升级维护中<br/>
		 * 3为强制更新 弹窗不能取消<br/>
		 * 4为不强制更新  弹窗 可以点取消关闭
		 */
		public String url;
		public int status;
		public String msg;

		public String version;

		@Override
		public String toString() {
			// The version field is not included here.
			return "Data{" +
					"url='" + url + '\'' +
					", status=" + status +
					", msg='" + msg + '\'' +
					'}';
		}
	}
}
