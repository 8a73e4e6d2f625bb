package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One item of a GenericAdapter: it holds the item's data and creates and binds the item's view.
 */
public abstract class DataHolder {

	private Object mData;
	/**
	 * Null when the one-argument constructor is used.
	 */
	private DisplayImageOptions[] mOptions;

	public DataHolder(Object data) {
		this(data, null);
	}

	/**
	 * @param options image options the views of this item display images with.
	 */
	public DataHolder(Object data, DisplayImageOptions[] options) {
		mData = data;
		mOptions = options;
	}

	public Object getData() {
		return mData;
	}

	public DisplayImageOptions[] getDisplayImageOptions() {
		return mOptions;
	}

	/**
	 * The view type of this item, below the adapter's view type count; items of one type share
	 * recycled views.
	 */
	public int getType() {
		// The default of 0 fits the adapter's default view type count of 1.
		return 0;
	}

	/**
	 * Creates the item's view already showing data.
	 */
	public abstract View onCreateView(Context context, int position, Object data);

	/**
	 * Binds data to a recycled view that onCreateView of an item of the same type created.
	 */
	public abstract void onUpdateView(Context context, int position, View view, Object data);

}
