/*
 * Keeps a cell's child views in the fixed order set by WonderfulChildDataHolder, together with the
 * FileResource currently shown in that cell; the overridden accessors only pass through to
 * ViewHolder.
 */
package com.tordalia.roadlens.view.dataholder;

import android.view.View;

import com.tordalia.roadlens.entity.FileResource;

import evvirel.commons.ui.adapterview.ViewHolder;

public class WonderfulViewDataHolder extends ViewHolder {

    private FileResource fileResource;

    public WonderfulViewDataHolder() {
        super();
    }

    public WonderfulViewDataHolder(View... params) {
        super(params);
    }

    @Override
    public View[] getParams() {
        return super.getParams();
    }

    @Override
    public Object getTag() {
        return super.getTag();
    }

    @Override
    public void setParams(View... params) {
        super.setParams(params);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    public FileResource getFileResource() {
        return fileResource;
    }

    /**
     * Called on each bind in WonderfulChildDataHolder so the holder refers to the cell's current
     * item.
     */
    public void setFileResource(FileResource fileResource) {
        this.fileResource = fileResource;
    }
}
