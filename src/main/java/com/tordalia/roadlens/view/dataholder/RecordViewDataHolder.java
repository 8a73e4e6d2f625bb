/*
 * A ViewHolder for a record grid cell that also carries the FileResource currently bound to that
 * cell; every view accessor simply delegates to the base class.
 */
package com.tordalia.roadlens.view.dataholder;

import android.view.View;

import com.tordalia.roadlens.entity.FileResource;

import evvirel.commons.ui.adapterview.ViewHolder;

public class RecordViewDataHolder extends ViewHolder {

    /**
     * Updated on each bind by RecordShotChildDataHolder, so it names the item the recycled cell
     * now shows.
     */
    private FileResource fileResource;

    public RecordViewDataHolder() {

    }

    /**
     * Views are kept in the order given here and read back by index.
     */
    public RecordViewDataHolder(View... params) {
        super(params);
    }

    public View[] getParams() {
        return super.getParams();
    }

    public Object getTag() {
        return super.getTag();
    }

    public void setParams(View... params) {
        super.setParams(params);
    }

    public void setTag(Object tag) {
        super.setTag(tag);
    }

    public FileResource getFileResource() {
        return fileResource;
    }

    public void setFileResource(FileResource fileResource) {
        this.fileResource = fileResource;
    }
    
}
