package evvirel.commons.ui.adapterview;

import android.view.View;

/**
 * Keeps the child views of an item view (set as its tag) so binding need not look them up again.
 */
public class ViewHolder {

	private View[] mParams;
	private Object mTag;

	public ViewHolder(View... params) {
		// The varargs array is kept as given; the caller decides the order of the views.
		mParams = params;
	}

	public View[] getParams() {
		return mParams;
	}

	public void setParams(View... params) {
		mParams = params;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

}
