/*
 * Sends a device id and a main-file MD5 to the roadlenDrviceResourceExists call of
 * NetManager.doPost. The resulting DrviceResourceEntity is returned and is also handed to an
 * optional listener.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DrviceResourceEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class DrviceResourceExistsLoader extends BaseTaskLoader<DrviceResourceEntity> {

	private String deviceid;
	private String mainFileMd5;
	private OnLoaderListener listener;

	public DrviceResourceExistsLoader(Context context, String deviceid, String mainFileMd5, OnLoaderListener listener) {
		super(context);
		this.deviceid = deviceid;
		this.mainFileMd5 = mainFileMd5;
		this.listener = listener;
	}

	@Override
	protected DrviceResourceEntity loadInBackgroundImpl(boolean forceLoad) throws Exception {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceid);
		params.put("mainFileMd5", mainFileMd5);
		DrviceResourceEntity info = NetManager.doPost("roadlenDrviceResourceExists", params, DrviceResourceEntity.class);
		// The listener runs inside this load method, before the loader delivers the result. It is
		// skipped if it is null or if doPost throws.
		if (listener != null) {
			listener.onLoader(info);
		}
		return info;
	}

	@Override
	protected void onReleaseData(DrviceResourceEntity data) {
	}

	/**
	 * Callback for code that needs the result inside the load rather than through the loader's
	 * normal delivery.
	 */
	public interface OnLoaderListener {
		public void onLoader(DrviceResourceEntity info);
	}
}
