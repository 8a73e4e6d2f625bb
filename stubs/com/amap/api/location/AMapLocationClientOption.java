// Stand-in for the AMap location SDK's AMapLocationClientOption (a device that can't be had): how often to report, whether once, whether with address.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private long interval = 2000;
	private boolean onceLocation;
	private boolean needAddress = true;

	/** The mode, Wi-Fi scanning and mock switches do not change the stand-in's reports. */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean scan) {
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean enable) {
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	/** Without it, fixes carry no address, city or description. */
	public AMapLocationClientOption setNeedAddress(boolean need) {
		needAddress = need;
		return this;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}
