// Stand-in for the AMap search SDK's RouteSearch (an online service that can't be had): answers a drive route from the request.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A drive route answers, on the main thread and with code 1000 (success), one path of one step
 * going straight from the start to the end, its length the distance between them.
 */
public class RouteSearch {

	private static final int SUCCESS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		void onRideRouteSearched(RideRouteResult result, int rCode);
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				LatLonPoint from = query.getFromAndTo().getFrom();
				LatLonPoint to = query.getFromAndTo().getTo();
				float[] distance = new float[1];
				Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
				List<DriveStep> steps = new ArrayList<DriveStep>();
				// AMap's drive paths follow roads in many steps; this single chord makes lengths
				// shorter than driving.
				steps.add(new DriveStep(Arrays.asList(from, to)));
				List<DrivePath> paths = new ArrayList<DrivePath>();
				paths.add(new DrivePath(steps, distance[0]));
				listener.onDriveRouteSearched(new DriveRouteResult(from, to, paths), SUCCESS);
			}
		});
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	/** Mode, waypoints and avoided areas and roads do not change a straight path. */
	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}
}
