/*
 * Supplies a sticky-header grid whose headers are built from the FileResource wrapped in each
 * DataHolder item. getItemData unwraps an item, getHeaderId groups items by their section value,
 * and getHeaderView fills a header with a date and weekday or a today label. The inflater is
 * created once in the constructor and reused for every header.
 */
package com.tordalia.roadlens.view.stickgrid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;

import java.util.List;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

public class StickGridAdapter extends GenericAdapter implements StickyGridHeadersSimpleAdapter {

    private LayoutInflater mInflater;

    public StickGridAdapter(Context context, List<DataHolder> data) {
        super(context, data);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Positions whose FileResource section values are equal share one header; a non-FileResource
     * item makes the cast throw ClassCastException.
     */
    public long getHeaderId(int position) {
        FileResource wonderfulDataEntity = (FileResource) getItemData(position);
        return wonderfulDataEntity.section;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        // A new header caches its two TextViews in a holder stored as the view's tag, so recycled
        // views skip findViewById.
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_wonderful_title, parent, false);
            mHeaderHolder.mDateText = (TextView) convertView.findViewById(R.id.tv_wonderful_date);
            mHeaderHolder.mWeekText = (TextView) convertView.findViewById(R.id.tv_wonderful_week);

            convertView.setTag(mHeaderHolder);
        }
        else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // With a null or empty date nothing is set, so a recycled view keeps the texts from its
        // previous binding.
        if (!TextUtils.isEmpty(((FileResource) getItemData(position)).date)) {
            if (!Utilities.isNowDate(((FileResource) getItemData(position)).date)) {
                mHeaderHolder.mDateText.setText(((FileResource) getItemData(position)).date);
                mHeaderHolder.mWeekText.setVisibility(View.VISIBLE);
                mHeaderHolder.mWeekText.setText(Utilities.getWeek(((FileResource) getItemData(position)).date));
            }
            else {
                // When Utilities.isNowDate is true, the weekday view is hidden and only the today
                // string shows.
                mHeaderHolder.mWeekText.setVisibility(View.GONE);
                mHeaderHolder.mDateText.setText(R.string.today);
            }
        }

        return convertView;
    }

    public static class HeaderViewHolder {
        public TextView mDateText;
        public TextView mWeekText;
    }

    /**
     * Unwraps the DataHolder at position; both callers here cast the result to FileResource.
     */
    public Object getItemData(int position) {
        return ((DataHolder)getItem(position)).getData();
    }
}
