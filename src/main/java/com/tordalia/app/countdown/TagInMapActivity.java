package com.tordalia.app.countdown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.map.amap.Markable;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AMapFragment;
import com.tordalia.oxygen.util.LocationConvert;

public class TagInMapActivity extends BaseActivtiy {
	
	public static final String CHOISE_ADR = "CHOISE_ADR";
	public static final String CHOISE_LAT = "CHOISE_LAT";
	public static final String CHOISE_LON = "CHOISE_LON";
	public static final String SHOW_TOUR = "SHOW_TOUR";
	
	private LatLng resPos;
	private boolean isShowTour;
	private String mAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taginmap);
		// 标题
		setTitles(com.tordalia.oxygen.R.string.navi_map_select);
		setRightBtn(R.string.motorcade_taginmap_choose, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				LocationConvert.GeoPoint point = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude));
				intent.putExtra(CHOISE_LAT, point.lat);
				intent.putExtra(CHOISE_LON, point.lng);
				intent.putExtra(CHOISE_ADR, mAddress);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.contentMap, new TagInMapFragment()).commit();
	}
	
	// Public and static, as the support library requires of a fragment class; it reaches the screen's fields through host().
	public static class TagInMapFragment extends AMapFragment implements TextWatcher {

		private TagInMapActivity host() {
			return (TagInMapActivity) getActivity();
		}
		
		private ImageView mTag;
		private TextView mStatusView;
		private RelativeLayout mStatusLayout;
		private ProgressBar mProgressBar;
		private GeocodeSearch eocoderSearch;
		
		@Override
		public void onMapLoaded() {
			super.onMapLoaded();
			showMyLocation(false);
			if(host().isShowTour){
				nail(new Markable() {
					
					@Override
					public LatLng position() {
						return host().resPos;
					}
					
					@Override
					public int iconRes() {
						return R.drawable.v360_tools_map_button_view_location;
					}
					
					@Override
					public String ID() {
						return "tag";
					}
				});
				centerTo(host().resPos, getDefaultZoomLevel());
			}else{
				if (host().resPos != null) {
					centerTo(host().resPos, getDefaultZoomLevel());
				}
			}
		}
		
		@Override
		public void onCameraChangeFinish(CameraPosition cp) {
			super.onCameraChangeFinish(cp);
			if (mTag.getVisibility() == View.VISIBLE) {
				host().resPos = getViewBottomCenterPosition(mTag);
				LatLonPoint point = new LatLonPoint(host().resPos.latitude, host().resPos.longitude);
				RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
				eocoderSearch.getFromLocationAsyn(query);
				progressing();
			}
		}
		
		@SuppressLint("InflateParams")
		@Override
		protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			host().isShowTour = host().getIntent().getBooleanExtra(SHOW_TOUR, false);
			View view = inflater.inflate(R.layout.motorcade_tag_in_map, null);
			mTag = (ImageView) view.findViewById(R.id.tagView);
			mStatusView = (TextView) view.findViewById(R.id.statusView);
			mStatusLayout = (RelativeLayout) view.findViewById(R.id.statusLayout);
			mProgressBar = (ProgressBar) view.findViewById(com.tordalia.oxygen.R.id.progressBar);
			
			host().resPos = MapUtils.getPosBy(SHOW_TOUR);
			
			if(host().isShowTour){
				mTag.setVisibility(View.GONE);
				mStatusView.setVisibility(View.GONE);
				mStatusLayout.setVisibility(View.GONE);
			}
			
			
			return view;
		}
		
		private void progressing() {
			mStatusLayout.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mStatusView.setVisibility(View.INVISIBLE);
		}
		
		private void showResult(String res) {
			mStatusLayout.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mStatusView.setVisibility(View.VISIBLE);
			mStatusView.setText(res);
		}
		
		
		
		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(final CharSequence s, int start, int before,
				int count) {
			String newText=s.toString().trim();
			if (!TextUtils.isEmpty(newText)) {
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
		}



		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			eocoderSearch = new GeocodeSearch(getActivity());
			eocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					if(rCode == 1000){
						if (result != null && result.getRegeocodeAddress() != null
								&& result.getRegeocodeAddress().getFormatAddress() != null) {
							String address = result.getRegeocodeAddress().getFormatAddress();
							host().mAddress = address;
							showResult(address);
						}
					}
				}
				
				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
				}
			});
		}
	}
	
}
