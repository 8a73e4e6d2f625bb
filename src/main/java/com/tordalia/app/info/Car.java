/*
 * A car record whose string fields can be passed through a Parcel, such as between Android
 * components.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

public class Car implements Parcelable {
	/**
	 * Every field starts as an empty string, so a new Car holds no null fields until some are
	 * assigned.
	 */
	public String year = "";
	public String serial = "";
	public String displacement = "";
	public String iD = "";
	public String name = "";
	public String reCommondPrice = "";
	public String transmission = "";
	public String merchantPrice = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel; swapping any two
		// lines would put values into the wrong fields.
		dest.writeString(year);
		dest.writeString(serial);
		dest.writeString(displacement);
		dest.writeString(iD);
		dest.writeString(name);
		dest.writeString(reCommondPrice);
		dest.writeString(transmission);
		dest.writeString(merchantPrice);
	}

	public static final Parcelable.Creator<Car> CREATOR = new Parcelable.Creator<Car>() {

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}

		@Override
		public Car createFromParcel(Parcel source) {
			Car car = new Car();
			car.year = source.readString();
			car.serial = source.readString();
			car.displacement = source.readString();
			car.iD = source.readString();
			car.name = source.readString();
			car.reCommondPrice = source.readString();
			car.transmission = source.readString();
			car.merchantPrice = source.readString();
			return car;
		}
	};

}
