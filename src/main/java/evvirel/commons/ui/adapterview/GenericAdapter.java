/*
 * Adapts a list of DataHolders for an AdapterView. The adapter only indexes the list; each holder
 * supplies its view type, creates its view the first time, and binds it to recycled views after
 * that. setDataHolders swaps the list and notifies the view.
 */
package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of DataHolders: each holder creates and binds its own item view.
 */
public class GenericAdapter extends BaseAdapter {

	private Context mContext;
	private List<DataHolder> mHolders;
	private int mViewTypeCount;

	public GenericAdapter(Context context, List<DataHolder> holders) {
		// There is one view type, so every holder must return 0 from getType.
		this(context, holders, 1);
	}

	/**
	 * @param viewTypeCount must be above every holder's getType().
	 */
	public GenericAdapter(Context context, List<DataHolder> holders, int viewTypeCount) {
		mContext = context;
		// The caller's list is kept, not copied, so later changes to it appear at the next
		// notifyDataSetChanged; null becomes an empty list.
		mHolders = holders == null ? new ArrayList<DataHolder>() : holders;
		mViewTypeCount = viewTypeCount;
	}

	/**
	 * Replaces the holders (null empties the list) and redraws.
	 */
	public void setDataHolders(List<DataHolder> holders) {
		mHolders = holders == null ? new ArrayList<DataHolder>() : holders;
		notifyDataSetChanged();
	}

	public DataHolder queryDataHolder(int position) {
		return mHolders.get(position);
	}

	/**
	 * The number of holders.
	 */
	public int getRealCount() {
		return mHolders.size();
	}

	@Override
	public int getCount() {
		return getRealCount();
	}

	@Override
	public Object getItem(int position) {
		return queryDataHolder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return queryDataHolder(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = queryDataHolder(position);
		if(convertView == null) {
			// A new view comes from onCreateView already bound, so onUpdateView is only called for
			// recycled views.
			return holder.onCreateView(mContext, position, holder.getData());
		}
		holder.onUpdateView(mContext, position, convertView, holder.getData());
		return convertView;
	}

}
