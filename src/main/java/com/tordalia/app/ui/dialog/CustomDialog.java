/*
 * An OpenListDialog whose list holds one fixed entry, with id "custom" and a name from the custom
 * string resource, and whose footer is removed once that entry is added.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.tordalia.oxygen.R;

public class CustomDialog extends OpenListDialog {

	private Context context;

	public CustomDialog(Context context, String title) {
		super(context,title);
		this.context = context;
	}

	@Override
	public void getListInfo() {
		data.clear();
		ListInfo info = new ListInfo();
		info.id = "custom";
		info.name = context.getString(R.string.custom);
		data.add(info);
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}
}
