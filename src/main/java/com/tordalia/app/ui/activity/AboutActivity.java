package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 功能：关于
 * 
 */
public class AboutActivity extends BaseActivtiy {
	private TextView	mVersion	= null;
	private TextView	mCopyRight_text = null; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_about);

		// Layout and ids come from the app's R, while strings come from com.tordalia.oxygen.R.
		setTitles(getString(com.tordalia.oxygen.R.string.about));

		mVersion = (TextView) findViewById(R.id.shelp_version);
		// The zeros leave the top, right and bottom without drawables.
		mVersion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cxz_ic_launcher, 0, 0, 0);

		StringBuffer sb = new StringBuffer();
		sb.append(getString(com.tordalia.oxygen.R.string.version));
		sb.append(MyApplication.getVersion());
		mVersion.setText(sb.toString());
		mCopyRight_text = (TextView) findViewById(R.id.shelp_copyright_text);
		mCopyRight_text.setText(getString(com.tordalia.oxygen.R.string.copyright_text));
	}
}
