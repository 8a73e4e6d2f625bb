// Stand-in for the AMap SDK's AMap (a renderer that can't be had): keeps the markers, lines, camera and listeners the app sets.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one {@link MapView}. Listeners are called on the main thread, after the call that
 * caused them, as the SDK does: onMapLoaded once the view is attached, camera listeners after each
 * move, and the info window adapter when a marker's window is shown.
 */
public class AMap {

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();

	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	final List<Polygon> polygons = new ArrayList<Polygon>();

	/** The SDK starts over Beijing at zoom 10. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);

	private boolean loaded;
	private OnMapLoadedListener mapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapTouchListener mapTouchListener;

	Marker infoWindowMarker;
	View infoWindowView;

	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private boolean locationSourceActive;
	Location myLocation;
	private boolean trafficEnabled;

	AMap(MapView view) {
		this.view = view;
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Called back once the map is loaded; at once (posted) when it already is. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
		if (loaded && listener != null) {
			postMapLoaded(listener);
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		refresh();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		refresh();
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(this, options);
		polygons.add(polygon);
		refresh();
		return polygon;
	}

	/** Removes every marker, line and area. */
	public void clear() {
		closeInfoWindow();
		markers.clear();
		polylines.clear();
		polygons.clear();
		refresh();
	}

	/** The markers inside the view (all of them while the view has no size yet). */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		int w = view.getWidth();
		int h = view.getHeight();
		Projection projection = getProjection();
		for (Marker marker : markers) {
			if (marker.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			if (w == 0 || h == 0 || (p.x >= 0 && p.y >= 0 && p.x <= w && p.y <= h)) {
				list.add(marker);
			}
		}
		return list;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(camera, view.getWidth(), view.getHeight()), true);
	}

	/** Moves at once; the callback's onFinish follows on the main thread. */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		// durationMs is ignored, unlike the SDK, which animates over that many milliseconds.
		moveCamera(update);
		if (callback != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	/** The view as drawn (plain background, areas, lines and markers), given on the main thread. */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
				listener.onMapScreenShot(bitmap, 1);
			}
		});
	}

	/** Shows a dot at the fixes of the location source, when one is set. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	public void setLocationSource(LocationSource source) {
		if (locationSourceActive) {
			locationSource.deactivate();
			locationSourceActive = false;
		}
		locationSource = source;
		updateLocationSource();
	}

	public void setTrafficEnabled(boolean enabled) {
		// The flag is only kept for isTrafficEnabled; no traffic layer is drawn, unlike the SDK.
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	private void updateLocationSource() {
		if (myLocationEnabled && locationSource != null && !locationSourceActive) {
			locationSourceActive = true;
			locationSource.activate(new LocationSource.OnLocationChangedListener() {

				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					refresh();
				}
			});
		} else if (!myLocationEnabled && locationSourceActive) {
			locationSourceActive = false;
			locationSource.deactivate();
			myLocation = null;
			refresh();
		}
	}

	// Used by the model objects (Marker, Polyline, Polygon).

	public void refresh() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					refresh();
				}
			});
			return;
		}
		view.invalidate();
		view.requestLayout();
	}

	public void removeOverlay(Object overlay) {
		if (overlay == infoWindowMarker) {
			closeInfoWindow();
		}
		markers.remove(overlay);
		polylines.remove(overlay);
		polygons.remove(overlay);
		refresh();
	}

	/**
	 * Asks the adapter for the window, then for its contents; without either, a marker with a title
	 * gets a plain window showing the title and snippet. Only one window is shown at a time.
	 */
	public void showInfoWindow(final Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		closeInfoWindow();
		View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
		if (window == null) {
			View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
			if (contents == null && marker.getTitle() != null) {
				TextView text = new TextView(view.getContext());
				text.setTextColor(Color.BLACK);
				text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
				contents = text;
			}
			if (contents != null) {
				FrameLayout frame = new FrameLayout(view.getContext());
				frame.setBackgroundColor(Color.WHITE);
				frame.setPadding(16, 12, 16, 12);
				frame.addView(contents);
				window = frame;
			}
		}
		if (window == null) {
			return;
		}
		if (window.getParent() != null) {
			((android.view.ViewGroup) window.getParent()).removeView(window);
		}
		window.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		infoWindowView = window;
		view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker) {
			closeInfoWindow();
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker == infoWindowMarker;
	}

	// Used by the MapView.

	void onViewAttached() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedListener != null) {
				postMapLoaded(mapLoadedListener);
			}
			setCamera(camera, true); // the camera settles where the map opens
		}
	}

	private void postMapLoaded(final OnMapLoadedListener listener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	/** Drags move the camera by the finger's travel. */
	void pan(float dx, float dy, boolean finished) {
		double scale = Projection.TILE * Math.pow(2, camera.zoom);
		double x = Projection.worldX(camera.target.longitude) + dx / scale;
		double y = Math.max(0, Math.min(1, Projection.worldY(camera.target.latitude) + dy / scale));
		LatLng target = new LatLng(Projection.latOf(y), Projection.lngOf(x));
		setCamera(new CameraPosition(target, camera.zoom, camera.tilt), finished);
	}

	/**
	 * A tap on a marker calls the marker listener; when that does not take it, the camera centres
	 * on the marker and its window shows. A tap elsewhere goes to the map click listener.
	 */
	void tap(float x, float y) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.isVisible() && marker.getPosition() != null && view.iconBounds(marker).contains((int) x, (int) y)) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt)));
					showInfoWindow(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	private void setCamera(final CameraPosition position, final boolean finished) {
		camera = position;
		refresh();
		final OnCameraChangeListener listener = cameraChangeListener;
		if (listener != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onCameraChange(position);
					if (finished) {
						listener.onCameraChangeFinish(position);
					}
				}
			});
		}
	}

	private void closeInfoWindow() {
		if (infoWindowView != null) {
			view.removeView(infoWindowView);
		}
		infoWindowMarker = null;
		infoWindowView = null;
	}
}
