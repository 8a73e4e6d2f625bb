/*
 * Supplies a fixed list of five transmission types to OpenListDialog by filling its shared data
 * list. After filling the list it removes the footer and refreshes the adapter.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.tordalia.oxygen.R;

public class VehicleTransmissionListDialog extends OpenListDialog {
    private Context context;

    public VehicleTransmissionListDialog(Context context, String title) {
        super(context, title);
        this.context = context;
    }

    @Override
    public void getListInfo() {
        // Clearing first keeps exactly five entries on repeated calls. The ids "0" to "4" match
        // row order, so picking the third row yields id "2".
        data.clear();
        ListInfo info = new ListInfo();
        info.id = "0";
        info.name = context.getString(R.string.AT);
        data.add(info);

        ListInfo info1 = new ListInfo();
        info1.id = "1";
        info1.name = context.getString(R.string.MT);
        data.add(info1);

        ListInfo info2 = new ListInfo();
        info2.id = "2";
        info2.name = context.getString(R.string.CVT);
        data.add(info2);

        ListInfo info3 = new ListInfo();
        info3.id = "3";
        info3.name = context.getString(R.string.DSG);
        data.add(info3);

        ListInfo info4 = new ListInfo();
        info4.id = "4";
        info4.name = context.getString(R.string.AMT);
        data.add(info4);
        // The footer is removed once the fixed rows are in place, then the adapter redraws.
        mListview.removeFooterView(mFootView);
        mAdapter.notifyDataSetChanged();
    }
}
