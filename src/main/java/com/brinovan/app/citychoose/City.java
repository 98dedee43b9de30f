/*
 * Carries a chosen province, city and district between activities as a Parcelable. Any of the
 * three may be null, since Parcel's string methods carry nulls through.
 */
package com.brinovan.app.citychoose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的省、市、区名称，通过 Intent 的 "city" 传递
 */
public class City implements Parcelable {
	private String province;
	private String city;
	private String district;

	public City() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them: province, city, district.
	 * Changing one order without the other swaps the values.
	 */
	protected City(Parcel in) {
		province = in.readString();
		city = in.readString();
		district = in.readString();
	}

	/**
	 * Required by Parcelable: the system uses it to rebuild City objects and arrays from a Parcel.
	 */
	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
