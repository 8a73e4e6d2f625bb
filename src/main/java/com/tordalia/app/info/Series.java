package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car series (product line) of a brand, passed between the series, style and picture screens.
 */
public class Series implements Parcelable {
	public String iD;
	public String name;
	public String parentName;
	public String priceRange;
	/**
	 * Picture URL with a "{0}" size placeholder.
	 */
	public String imageUrl;
	public String galleryImageCount;
	public String level;
	public String displacement;
	/**
	 * Group number for the sticky list headers; series with the same parentName share it.
	 */
	private long parentid;

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must equal the read order in createFromParcel, because parcel data
		// carries no field names.
		dest.writeString(iD);
		dest.writeString(name);
		dest.writeString(parentName);
		dest.writeString(priceRange);
		dest.writeString(imageUrl);
		dest.writeString(galleryImageCount);
		dest.writeString(level);
		dest.writeString(displacement);
		dest.writeLong(parentid);
	}

	public static final Parcelable.Creator<Series> CREATOR = new Parcelable.Creator<Series>() {
		@Override
		public Series createFromParcel(Parcel in) {
			// Reads in exactly the write order. A new field goes into both methods at the same
			// position, or every later value shifts.
			Series series = new Series();
			series.iD = in.readString();
			series.name = in.readString();
			series.parentName = in.readString();
			series.priceRange = in.readString();
			series.imageUrl = in.readString();
			series.galleryImageCount = in.readString();
			series.level = in.readString();
			series.displacement = in.readString();
			series.parentid = in.readLong();
			return series;
		}

		@Override
		public Series[] newArray(int size) {
			return new Series[size];
		}
	};
}
