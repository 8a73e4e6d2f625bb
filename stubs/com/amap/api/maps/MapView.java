// Stand-in for the AMap SDK's MapView (a renderer that can't be had): a plain view, a light fill with the app's areas, lines and markers on it; no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

	/** Size of the dot drawn for a marker without an icon. */
	private static final int DEFAULT_ICON = 24;

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float lastX, lastY, downX, downY;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
		BitmapDescriptorFactory.setContext(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty, as are the other lifecycle calls below, unlike the SDK's MapView, where onCreate must
	 * be called before the map works and onDestroy frees it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.onViewAttached();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Polygon polygon : map.polygons) {
			Path path = path(projection, polygon.getPoints());
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(polygon.getFillColor());
			canvas.drawPath(path, paint);
			if (polygon.getStrokeWidth() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(polygon.getStrokeWidth());
				paint.setColor(polygon.getStrokeColor());
				canvas.drawPath(path, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline polyline : map.polylines) {
			paint.setStrokeWidth(polyline.getWidth());
			paint.setColor(polyline.getColor());
			canvas.drawPath(path(projection, polyline.getPoints()), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.markers) {
			if (!marker.isVisible() || marker.getPosition() == null) {
				continue;
			}
			Rect bounds = iconBounds(marker);
			Bitmap icon = icon(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, null, bounds, paint);
			} else {
				// A marker without an icon gets a red dot here, where the SDK draws its default
				// pin image.
				paint.setColor(Color.RED);
				canvas.drawCircle(bounds.centerX(), bounds.centerY(), DEFAULT_ICON / 2, paint);
			}
		}
		if (map.myLocation != null) {
			Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			paint.setColor(0xFF3A8CFF);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View window = map.infoWindowView;
		if (window != null && window.getParent() == this && map.infoWindowMarker.getPosition() != null) {
			Rect icon = iconBounds(map.infoWindowMarker);
			int w = window.getMeasuredWidth();
			int h = window.getMeasuredHeight();
			int x = icon.centerX() - w / 2;
			window.layout(x, icon.top - h, x + w, icon.top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event);
		// Only one-finger drags and taps are handled here; the SDK's pinch-zoom, rotate and tilt
		// gestures do nothing.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				map.pan(lastX - event.getX(), lastY - event.getY(), false);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.pan(lastX - event.getX(), lastY - event.getY(), true);
			} else {
				map.tap(event.getX(), event.getY());
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** Where the marker's icon sits on the view, placed by its anchor. */
	Rect iconBounds(Marker marker) {
		MarkerOptions options = marker.getOptions();
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		Bitmap icon = icon(marker);
		int w = icon != null ? icon.getWidth() : DEFAULT_ICON;
		int h = icon != null ? icon.getHeight() : DEFAULT_ICON;
		int left = Math.round(p.x - options.getAnchorU() * w);
		int top = Math.round(p.y - options.getAnchorV() * h);
		return new Rect(left, top, left + w, top + h);
	}

	private static Bitmap icon(Marker marker) {
		if (marker.getIcons().isEmpty() || marker.getIcons().get(0) == null) {
			return null;
		}
		Bitmap bitmap = marker.getIcons().get(0).getBitmap();
		return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
	}

	private static Path path(Projection projection, List<LatLng> points) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = projection.toScreenLocation(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		return path;
	}
}
