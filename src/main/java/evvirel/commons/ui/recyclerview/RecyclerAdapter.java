package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of RecyclerDataHolders: each holder creates and binds its own
 * view holder.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private List<RecyclerDataHolder> mHolders = new ArrayList<RecyclerDataHolder>();

	public RecyclerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the holders (null empties the list) and redraws.
	 */
	public void setDataHolders(List<RecyclerDataHolder> holders) {
		// A given list is kept by reference, not copied.
		mHolders = holders == null ? new ArrayList<RecyclerDataHolder>() : holders;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mHolders.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Throws outside 0 to getItemCount() - 1.
		return mHolders.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any holder of the type can create the view holder.
		for(RecyclerDataHolder holder : mHolders) {
			// Uses the first holder of that type in the current list, so every holder of one type
			// must create compatible view holders.
			if(holder.getType() == viewType) {
				return holder.onCreateViewHolder(mContext, viewType);
			}
		}
		// Reached only if no holder in the current list has the type.
		throw new IllegalStateException("no data holder of type " + viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
		RecyclerDataHolder holder = mHolders.get(position);
		holder.onBindViewHolder(mContext, position, vHolder, holder.getData());
	}

}
