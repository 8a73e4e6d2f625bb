/*
 * Copies its seven string fields into a Parcel and back, so a store can travel inside an Intent or
 * Bundle.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dealer store with its city and phone numbers, passed to the test-drive booking screen.
 */
public class StoreInfo implements Parcelable {
	public String cityId;
	public String cityName;
	public String storeId;
	public String storeName;
	public String salePhone;
	public String servicePhone;
	public String rescuePhone;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format: createFromParcel reads the fields in exactly this
		// order, so a new field must go at the same place in both methods.
		dest.writeString(cityId);
		dest.writeString(cityName);
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(salePhone);
		dest.writeString(servicePhone);
		dest.writeString(rescuePhone);
	}

	public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
		@Override
		public StoreInfo createFromParcel(Parcel in) {
			// Null fields come back as null, since writeString and readString carry nulls.
			StoreInfo info = new StoreInfo();
			info.cityId = in.readString();
			info.cityName = in.readString();
			info.storeId = in.readString();
			info.storeName = in.readString();
			info.salePhone = in.readString();
			info.servicePhone = in.readString();
			info.rescuePhone = in.readString();
			return info;
		}

		@Override
		public StoreInfo[] newArray(int size) {
			return new StoreInfo[size];
		}
	};
}
