/*
 * Base activity for screens with a search bar. initArcMenu binds the bar's title and right button,
 * sets the width of the action bar's right button, and routes search button clicks to showSearch
 * for subclasses to override. It must run after a content view containing these ids has been set.
 */
package com.tordalia.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MenuPathActivity extends BaseActivtiy {
	public TextView search_title;
	public Button search_rigth_btn;
	public RelativeLayout search_rigth_btnl;
	public RelativeLayout searchbarview;
	protected int rightActionbarWidth = 0;

	protected void initArcMenu() {

		search_title = (TextView) findViewById(R.id.search_title);
		search_rigth_btn = (Button) findViewById(R.id.search_rigth_btn);
		search_rigth_btnl = (RelativeLayout) findViewById(R.id.search_rigth_btnl);
		rightActionbarWidth = getResources().getDimensionPixelSize(
				R.dimen.actionbar_leftbtn_width_onlinebookinglist);
		RelativeLayout.LayoutParams rightLayoutparams = (RelativeLayout.LayoutParams) mActionBar.getRightBtn()
				.getLayoutParams();
		rightLayoutparams.width = rightActionbarWidth;
		search_rigth_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearch();
			}
		});

	}
	/**
	 * Empty by default, so the search button does nothing unless a subclass overrides this.
	 */
	public void showSearch(){}
	
	public void setHiddeSearchBar(){
		searchbarview.setVisibility(View.GONE);
	}

	/**
	 * Sets the view's width, not a margin, to the given pixel value; the view's parent must be a
	 * LinearLayout, or the cast throws ClassCastException.
	 */
	protected static void adjustViewRightMargin(View view, int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.width = margin;
		view.setLayoutParams(lp);
	}

}
