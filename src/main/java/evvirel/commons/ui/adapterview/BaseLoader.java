/*
 * Task loader for a list of DataHolder items; releasing the list needs no cleanup, so
 * onReleaseData does nothing.
 */
package evvirel.commons.ui.adapterview;

import android.content.Context;

import java.util.List;

import evvirel.commons.ui.BaseTaskLoader;

public abstract class BaseLoader extends BaseTaskLoader<List<DataHolder>> {

	public BaseLoader(Context context) {
		super(context);
	}

	public BaseLoader(Context context, boolean canCancelOnStop) {
		super(context, canCancelOnStop);
	}

	@Override
	protected void onReleaseData(List<DataHolder> data) {
	}

}
