/*
 * Renders one date group of downloaded files as a row holding a header and a nested grid, with one
 * DownloadedChildDataHolder per file. The header shows the first file's date and weekday, or the
 * today label when that date is the current day. onCreateView builds a new GenericAdapter for the
 * grid, while onUpdateView swaps fresh child holders into the adapter already attached to the
 * recycled row. A grid tap either opens VideoActivity for the file or, in the fragment's selection
 * mode, toggles the child's checkbox.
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
import com.tordalia.roadlens.fragment.DownloadedFragment;
import com.tordalia.roadlens.video.ImageResizer;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class DownloadedDataHolder extends DataHolder {
    /**
     * Set only through setImageResizer and handed to each child holder. The normal-mode click path
     * calls setPauseWork on it, so it must be set before items are tapped.
     */
    private ImageResizer mImageResizer;

    public DownloadedDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
        super(data, displayImageOptions);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public DownloadedDataHolder setImageResizer(ImageResizer rs) {
        this.mImageResizer = rs;
        return this;
    }

    @Override
    public View onCreateView(final Context context, int position, Object object) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_downloaded_item, null);
        // The row's data must be a list of FileResource sharing one date. The cast is unchecked,
        // so a wrong element type fails only when an element is read.
        final ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;
        TextView date = (TextView) view.findViewById(R.id.tv_downloaded_date);
        TextView week = (TextView) view.findViewById(R.id.tv_downloaded_week);
        // The header is driven by the first element alone; a null or empty list, or an empty first
        // date, leaves both header views as inflated.
        if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
            // Example: a group dated a past day shows that date and its weekday, while a group
            // dated today hides the date view and shows only the today string.
            if (!Utilities.isNowDate(fileResources.get(0).date)) {
                date.setText(fileResources.get(0).date);
                date.setVisibility(View.VISIBLE);
                week.setText(Utilities.getWeek(fileResources.get(0).date));
            } else {
                date.setVisibility(View.GONE);
                week.setText(R.string.today);
            }
        }

        final MyGridView mgridview = (MyGridView) view.findViewById(R.id.mgv_downloaded);
        ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
        // The list must be non-null here, because the loop dereferences it.
        for (FileResource curFileResource : fileResources) {
            DataHolder temp = new DownloadedChildDataHolder(curFileResource, this.getDisplayImageOptions(), mImageResizer);
            dataHolders.add(temp);
        }
        final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders);
        mgridview.setAdapter(genericAdapter);

        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both the resource and its holder are looked up by the tapped position in the
                // adapter, so they belong to the cell that was touched.
                FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(i).getData();
                DataHolder dataholder = genericAdapter.queryDataHolder(i);
                // Outside selection mode the tap opens VideoActivity: resizer work is paused, and
                // the resource is marked with isloaction true and passed as DATA with an empty
                // TITLE.
                if (!DownloadedFragment.isVisibility()) {
                    mImageResizer.setPauseWork(true);
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("TITLE", "");
                    if (fileResource != null) {
                        fileResource.isloaction = true;
                        intent.putExtra("DATA", fileResource);
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // In selection mode the child's checkbox field points at the cell it last
                    // bound. CompoundButton.performClick toggles the box even though it is
                    // disabled, which runs the duplicate check, and notifyDataSetChanged then asks
                    // the grid to redraw its cells.
                    DownloadedChildDataHolder childDataHolder = (DownloadedChildDataHolder) dataholder;
                    childDataHolder.checkbox.performClick();
                    genericAdapter.notifyDataSetChanged();
                }

            }
        });
        ViewHolder viewholder = new ViewHolder(date, week, mgridview);
        view.setTag(viewholder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object object) {
        View[] views = ((ViewHolder) view.getTag()).getParams();
        ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;
        TextView date = (TextView) views[0];
        TextView week = (TextView) views[1];
        if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
            if (!Utilities.isNowDate(fileResources.get(0).date)) {
                date.setText(fileResources.get(0).date);
                date.setVisibility(View.VISIBLE);
                week.setText(Utilities.getWeek(fileResources.get(0).date));
            } else {
                date.setVisibility(View.GONE);
                week.setText(R.string.today);
            }
        }
        ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
        MyGridView mgridview = (MyGridView) views[2];
        for (FileResource curFileResource : fileResources) {
            DataHolder temp = new DownloadedChildDataHolder(curFileResource, this.getDisplayImageOptions(), mImageResizer);
            dataHolders.add(temp);
        }
        // The recycled row's grid must already carry the GenericAdapter installed by onCreateView.
        final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
        genericAdapter.setDataHolders(null);
        genericAdapter.setDataHolders(dataHolders);
        // The click listener is replaced so it uses this bind's adapter; its behaviour matches the
        // listener set in onCreateView.
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(i).getData();
                DataHolder dataholder = genericAdapter.queryDataHolder(i);
                if (!DownloadedFragment.isVisibility()) {
                    mImageResizer.setPauseWork(true);
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("TITLE", "");
                    if (fileResource != null) {
                        fileResource.isloaction = true;
                        intent.putExtra("DATA", fileResource);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    DownloadedChildDataHolder childDataHolder = (DownloadedChildDataHolder) dataholder;
                    childDataHolder.checkbox.performClick();
                    genericAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
