/*
 * Wraps a native authentication and LAN-search library, and apart from one stored listener every
 * method is a native declaration. setLanSearchResultCallback keeps the listener and registers with
 * the native side, and onLanSearchResult forwards each result to that listener.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.constant.RvsOSType;

public class NativeAuth {
	private LanSearchCallback lanSearchResultCallback = null;

	/**
	 * The listener is stored before the native registration call, so any result that arrives
	 * afterwards already finds it.
	 */
	public void setLanSearchResultCallback(LanSearchCallback callback) {
		this.lanSearchResultCallback = callback;
		setLansearchCallback();
	}

	/**
	 * Passes on only the id, the name and the OS type mapped by RvsOSType.valueOfInt, and drops
	 * the result when no listener is set.
	 */
	private void onLanSearchResult(long llidCid, String pucName, int ucOSType,
			String pucSeriasid, String pucLanip) {
		if (this.lanSearchResultCallback != null) {
			this.lanSearchResultCallback.onLanSearchStreamer(llidCid, pucName,
					RvsOSType.valueOfInt(ucOSType));
		}
	}

	public native DemoCameraInfo[] getDemoCamerainfo(long cid, int expire);

	public interface LanSearchResultCallback {
		void onSearchStreamerReturn(long llidCid, String pucName,
				int ucOSType, String pucSeriasid, String pucLanip);
	}

	public native int init();

	public native int destroy();

	public native int setAvsCid(long llidCid, String cid, String pwd);

	public native int quickSetAvsCid(long llidCid, String cid, String pwd);

	public native int delAvsCid(long llidCid);

	public native int getCurrentSessionNum();

	public native int setMaxSessionNum(int max);

	public native int startLansearch();

	public native int stopLansearch();

	public native int start();

	public native int stop();

	public native boolean checkSameLanNetWork(long llidCid);

	public native int setLoacalIp(String ip);

	private native int setLansearchCallback();

	public native int setAuthInfo(String email, String pwd, String clientId, String clientkey, String deviceId);
	
	public native int getPerrConnType(long  llidCid);
	
	public native int setCloudBegin(long  remain);
	
	public native int setNetWorkStatus(int networkStatus);
}
