package evvirel.commons.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain ViewHolder for item views that keep no references of their own.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

	/**
	 * For items whose binding finds its views through itemView.
	 */
	public RecyclerViewHolder(View itemView) {
		super(itemView);
	}

}
