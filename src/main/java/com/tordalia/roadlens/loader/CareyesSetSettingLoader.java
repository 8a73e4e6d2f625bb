/*
 * Writes one boolean device setting through the careyes set_param endpoint with the current user's
 * token and returns the CareyesSuperInfo reply. The constants are the setting keys that callers
 * pass in.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesSetSettingLoader extends BaseTaskLoader<CareyesSuperInfo> {
	public static final String KEY_APPACTIONUPLOAD = "appActionUpload";
	public static final String KEY_PARKINGUPLOAD = "parkingUpload";
	public static final String KEY_BLUETOOTHUPLOAD = "bluetoothUpload";

	private Context mContext;

	private String key;

	/**
	 * Value written under key; it is not sent when key is empty.
	 */
	private boolean bool;

	public CareyesSetSettingLoader(Context context, String key, boolean bool) {
		super(context);
		this.mContext = context;
		this.key = key;
		this.bool = bool;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", UserManager.getUser(mContext).getToken());

		// A null or empty key sends the token alone. Otherwise the key maps to the Boolean, so
		// KEY_PARKINGUPLOAD with true adds parkingUpload=true.
		if (!TextUtils.isEmpty(key)) {
			params.put(key, bool);
		}

		return NetManager.doCareyesPost("/careyes/set_param", params, CareyesSuperInfo.class);

	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {

	}

}
