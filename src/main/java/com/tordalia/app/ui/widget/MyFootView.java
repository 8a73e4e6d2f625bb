/*
 * Footer view with four states: a progress spinner with text, failure text with a refresh button,
 * a finished message, or a second button. Each show method makes exactly one state's views visible
 * and hides all the others. Callers attach click handlers through the buttons returned by the two
 * getters.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

public class MyFootView extends RelativeLayout {
	private ProgressBar progressBar;
	private TextView tv_geting;
	private TextView tv_getFailure;
	private TextView tv_getOver;
	private Button btnRefresh;
	private Button btnOther;
	
	public MyFootView(Context context,AttributeSet attr) {
		super(context,attr);
	}
	
	/**
	 * Inflates the footer layout and caches its children, which the show and colour methods rely
	 * on.
	 */
	public MyFootView(Context context) {
		super(context);
		
		setContentView(R.layout.footview_pg);
		progressBar = (ProgressBar) findViewById(R.id.pb_wait);
		tv_geting = (TextView) findViewById(R.id.tv_geting);
		tv_getFailure = (TextView) findViewById(R.id.tv_failure);
		tv_getOver = (TextView) findViewById(R.id.tv_getover);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnOther = (Button) findViewById(R.id.btnOther);
	}
	
	public Button getRefreshButton(){
		return btnRefresh;
	}
	
	public Button getOtherButton(){
		return btnOther;
	}
	
	public void showGetingProgress(){
		progressBar.setVisibility(View.VISIBLE);
		tv_geting.setVisibility(View.VISIBLE);
		tv_geting.setText(com.tordalia.oxygen.R.string.acquiring);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		btnOther.setVisibility(View.GONE);
	}
	
	public void showGetOverText(String str){
		progressBar.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.VISIBLE);
		tv_getOver.setText(str);
		btnOther.setVisibility(View.GONE);
	}
	
	/**
	 * The failure message comes from the caller, who handles the refresh click through
	 * getRefreshButton.
	 */
	public void showRefreshButton(String str){
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.VISIBLE);
		tv_getFailure.setText(str);
		btnRefresh.setVisibility(View.VISIBLE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		btnOther.setVisibility(View.GONE);
	}
	
	public void showOtherButton(){
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		btnOther.setVisibility(View.VISIBLE);
	}

	public void setContentView(int rId){
		// Inflating without a parent drops the XML root's layout params, so MATCH_PARENT params
		// are set explicitly. Each call adds one more child.
		View v = LayoutInflater.from(getContext()).inflate(rId, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		addView(v);
	}
	
	public void setColorWhite(){
		// Turns the three message texts white. A shadow radius of 0 removes the shadow layer, and
		// the buttons are left unchanged.
		tv_geting.setTextColor(Color.WHITE);
		tv_geting.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getOver.setTextColor(Color.WHITE);
		tv_getOver.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getFailure.setTextColor(Color.WHITE);
		tv_getFailure.setShadowLayer(0, 0, 0, Color.BLACK);
	}
}
