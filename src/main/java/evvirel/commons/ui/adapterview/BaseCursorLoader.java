package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.database.Cursor;

import evvirel.commons.ui.BaseTaskLoader;

/**
 * Base loader for data loaded as a Cursor; the cursor is closed when released.
 *
 */
public abstract class BaseCursorLoader extends BaseTaskLoader<Cursor> {

	public BaseCursorLoader(Context context) {
		super(context);
	}

	public BaseCursorLoader(Context context, boolean canCancelOnStop) {
		super(context, canCancelOnStop);
	}

	@Override
	protected void onReleaseData(Cursor data) {
		// Close only if still open, since the consumer may already have closed it.
		if(!data.isClosed()) {
			data.close();
		}
	}
}
