/*
 * Base for one item in a RecyclerView list: it holds the item's data plus any extra values, and
 * subclasses create and bind the item's view holder; getType returns 0 unless a subclass overrides
 * it.
 */
package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 一个RecyclerView数据块类型
 * 
 */
public abstract class RecyclerDataHolder 
{
	private int mId = 0;
	private Object mData = null;
	private Object[] mOtherData = null;
	public RecyclerDataHolder(Object data, Object...otherData)
	{
		mData = data;
		mOtherData = otherData;
		// super resolves to Object.hashCode, so the id is the identity hash fixed at construction,
		// and a subclass overriding hashCode does not change it.
		mId = super.hashCode();
	}

	public int getId()
	{
		return mId;
	}
	
	public int getType()
	{
		return 0;
	}

	public Object getData()
	{
		return mData;
	}

	public Object[] getOtherData()
	{
		return mOtherData;
	}

	public abstract RecyclerView.ViewHolder onCreateViewHolder(Context context, int type);

	public abstract void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, Object data);
}
