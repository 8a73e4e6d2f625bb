/*
 * Binds one list row that groups FileResources under a date header and shows them in a nested
 * grid, with one WonderfulChildDataHolder per item. The header comes from the first item's date:
 * for today it hides the date and sets the week text to R.string.today, and for other days it
 * shows the date and its weekday. A grid click either opens VideoActivity with the item or, while
 * WonderfulFragment.isVisibility() is true, toggles the item's checkbox and refreshes the grid.
 * onUpdateView reuses the grid's adapter from the recycled row and swaps in fresh child holders.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class WonderfulDataHolder extends DataHolder {

    static ArrayList<FileResource> downloadfiles = new ArrayList<FileResource>();

    public WonderfulDataHolder(Object data, DisplayImageOptions[] options) {
        super(data, options);
    }

    @Override
    public View onCreateView(final Context context, int arg1, Object object) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_womderful, null);
        final ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;

        final TextView date = (TextView) view.findViewById(R.id.tv_wonderful_date);
        final TextView week = (TextView) view.findViewById(R.id.tv_wonderful_week);

        //设置日期和时间
        if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
            String fileDate = fileResources.get(0).date;
            if (!Utilities.isNowDate(fileDate)) {
                date.setText(fileResources.get(0).date);
                date.setVisibility(View.VISIBLE);
                week.setText(Utilities.getWeek(fileResources.get(0).date));
            } else {
                date.setVisibility(View.GONE);
                week.setText(R.string.today);
            }
        }

        MyGridView mgridview = (MyGridView) view.findViewById(R.id.mgv_wonderful);
        ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
        // Every item gets its own child holder built with this row's image options, which the
        // child reads at indices 0 and 1.
        for (FileResource curFileResource : fileResources) {
            dataHolders.add(new WonderfulChildDataHolder(curFileResource, getDisplayImageOptions()));
        }
        final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders);
        mgridview.setAdapter(genericAdapter);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
                //判断下是否deletevisible 根据这个值设置某些或者发生什么东西
                if (WonderfulFragment.isVisibility() == false) {
                    Intent intent = new Intent(context, VideoActivity.class);

                    intent.putExtra("TITLE", "");
                    if (fileResource != null) {
                        intent.putExtra("DATA", fileResource);
                    }
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK; with the flag set, the launch works whichever
                    // context the adapter was given.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {

                    // The child's checkbox is disabled, so performClick is how selection changes;
                    // it runs the listener set in WonderfulChildDataHolder, and
                    // notifyDataSetChanged then asks the grid to redraw its cells.
                    WonderfulChildDataHolder wonder = (WonderfulChildDataHolder) genericAdapter.queryDataHolder(position);
                    wonder.checkbox.performClick();
                    genericAdapter.notifyDataSetChanged();


                }

            }
        });

        ViewHolder viewholder = new ViewHolder(date, week, mgridview);

        view.setTag(viewholder);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object object) {
        // Expects a row created by onCreateView, whose tag is a ViewHolder with date, week and
        // grid at indices 0 to 2, and whose grid already has a GenericAdapter.
        ViewHolder wonderfulViewDataHolder = (ViewHolder) view.getTag();
        View[] views = wonderfulViewDataHolder.getParams();
        final ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;

        TextView date = (TextView) views[0];
        TextView week = (TextView) views[1];

        // Same header rule as in onCreateView; when it does not apply, the recycled row keeps the
        // date and week text from its previous binding.
        if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
            String fileDate = fileResources.get(0).date;
            if (!Utilities.isNowDate(fileDate)) {
                date.setText(fileResources.get(0).date);
                date.setVisibility(View.VISIBLE);
                week.setText(Utilities.getWeek(fileResources.get(0).date));
            } else {
                date.setVisibility(View.GONE);
                week.setText(R.string.today);
            }
        }
        // Child holders are rebuilt from the current list on each update, and the recycled adapter
        // is emptied and given the new list rather than replaced.
        ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
        for (FileResource curFileResource : fileResources) {
            dataHolders.add(new WonderfulChildDataHolder(curFileResource, getDisplayImageOptions()));
        }

        MyGridView mgridview = (MyGridView) views[2];

        final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
        genericAdapter.setDataHolders(null);
        genericAdapter.setDataHolders(dataHolders);

        // The click listener is replaced so that it uses the context passed to this call.
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
                //判断下是否deletevisible 根据这个值设置某些或者发生什么东西
                if (WonderfulFragment.isVisibility() == false) {
                    Intent intent = new Intent(context, VideoActivity.class);

                    intent.putExtra("TITLE", "");
                    if (fileResource != null) {
                        intent.putExtra("DATA", fileResource);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {

                    WonderfulChildDataHolder wonder = (WonderfulChildDataHolder) genericAdapter.queryDataHolder(position);
                    wonder.checkbox.performClick();
                    genericAdapter.notifyDataSetChanged();


                }

            }
        });

    }
}
