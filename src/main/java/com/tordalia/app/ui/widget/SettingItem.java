/*
 * Inflates a settings row with a title and a version text; the title comes from the first
 * attribute of the SettingItemView styleable in XML, and both texts can be changed later.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

public class SettingItem extends LinearLayout {

	private TextView titleText;
	private TextView versionText;

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.setting_item, this, true);

		titleText = (TextView) findViewById(com.tordalia.roadlens.R.id.title);

		versionText = (TextView) findViewById(R.id.version);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItemView);

		String title = (String) array.getText(0);
		titleText.setText(title);
		// Recycled right after its single read, once the title has been taken out.
		array.recycle();
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setVersion(String version) {
		versionText.setText(version);
	}
}
