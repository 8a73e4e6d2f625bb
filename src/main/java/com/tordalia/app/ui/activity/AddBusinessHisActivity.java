/*
 * Collects a business-history entry (date, category, caption, remark, cost) for the application's
 * default car and posts it to the server. A date picker fills et_time, and a category dialog
 * writes the chosen label into et_category while keeping its numeric code in typeId. Saving
 * validates the fields, shows a progress HUD and posts under the "addVehicleBusinessHis" key. On
 * success uiSuccess hands RES_NEEDREFRESH back to the caller and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.ArrayList;
import java.util.List;

public class AddBusinessHisActivity extends BaseActivtiy {
	public static final String BUSINESS = "business";
	private EditText et_time, et_category, et_caption, et_remark, et_cost;
	private Button btn_time, btn_category;
	private SelectorDialog categorySelectorDialog;
	private OFDatePicker startDatePicker;
	private View.OnClickListener timeSelectorListener, categorySelectoerListener;
	/**
	 * Category code taken from the selected SelectorInfo value ("1".."n"); it stays null until a
	 * category is picked and is sent as it is.
	 */
	private String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_business_his);
		setTitles(com.tordalia.oxygen.R.string.business_his_add_title);
		setRightBtn(com.tordalia.oxygen.R.string.business_his_add_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		et_time = (EditText) findView(R.id.et_time);
		et_category = (EditText) findView(R.id.et_category);
		et_caption = (EditText) findView(R.id.et_caption);
		et_remark = (EditText) findView(R.id.et_remark);
		et_cost = (EditText) findView(R.id.et_cost);
		btn_time = (Button) findView(R.id.btn_selecttime);
		btn_category = (Button) findView(R.id.btn_selectcategory);
		// The dialog lists the business_his_types array with keys shown; picking an item stores
		// its code in typeId and shows its label in the field.
		categorySelectorDialog = new SelectorDialog(AddBusinessHisActivity.this);
		categorySelectorDialog.setShowKey(true);
		categorySelectorDialog.setTitle(com.tordalia.oxygen.R.string.renewal_selector_title);
		categorySelectorDialog.setData(initSelectorInfoList());
		categorySelectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

			@Override
			public void onItemClick(SelectorInfo info) {
				typeId = info.value;
				et_category.setText(info.key);
			}
		});
		startDatePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
		timeSelectorListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDatePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String date) {
						// The picked date is compared with today's date, both in yyyy-MM-dd; when
						// compareTime returns true the date is rejected with a toast and et_time
						// keeps its previous text.
						boolean flag = TimeUtil.compareTime(date, TimeUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
						if (flag) {
							Toast.makeText(AddBusinessHisActivity.this, com.tordalia.oxygen.R.string.select_time_out, Toast.LENGTH_SHORT).show();
						} else {
							et_time.setText(date);
						}
					}
				});
			}
		};
		// The same listener goes on the field and the button, so tapping either opens the picker.
		et_time.setOnClickListener(timeSelectorListener);
		btn_time.setOnClickListener(timeSelectorListener);
		categorySelectoerListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				categorySelectorDialog.show();
			}
		};
		et_category.setOnClickListener(categorySelectoerListener);
		btn_category.setOnClickListener(categorySelectoerListener);
	}

	private List<SelectorInfo> initSelectorInfoList() {
		List<SelectorInfo> res = new ArrayList<SelectorInfo>();
		// Each label gets a 1-based code from its position: the first array entry gets "1", the
		// third gets "3"; reordering the resource array changes the codes that are sent.
		String[] types = getResources().getStringArray(com.tordalia.oxygen.R.array.business_his_types);
		for (int i = 0; i < types.length; i++) {
			SelectorInfo si = new SelectorInfo();
			si.key = types[i];
			si.value = (i + 1) + "";
			res.add(si);
		}
		return res;
	}

	public void save(View view) {
		if (check()) {
			showProgressHUD(com.tordalia.oxygen.R.string.business_his_add_save_processing, "addVehicleBusinessHis");

			String objId = MyApplication.getDefaultCar().objId;
			String handleDate = et_time.getText().toString();
			String topic = et_caption.getText().toString();
			String content = et_remark.getText().toString();
			String cost = et_cost.getText().toString();
			// The category code comes from typeId, and two arguments are passed as empty strings;
			// remark and cost may be empty because check does not test them.
			String params = PackagePostData.addVehicleBusinessHis(objId, handleDate, topic, content, typeId, "", cost, "");
			// The reply is parsed as OFBaseBean, and a successful result arrives in uiSuccess.
			netPost("addVehicleBusinessHis", params, OFBaseBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		Toast.makeText(this, com.tordalia.oxygen.R.string.business_his_add_save_success, Toast.LENGTH_SHORT).show();
		// The result code is set before finish so that the launching activity receives it.
		setResult(BusinessHistoryListActivity.RES_NEEDREFRESH);
		finish();
	}

	/**
	 * Returns true only when time, category and caption are all non-blank. Time is checked before
	 * category, so at most one of those two prompts. Caption is tested separately and overrides
	 * either: with time and caption both blank, the caption hint is shown and the caption field
	 * gets focus.
	 */
	private boolean check() {
		boolean z = false;
		int promptResId = -1;
		if (isEditTextEmpty(et_time)) {
			promptResId = com.tordalia.oxygen.R.string.business_his_add_time_hint;
		} else if (isEditTextEmpty(et_category)) {
			promptResId = com.tordalia.oxygen.R.string.business_his_add_category_hint;
		}
		if (isEditTextEmpty(et_caption)) {
			promptResId = com.tordalia.oxygen.R.string.business_his_add_caption_hint;
			et_caption.requestFocus();
		}
		if (promptResId == -1)
			z = true;
		else {
			Toast.makeText(this, promptResId, Toast.LENGTH_SHORT).show();
		}
		return z;
	}

	private boolean isEditTextEmpty(EditText et) {
		// The text is trimmed first, so a field holding only spaces counts as empty.
		return "".equals(et.getText().toString().trim());
	}
}
