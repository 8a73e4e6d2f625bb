/*
 * Opens a navigation task named by the relationId extra and shows the route to its sender.
 * onCreate first asks the server to close a different task still recorded in
 * MyApplication.mRelationId. It then requests the new task's position and records the new id.
 * uiSuccess turns the task status into the isSend and isOpenNav flags, starts Baidu navigation
 * from the current location to the sender, and marks both points on the AMap view. SendMessage
 * uses those flags to tell the server that navigation started.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateTaskPositionBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.util.LocationConvert;

/***
 * 开启导航
 * 
 */
public class NavigationReceiveActivity extends BaseAMapActivity {

	String relationId;// 关联id
	/**
	 * The flags start as true and false, so a status outside 0 to 3 leaves SendMessage free to
	 * post the start notice.
	 */
	boolean isSend = true;// 是否需要发送开始导航

	boolean isOpenNav; // 是否开启导航
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_navigatereceive);
		setTitle(R.string.navigationreceiveactivity_title);
		setInitMyPos(true);
		initMap();
		relationId = getIntent().getStringExtra("relationId");

		// A different task is still open, so it is closed first. Without a relationId extra
		// this step is skipped.
		if (!TextUtils.isEmpty(MyApplication.mRelationId) && relationId != null && !relationId.equals(MyApplication.mRelationId)) {
			netPost("closeNavigateTask", PackagePostData.closeNavigateTask(MyApplication.mRelationId),OFBaseBean.class);
		}
		
		if (!TextUtils.isEmpty(relationId)) {
			
			hxcNavigateTaskPosition(relationId);
		}
		// The shared id is overwritten even when the extra is missing, so such a launch clears it.
		MyApplication.mRelationId = relationId;
		
	}

	private void respondNavigateTaskStart(final String recdId) {
		String params = PackagePostData.respondNavigateTaskStart(recdId);
		netPost("respondNavigateTaskStart", params, OFBaseBean.class);
	}
	
	private void hxcNavigateTaskPosition(String recdId) {
		String params = PackagePostData.navigateTaskPosition(recdId);
		netPost("hxcNavigateTaskPosition", params, NavigateTaskPositionBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("hxcNavigateTaskPosition".equals(msg.threadName)) {
			final NavigateTaskPositionBean navigateTaskPositionBean = (NavigateTaskPositionBean) msg.responsebean;

			// Status 0 or 3 means the start must still be reported. Status 2 turns reporting off.
			// Status 1 keeps reporting on but marks navigation as already open, which also blocks
			// SendMessage.
			if ("0".equals(navigateTaskPositionBean.detail.status) || "3".equals(navigateTaskPositionBean.detail.status)) {
				isSend = true;
				isOpenNav = false;
			} else if ("2".equals(navigateTaskPositionBean.detail.status)) {
				isSend = false;
			} else if ("1".equals(navigateTaskPositionBean.detail.status)) {
				isSend = true;
				isOpenNav = true;
			}

			// 百度导航
			if (initDirs()) {
				BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
				BaiduNaviManager.getInstance().init(this, mSDCardPath, "JiaXingRenBaoAPP", new BaiduNaviManager.NaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
					}

					public void initSuccess() {
						Toast.makeText(NavigationReceiveActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();

						// 手机当前位置
						LocManager loc = LocManager.getInstance();
						// Navigation starts only if a position is saved in preferences, even
						// though the route origin is read from LocManager.
						if (TextUtils.isEmpty(MyApplication.getPref().latitude) || TextUtils.isEmpty(MyApplication.getPref().longitude)) {
							return;
						}
						// relationId is handed on only while the start still has to be sent.
						showBaiDduNavi(loc.getMyLatitude(), loc.getMyLongitude(), Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.latitude,
								0), Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.longitude, 0), isSend ? relationId : null);

					};

					public void initStart() {
						Toast.makeText(NavigationReceiveActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
					};

					public void initFailed() {
						Toast.makeText(NavigationReceiveActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
					}
				}, null);

			}

			// 高德地图
			// 手机当前位置
			boolean hasMyPos = !TextUtils.isEmpty(MyApplication.getPref().latitude) && !TextUtils.isEmpty(MyApplication.getPref().longitude);
			// The saved position is WGS-84 and is converted to GCJ-02 before being drawn on AMap.
			LocationConvert.GeoPoint mLocation = hasMyPos ? LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(MyApplication.getPref().latitude),
					Double.parseDouble(MyApplication.getPref().longitude))) : null;

			// The bounds hold the markers, so the camera fits the user's position, when one is
			// saved, and the destination together with padding.
			LatLngBounds.Builder b = LatLngBounds.builder();
			if (mLocation != null) {
				b.include(new LatLng(mLocation.lat, mLocation.lng));
				aMap.addMarker(new MarkerOptions().position(new LatLng(mLocation.lat, mLocation.lng)).title(null)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.cxz_location_icon_location_first)));
			}

			// A missing or non-numeric sender coordinate falls back to 0, which places the
			// destination at 0,0.
			double deslat = Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.latitude, 0);
			double deslng = Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.longitude, 0);

			b.include(new LatLng(deslat, deslng));
			aMap.addMarker(new MarkerOptions().position(new LatLng(deslat, deslng)).title(null)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.cxz_location_icon_location_end)));
			// getDimension yields pixels as a float, and the cast drops the fraction.
			int padding = (int) getResources().getDimension(R.dimen.mapbounds_padding);
			changeCamera(CameraUpdateFactory.newLatLngBounds(b.build(), padding), null);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaa");
	}

	@Override
	public void SendMessage() {
		// With statuses set by uiSuccess, this posts only for status 0 or 3, or before any status
		// arrives, and never without a relationId.
		if (isSend && !isOpenNav&& !TextUtils.isEmpty(relationId)) {
			respondNavigateTaskStart(relationId);
		}
	}

}
