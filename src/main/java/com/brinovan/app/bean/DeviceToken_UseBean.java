/*
 * Adds to the BaseBean fields a private data object that holds a device_token, reached only
 * through getters and setters.
 */
package com.brinovan.app.bean;

public class DeviceToken_UseBean extends  BaseBean{


	private Data data;



	public Data getData() {
		return data;
	}


	public void setData(Data data) {
		this.data = data;
	}


	/**
	 * Builds on the inherited result, status and info accessors; Data has no toString of its own,
	 * so the data part prints as the default Object text.
	 */
	@Override
	public String toString() {
		return "DeviceToken_UseBean [result = " + getResult() + ", status = " + getStatus() + ", info = " + getInfo()
				+ ", data = " + data + "]";
	}


	public class Data{
		private String device_token;
		
		public String getDevice_token() {
			return device_token;
		}

		public void setDevice_token(String device_token) {
			this.device_token = device_token;
		}

	 
		
		 
	}
}
