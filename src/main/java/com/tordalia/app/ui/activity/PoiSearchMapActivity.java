/*
 * Shows a map either of a POI list handed over through MyApplication's transfer store or of the
 * default car, with a sliding grid of POI categories that opens PoiSearchListActivity. onCreate
 * picks the mode from the "isFromCar" extra, draws markers, and sends two requests,
 * "carrierPoiTypeList" and "isSerContactOutOfDate", whose replies uiSuccess matches by thread
 * name. A "1" reply to the second sets isOut and redraws the car mark. Tapping a marker goes
 * through onMarkerClick and markShow, which restore lastMarker's plain icon, highlight the new one
 * and fill the detail panel.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.POIGridViewAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.POIGridViewBean;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchMapActivity extends BasePoiMapActivity{
	
	/**
	 * Set to true after the position button has just centred on the user; getPoiSearchList then
	 * searches around the user instead of the car.
	 */
	private boolean isCar = false;
	/**
	 * Marker tapped before the current one; markShow gives it back its unselected icon.
	 */
	Marker lastMarker;
	ImageView icon ;
	TextView  text1 ;
	TextView name ;
	TextView text2 ;
	TextView text3 ;
	/**
	 * Stays null when the activity is opened with isFromCar set.
	 */
	List<PoiSearchDistanceBean.PoiData> poiArray;
	
	CarInfo curCarInfo;
	RelativeLayout markLayout;
	Button positionRoleBtn;
	private POIGridViewAdapter poiGridViewAdapter;
	private String type;
	private String longitudeString;
	private String latitudeString;
	private String selectTypeName;
	private SlidingPanel mSlidingPanel;
	private CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();
	/**
	 * Set only by the isSerContactOutOfDate reply; while true, the car button will not centre on
	 * the car and addMark moves the camera to the user.
	 */
	private boolean isOut=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		curCarInfo = MyApplication.getDefaultCar();
		
		// Only sends the request; the reply is handled in uiSuccess and may call addMark.
		isSerContactOutOfDate();
		
		initMap();
		setAnimated(true);
		setInitMyPos(true);
		getAMap().setMyLocationEnabled(true);
		mUiSettings.setMyLocationButtonEnabled(false);
		
		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button alternates: one press centres on the user, the next tries the car,
				// ending in a toast when there is no car, isBind is 0, isOut is set, or a
				// coordinate is zero.
				if (!isCar) {
					changeCameraToMyPosition();
					isCar = true;
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
				} else {
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
					isCar = false;
					
					if(curCarInfo==null){
						showToast(getString(R.string.curcarinfo_null_msg));
					}else{
						if(curCarInfo.isBind==0){
							changeCameraToMyPosition();
							showToast(getString(R.string.curcarinfo_isbind_msg));
						}else{
							if(isOut){
								showToast(getString(R.string.isout_msg));
							}else{
								// A coordinate of exactly 0 on either axis counts as no position;
								// e.g. latitude 30.7 with longitude 0.0 shows car_no_position.
								if (Double.compare(curCarInfo.latitude, 0)!=0 && Double.compare(curCarInfo.longitude, 0)!=0) {
									changeCamera(curCarInfo.latitude, curCarInfo.longitude);
								}else{
									Toast.makeText(PoiSearchMapActivity.this, R.string.car_no_position, Toast.LENGTH_LONG).show();
								}
							}
						}
					}
					
				}
			}
		});
		findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
		
		GridView myGrid = (GridView) findViewById(R.id.myGrid);
		markLayout = (RelativeLayout) findView(R.id.markLayout);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		
		selectTypeName = getIntent().getStringExtra("selectTypeName");
		boolean isFromCar = getIntent().getBooleanExtra("isFromCar", false);
		// POI-list mode draws the transferred results; car mode shows the default car or the user.
		if(!isFromCar){
			poiArray = (List<PoiSearchDistanceBean.PoiData>) MyApplication.getFromTransfer("poiArray");
			if(poiArray==null){
				// Returning here skips the detail views, the category grid and carrierPoiTypeList,
				// so the grid is never filled in this case.
				return;
			}
			setTitles(R.string.main_poi);
			setRightBtn(R.string.list, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					// Uses the first POI's category, so the transferred list needs at least one
					// entry.
					getPoiSearchList(poiArray.get(0).category);
				}
			});
			mSlidingPanel.setOpen(false, false);
			mSlidingPanel.setVisibility(View.GONE);
			printMark(poiArray);
		}else{
			setTitles(R.string.main_poi);
			setInitMyPos(true);
			if (curCarInfo != null) {
				// Unlike the button handler, a car is treated as unplaced only when both
				// coordinates are 0.
				if (curCarInfo.latitude == 0 && curCarInfo.longitude == 0) {
					changeCameraToMyPosition();
				} else {
					setInitMyPos(true);
					addMark();
				}
			} else {
				
				setInitMyPos(true);
				changeCameraToMyPosition();
			}
		}
		
		icon = (ImageView) findView(R.id.icon);
		text1 = (TextView) findView(R.id.text1);
		name  = (TextView) findView(R.id.name);
		text2 = (TextView) findView(R.id.text2);
		text3 = (TextView) findView(R.id.text3);
		
		mSlidingPanel.setOpen(true, false);
		
		
		poiGridViewAdapter = new POIGridViewAdapter(this);
		myGrid.setAdapter(poiGridViewAdapter);
		
		// A category tap stores its name and id, then opens the search list for it.
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				POIGridViewBean.PoiGridData poiGridView = (POIGridViewBean.PoiGridData) parent.getAdapter().getItem(position);
				selectTypeName = poiGridView.name;
				type = poiGridView.categoryId;
				getPoiSearchList(poiGridView.categoryId);//执行搜索
			}
		});
		carrierPoiTypeList();
	}
	/**
	 * Drops the old marks first. Vendor entries (isVendor 1) go through setBindIcon and show up
	 * only after their logo loads; all others get the plain position pin at once. An exception is
	 * only printed, and it stops the loop for the remaining entries.
	 */
	public synchronized void printMark(List<PoiSearchDistanceBean.PoiData> tempPoiArray) {
		clear(markLayer);
		try {
			for (int j = 0; j < tempPoiArray.size(); j++) {
				PoiSearchDistanceBean.PoiData d = tempPoiArray.get(j);
				if (d.isVendor == 1) {
					setBindIcon(new POI(d.poiId, d.name, d.telephone, d.address, d.logoPic, d.distance, d.poiId, d.isVendor, d.latitude, d.longitude),false);
		    	} else {
		    		Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), d.latitude, d.longitude);  
					mark.setData(new POI(d.poiId, d.name, d.telephone, d.address, d.logoPic, d.distance, d.poiId, d.isVendor, d.latitude, d.longitude));
					markLayer.addPoi(d.poiId,mark);
					printMarkLayer(markLayer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setBindIcon(final POI poi ,final boolean isChecked){
		// The marker is created only in onLoadingComplete, so a logo that fails or is cancelled
		// leaves that POI with no marker. Each call adds a new Marker and registers it under
		// poi.id.
		ImageLoader.getInstance().loadImage(poi.iconUrl, new ImageSize(AndroidUtils.px2dip(PoiSearchMapActivity.this, 40), AndroidUtils.px2dip(PoiSearchMapActivity.this, 40)), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View image, FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View image, Bitmap loadedImage) {
				View icon_image =  LayoutInflater.from(PoiSearchMapActivity.this).inflate(R.layout.icon_image, null, false);
				ImageView icon = (ImageView) icon_image.findViewById(R.id.icon);
				LinearLayout back = (LinearLayout)icon_image.findViewById(R.id.back);
				// isChecked picks the highlighted pin background used for the selected vendor.
				if(isChecked){
					back.setBackgroundResource(R.drawable.img_pin_hl);
				}else{
					back.setBackgroundResource(R.drawable.img_pin);
				}
				if(loadedImage!=null)
					icon.setImageBitmap(displayer.getRoundedCornerBitmap(loadedImage));
				Log.e("Mark.create", poi.lat+"////"+poi.id);
				// The Mark gets no bitmap because the visible icon is the inflated view added
				// straight to aMap. setHolder and setObject link Mark and Marker both ways, so
				// onMarkerClick can read the POI back.
				Mark mark = Mark.create(null, poi.lat, poi.lng);  
				mark.setData(poi);
			  Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(poi.lat, poi.lng)).icon(BitmapDescriptorFactory.fromView(icon_image)));
				markLayer.addPoi(poi.id,mark);
				mark.setHolder(marker);
				marker.setObject(mark);
			}

			@Override
			public void onLoadingCancelled(String uri, View view) {
			   
			}
		});
	 
	}
	/**
	 * Expects the marker's object to be a Mark, as printMark and setBindIcon set it. A mark
	 * without POI data, such as the car from addMark, is ignored.
	 */
	public void markShow(Marker marker){
		Mark mark = (Mark) marker.getObject();
		final POI poi = (POI) mark.getData();
		if(poi==null){
			return;
		}
		// The old selection is restored first: plain pins get their resource back, while vendor
		// pins are redrawn unselected through another image load.
		if(lastMarker!=null && ((Mark) lastMarker.getObject()).getData()!=null){
			Mark mark_ = (Mark) lastMarker.getObject();
			final POI poi_ = (POI) mark_.getData();
			if(poi_.isVendor==0){
				lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position));
			}else{
				setBindIcon(poi_,false);
			}
		}
		if(poi.isVendor == 0){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_hl));
		}else{
			setBindIcon(poi,true);
		}
		markLayout.setVisibility(View.VISIBLE);
		name.setText(poi.name);
		// Distance is shown as a raw number with an "m" suffix, e.g. 350 becomes "350m".
		text1.setText(poi.distance+"m");
		text2.setText(poi.address);
		text3.setText(poi.phone);
		ImageLoader.getInstance().displayImage(poi.iconUrl, icon,options);
		markLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PoiSearchMapActivity.this,ShopDetialActivity.class);
				intent.putExtra("poiId", poi.id);
				intent.putExtra("isVendor", poi.isVendor);
				intent.putExtra("iconUrl", poi.iconUrl);
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onMapClick(LatLng arg0) {
		// Any tap on empty map hides the detail panel.
		markLayout.setVisibility(View.GONE);
		super.onMapClick(arg0);
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		Mark object = (Mark) marker.getObject();
		// markShow runs before lastMarker is reassigned, so it still sees the previous selection.
		markShow(marker);
		lastMarker = marker;
		return super.onMarkerClick(marker);
	}

	@Override
	public void onMapLoaded() {
		// Fits the camera to whatever markLayer holds once the map is ready.
		adjustMapBy(markLayer);
	}

	//item点击时跳转搜索列表
	private void getPoiSearchList(String serviceType) {
		// The search origin is the user's position when there is no car or isCar is set; otherwise
		// it is the car's coordinates.
		if (curCarInfo == null || isCar) {
			if (getMyPos() != null) {
				longitudeString = Double.toString(getMyPos().longitude);
				latitudeString = Double.toString(getMyPos().latitude);
				Intent intent = new Intent(PoiSearchMapActivity.this, PoiSearchListActivity.class);
				intent.putExtra("longitudeString", longitudeString);
				intent.putExtra("latitudeString", latitudeString);
				intent.putExtra("serviceType", serviceType);
				intent.putExtra("selectTypeName", selectTypeName);
				startActivity(intent);
			} else {
				Toast.makeText(PoiSearchMapActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
			}
		} else if (!isCar) {
			longitudeString = Double.toString(curCarInfo.longitude);
			latitudeString = Double.toString(curCarInfo.latitude);
			// Compares the string forms, so only a car at exactly 0.0/0.0 falls back to the user
			// position; e.g. 0.0 with 120.1 is sent as is.
			if (longitudeString.equals("0.0") && latitudeString.equals("0.0")) {
				if (getMyPos() == null) {
					Toast.makeText(this, R.string.nolocation, Toast.LENGTH_SHORT).show();
					return;
				}
				longitudeString = Double.toString(getMyPos().longitude);
				latitudeString = Double.toString(getMyPos().latitude);
			}
			Intent intent = new Intent(PoiSearchMapActivity.this, PoiSearchListActivity.class);
			intent.putExtra("longitudeString", longitudeString);
			intent.putExtra("latitudeString", latitudeString);
			intent.putExtra("serviceType", serviceType);
			intent.putExtra("selectTypeName", selectTypeName);
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.nolocation, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void carrierPoiTypeList(){
		String visId;
		// The id sent is the default car's vspId, or the operator corp id from preferences when
		// there is no car or vspId is "".
		if(MyApplication.getDefaultCar()==null){
			visId = MyApplication.getPref().operatorCorpId;
		}else{
			visId=MyApplication.getDefaultCar().vspId;
		    if("".equals(visId))
		    	visId=MyApplication.getPref().operatorCorpId;
		}
		String postData = PackagePostData.carrierPoiTypeList(visId);
		netPost("carrierPoiTypeList", postData, POIGridViewBean.class);
	}
	/**
	 * Needs a non-null curCarInfo. It clears markLayer and draws only the car, using the disabled
	 * icon when onlineStatus is 0 and rotating it by direction.
	 */
	private void addMark() {
		clear(markLayer);
		Bitmap bitmap;
		if (curCarInfo.onlineStatus == 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable);
		} else {

			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
		}

		Mark mark = Mark.create(bitmap, curCarInfo.latitude, curCarInfo.longitude);
		mark.setDirection(curCarInfo.direction);
		markLayer.addPoi(curCarInfo.objId, mark);
		printMarkLayer(markLayer);

		if (isOut) {
		    Log.e("isOut", "true");
			// 车辆不在服务期限内，到我的位置
			setInitMyPos(true);
			changeCameraToMyPosition();
		} else {
		    Log.e("isOut", "false");
			// Without isOut, the camera moves to the car at MAPZOOM only when both coordinates are
			// non-zero; otherwise it stays where it is.
			if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
				changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
			}
		}
	}
	
	/**
	 * Only switches the car and re-queries its status; the map is redrawn only if the reply sets
	 * isOut.
	 */
	public void actionCarItem(CarInfo carInfo) {
		curCarInfo = carInfo;
		isSerContactOutOfDate();
	}

	private void isSerContactOutOfDate(){
		// No request is sent without a car or with an empty objId, so isOut keeps its previous
		// value.
		String objId=curCarInfo==null?"":curCarInfo.objId;
		if (!TextUtils.isEmpty(objId)) {
			String postData = PackagePostData.isSerContactOutOfDate(objId);
			netPost("isSerContactOutOfDate", postData, SerContactOutOfDateBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("carrierPoiTypeList")) {
			POIGridViewBean poiGridViewBean = (POIGridViewBean) msg.responsebean;
			// Categories are appended to the adapter's existing data, not replacing it.
			ArrayList<POIGridViewBean.PoiGridData> resultlist = poiGridViewBean.detail.dataList;
			for (POIGridViewBean.PoiGridData poiGridView : resultlist) {
				poiGridViewAdapter.getData().add(poiGridView);
			}
			poiGridViewAdapter.notifyDataSetChanged();
		}else if("isSerContactOutOfDate".equals(msg.threadName)){
			SerContactOutOfDateBean bean=(SerContactOutOfDateBean)msg.responsebean;
			// Any value other than "1" clears isOut. addMark begins with clear(markLayer), so in
			// POI-list mode this reply replaces the drawn POI marks with the car.
			if("1".equals(bean.detail.isOut)){
				isOut=true;
				addMark();
			}else{
				isOut=false;
			}
		}
	}
	
}
