/*
 * Holds one map mark's data. The bitmap factory keeps the original image so setDirection can
 * rotate a copy, while the resource factory stores only an icon resource and a time.
 */
package com.tordalia.app.map.amap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 地图上的一个标注点：图标、坐标、标题、时间和附带数据。holder 是画出它的地图 Marker，
 * 由画图的一方设置和清除。
 */
public class Mark {

	/**
	 * This is the unrotated original; every rotation starts from it.
	 */
	private Bitmap srcIcon;
	private Bitmap icon;
	private int iconRecouse;
	private double lat;
	private double lng;
	private String title;
	private String time;
	private Object data;
	private Object holder;

	public static Mark create(Bitmap icon, double lat, double lng) {
		Mark mark = new Mark();
		mark.srcIcon = icon;
		mark.icon = icon;
		mark.lat = lat;
		mark.lng = lng;
		return mark;
	}

	/**
	 * 用图标资源和时间创建，时间作为标注上的文字。
	 */
	public static Mark create(int iconRes, double lat, double lng, String time) {
		Mark mark = new Mark();
		mark.iconRecouse = iconRes;
		mark.lat = lat;
		mark.lng = lng;
		mark.time = time;
		return mark;
	}

	/**
	 * 车头方向，正北为 0，顺时针的度数。图标按原图转到这个方向，所以多次设置不会累加。
	 */
	public void setDirection(int direction) {
		// Marks made from a resource id have no source bitmap, so the direction is ignored for
		// them and getIcon stays null.
		if (srcIcon == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// Example: 450 becomes 90; a negative angle stays negative and turns the image
		// counterclockwise.
		matrix.postRotate(direction % 360);
		// Each call makes a new filtered bitmap sized to fit the rotated image.
		icon = Bitmap.createBitmap(srcIcon, 0, 0, srcIcon.getWidth(), srcIcon.getHeight(), matrix, true);
	}

	public Bitmap getIcon() {
		return icon;
	}

	public int getIconRecouse() {
		return iconRecouse;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}
}
