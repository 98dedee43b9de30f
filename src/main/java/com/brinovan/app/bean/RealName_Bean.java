/*
 * Holds result, info and status with a data object describing a real-name check:
 * need_edit_realname, check_status, true_name, idcard, idcard_pros and idcard_cros, all as
 * strings. Only Data has a toString, so printing the outer bean gives the default Object text.
 */
package com.brinovan.app.bean;

/**
 * 
 * @ClassName: RealName_Bean
 * @Description: 实名认证实体类
 */
public class RealName_Bean {
	public int result;

	/**
	 * Message returned by the server with the verification result.
	 */
	public String info;

	public int status;

	public Data data;

	/**
	 * Each field is public and also has a getter and setter; both routes read and write the same
	 * value, so either can be used.
	 */
	public static class Data {

		public String need_edit_realname;
		
		public String check_status;

		public String idcard_cros;
		
		public String idcard;
		
		public String idcard_pros;
		
		public String getIdcard_pros() {
			return idcard_pros;
		}

		public void setIdcard_pros(String idcard_pros) {
			this.idcard_pros = idcard_pros;
		}

		public String getTrue_name() {
			return true_name;
		}

		public void setTrue_name(String true_name) {
			this.true_name = true_name;
		}

		public String getNeed_edit_realname() {
			return need_edit_realname;
		}

		public void setNeed_edit_realname(String need_edit_realname) {
			this.need_edit_realname = need_edit_realname;
		}

		public String getIdcard_cros() {
			return idcard_cros;
		}

		public void setIdcard_cros(String idcard_cros) {
			this.idcard_cros = idcard_cros;
		}

		public String getIdcard() {
			return idcard;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public String getCheck_status() {
			return check_status;
		}

		public void setCheck_status(String check_status) {
			this.check_status = check_status;
		}

		/**
		 * Declared after its accessors; field order in the class body has no effect in Java.
		 */
		public String true_name;

		/**
		 * Prints all six fields, the id card number among them.
		 */
		@Override
		public String toString() {
			return "Data{" +
					"need_edit_realname='" + need_edit_realname + '\'' +
					", check_status='" + check_status + '\'' +
					", true_name='" + true_name + '\'' +
					", idcard='" + idcard + '\'' +
					", idcard_pros='" + idcard_pros + '\'' +
					", idcard_cros='" + idcard_cros + '\'' +
					'}';
		}
	}
}
