/*
 * Feeds a grid of CheckableView cells, each showing the title and icon at the same index of the
 * names array and the drawable typed array. The cell count follows the names array alone, so the
 * typed array should have at least as many entries.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.utils.CheckableView;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mName;
    private TypedArray mDrawable;
    private String[] mIds;

    public GridViewAdapter(Context context, TypedArray drawable, String[] strings, String[] ids) {
        this.mContext = context;
        this.mName = strings;
        this.mDrawable = drawable;
        this.mIds = ids;
    }

    @Override
    public int getCount() {
        return mName.length;
    }

    @Override
    public String getItem(int position) {
        return mName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // A new cell is built only when there is no view to recycle. Title and icon are set on
            // every call, so a reused cell never keeps the content of an earlier position.
            // getResourceId(position, 0) gives 0 when the typed array has no resource at that
            // index.
            convertView = new CheckableView(mContext);
        }

        ((CheckableView) convertView).setTitle(mName[position]);
        ((CheckableView) convertView).setDrawable(mDrawable.getResourceId(position, 0));
        return convertView;
    }

}
