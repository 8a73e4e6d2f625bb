/*
 * Shows one FileResource as a grid image cell, loading its playUrl into the image view with
 * display options entry 0 on both create and rebind.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.FileResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

public class ImageDataHolder extends DataHolder {

    public ImageDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
        super(data, displayImageOptions);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_image_item, null);
        // The data must be a FileResource; playUrl is passed to ImageLoader as given.
        final FileResource fileResources = (FileResource) object;
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        ImageLoader.getInstance().displayImage(fileResources.playUrl, ivIcon, this.getDisplayImageOptions()[0]);
        CheckBox cBox = (CheckBox) view.findViewById(R.id.cb_image);
        // The image view and checkbox are stored in that order, which onUpdateView reads as
        // indexes 0 and 1.
        ViewHolder viewholder = new ViewHolder(ivIcon, cBox);
        view.setTag(viewholder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object object) {
        View[] views = ((ViewHolder) view.getTag()).getParams();
        ImageView ivIcon = (ImageView) views[0];
        final FileResource fileResources = (FileResource) object;
        ImageLoader.getInstance().displayImage(fileResources.playUrl, ivIcon, this.getDisplayImageOptions()[0]);
        CheckBox cBox = (CheckBox) views[1];
        
    }
    
    /**
     * Returns the fixed view type 1 for every instance of this holder.
     */
    @Override
    public int getType() {
        return 1;
    }
}
