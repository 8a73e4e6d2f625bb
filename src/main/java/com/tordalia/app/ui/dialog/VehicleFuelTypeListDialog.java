/*
 * Supplies a fixed list of four fuel grades to OpenListDialog by filling its shared data list.
 * After filling the list it removes the footer and refreshes the adapter, both of which
 * OpenListDialog provides.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.jiaxingrenbaoapp.R;

public class VehicleFuelTypeListDialog extends OpenListDialog {

    private Context context;

    public VehicleFuelTypeListDialog(Context context, String title) {
        super(context, title);
        this.context = context;
    }

    @Override
    public void getListInfo() {
        // Clearing first keeps exactly four entries on repeated calls. The ids are "0", "90", "93"
        // and "97" in that order, and the names come from string resources.
        data.clear();
        ListInfo info = new ListInfo();
        info.id = "0";
        info.name = context.getString(R.string.zeroOil);
        data.add(info);

        ListInfo info1 = new ListInfo();
        info1.id = "90";
        info1.name = context.getString(R.string.nineZeroOil);
        data.add(info1);

        ListInfo info2 = new ListInfo();
        info2.id = "93";
        info2.name = context.getString(R.string.nineThreeOil);
        data.add(info2);

        ListInfo info3 = new ListInfo();
        info3.id = "97";
        info3.name = context.getString(R.string.nineSevenOil);
        data.add(info3);
        // Removing the footer once the fixed rows are in place leaves only the four entries in the
        // list.
        mListview.removeFooterView(mFootView);
        mAdapter.notifyDataSetChanged();
    }

}
