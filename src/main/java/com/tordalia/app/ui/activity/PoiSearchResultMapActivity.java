/*
 * Shows one point of interest, passed in through Intent extras, as a marker on an AMap map.
 * onCreate reads the extras, sets the title and an optional navigation button, then hands the
 * point to parsePoiOne. Ordinary points get the bundled position bitmap and go into markLayer;
 * vendor points get an icon fetched from iconUrl, which ShowMarkTask turns into a marker view.
 * latitudeString and longitudeString are shared by onCreate, parsePoiOne and the callbacks, and
 * each of them parses the strings again with Double.valueOf.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PoiSearchResultMapActivity extends BasePoiMapActivity{
	private SlidingPanel mSlidingPanel;
	private Bitmap bm;
	private String latitudeString;
	private String longitudeString;
	/**
	 * Read from the isVendor extra with default 0; zero selects the plain marker path in
	 * parsePoiOne, and any other value selects the downloaded icon.
	 */
	private int isVendor;
	private String iconUrl;
	private CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setInitMyPos(false);
		setAnimated(true);
		iconUrl = getIntent().getStringExtra("iconUrl");
		// The map's own locate button is turned off and btn_positionme is hidden; positionRoleBtn
		// takes over and moves the camera to the user's position.
		mUiSettings.setMyLocationButtonEnabled(false);
		final Button btnPositionMe = (Button) findView(R.id.positionRoleBtn);
		((Button) findView(R.id.btn_positionme)).setVisibility(View.INVISIBLE);
		btnPositionMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});

		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);

		bm = BitmapFactory.decodeResource(getResources(), R.drawable.position);

		Intent intent = getIntent();
		String poi_id = intent.getStringExtra("poi_id");
		isVendor = intent.getIntExtra("isVendor", 0);
		// Without a poi_id the screen stops here, with no title, no navigation button and no
		// marker, and both coordinate fields stay null.
		if(poi_id==null||poi_id.equals(""))return;
		String poi_name = intent.getStringExtra("poi_name");
		String poi_address = intent.getStringExtra("poi_address");
		String poi_tele = intent.getStringExtra("poi_tele");
		String poi_desc = intent.getStringExtra("poi_desc");
		String poi_type = intent.getStringExtra("poi_type");
		String poi_contracter = intent.getStringExtra("poi_contracter");
		longitudeString = intent.getStringExtra("longitudeString");
		latitudeString = intent.getStringExtra("latitudeString");
		setTitles(poi_name);
		// If either coordinate is missing, both become "0", so the later Double.valueOf calls
		// parse 0.0 instead of failing on null or empty text.
		if(AndroidUtils.isStringEmpty(longitudeString)||AndroidUtils.isStringEmpty(latitudeString)){
			longitudeString = "0";
			latitudeString = "0";
		}
		// Navigation is offered for every type except the rescue-point label. The click parses the
		// stored strings, so a point that had no coordinates navigates to 0.0, 0.0.
		if (!getText(com.tordalia.oxygen.R.string.rescuepoint).equals(poi_type)) {
			setRightBtn(com.tordalia.oxygen.R.string.navigation, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBaiDduNavi(Double.valueOf(latitudeString), Double.valueOf(longitudeString));
				}
			});
		}

		parsePoiOne(poi_id, poi_name, poi_address, poi_tele, poi_desc, poi_contracter);
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	/**
	 * Clears markLayer, then places the point at the parsed coordinates. The POI built from the
	 * name, phone and address is attached to the mark as its data before showInfoView displays the
	 * mark.
	 */
	synchronized public void parsePoiOne(String poi_id, String poi_name, String poi_address, String poi_tele, String poi_desc, String  poi_contracter) {
		clear(markLayer);
		double dLongitude = Double.valueOf(longitudeString) ;
		double dLatitude = Double.valueOf(latitudeString);
		POI poi = new POI("", poi_name, poi_tele, poi_address);
		poi.contracter = poi_contracter;
		if(isVendor==0){
			Mark bitmapTemp = Mark.create(bm, dLatitude, dLongitude);
			bitmapTemp.setData(poi);
			markLayer.addPoi(poi_id, bitmapTemp);
			printMarkLayer(markLayer);
			changeCamera(dLatitude, dLongitude);
			showInfoView(bitmapTemp);
		}else {
			final Mark bitmapTemp = Mark.create(bm, dLatitude, dLongitude);
			bitmapTemp.setData(poi);
			// Both sides of the request size are 40 converted with px2dip. Each loader callback
			// starts a ShowMarkTask with the stored coordinates. Only onLoadingComplete passes the
			// bitmap; the others pass nothing, so the task keeps the layout's default icon. These
			// markers go straight onto aMap, not into markLayer.
			ImageLoader.getInstance().loadImage(iconUrl, new ImageSize(AndroidUtils.px2dip(this, 40), AndroidUtils.px2dip(this, 40)), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					new ShowMarkTask(Double.valueOf(longitudeString),Double.valueOf(latitudeString)).execute();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					new ShowMarkTask(Double.valueOf(longitudeString),Double.valueOf(latitudeString)).execute();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					new ShowMarkTask(Double.valueOf(longitudeString),Double.valueOf(latitudeString)).execute(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					new ShowMarkTask(Double.valueOf(longitudeString),Double.valueOf(latitudeString)).execute();
				}

			});
		}
	}

	 /**
     * icon_image为自定义的marker图标
     * 后台数据获取的是普通的bitmap推荐用drawable文件中的图片加载 网络图片
     * 异步加载 网络图片时候通常比较耗时 用AsyncTask比较合适
     */
    private class ShowMarkTask extends AsyncTask<Bitmap, Void, View> {

    	/**
    	 * The marker position is stored in longitude, latitude order to match the constructor, and
    	 * is later swapped into LatLng(latitude, longitude).
    	 */
    	double longitude;
    	double latitude;
        
        ShowMarkTask(double longitude,double latitude){
        	this.longitude = longitude;
        	this.latitude = latitude;
        }

        @Override
        protected View doInBackground(Bitmap... params) {
            Bitmap temp = null ;
            if(params.length!=0){
                temp = params[0] ;
                try{
                	temp = displayer.getRoundedCornerBitmap(temp);
                }catch (OutOfMemoryError e){
                    temp = null ;
                }
            }
            View viewMark = LayoutInflater.from(PoiSearchResultMapActivity.this).inflate(R.layout.icon_image,null,false);
            ImageView imgview = (ImageView) viewMark.findViewById(com.tordalia.roadlens.R.id.icon);
            if(temp!=null){
                imgview.setImageBitmap(temp);
            }
            return viewMark;
        }

        @Override
        protected void onPostExecute(View viewMark) {
            // Runs on the UI thread. BitmapDescriptorFactory.fromView renders the view into the
            // marker icon, then the camera moves to the point.
            LatLng llngs= new LatLng(latitude, longitude);
            
            aMap.addMarker(new MarkerOptions().position(llngs).icon(BitmapDescriptorFactory.fromView(viewMark)));
            changeCamera(latitude, longitude);
        }
    }
}
