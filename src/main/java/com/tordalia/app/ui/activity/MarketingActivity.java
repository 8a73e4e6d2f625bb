/*
 * Lists marketing activities for a store. It picks a starting store id, loads that store's
 * activities through the inherited getMarketingActivity, and lets the user switch stores from a
 * dialog opened by the search bar's right button.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.dialog.StoreListDialog;

public class MarketingActivity extends ActivityInfoActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.marketing_title);
		search_title.setText(MyApplication.getPref().operatorDeptName);
		search_rigth_btn.setText(getString(R.string.change_4sshop));
		String authid = "";
		if (MyApplication.getDefaultCar() != null) {
			authid = MyApplication.getDefaultCar().authId;
		} else {
			authid = MyApplication.getPref().operatorDeptId;
		}
		// Also falls back to the operator department when a default car exists but its authId is
		// empty.
		if ("".equals(authid)) {
			authid = MyApplication.getPref().operatorDeptId;
		}
		getMarketingActivity(authid, "");
	}
	
	StoreListDialog mDialog;
	@Override
	public void showSearch() {
		// The dialog is built once and reused; each pick calls clear, reloads for the chosen store
		// id and shows the store name as the search title.
		if (mDialog == null) {
			mDialog = new StoreListDialog(this, "");
			mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {
				
				@Override
				public void onItemClick(StoreListDialog.StoreListInfo item) {
					clear();
					getMarketingActivity(item.storeId, "");
					search_title.setText( item.storeName);
				}
			});
		}
		mDialog.show();
	}
	@Override
	public String getMenuGroupId() {
		return "2";
	}

}
