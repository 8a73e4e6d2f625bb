/*
 * Shows an order-completion screen: the "gold" extra is formatted into the order_coin string, and
 * the "name" and "count" extras are shown as name*count.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class OrderCompleteActivity extends BaseActivtiy {
	
	private TextView first_text,second_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_order_complete);
		setTitles("订单完成");
		initView();
		setListenter();
	}

	private void initView() {
		first_text = (TextView) findViewById(R.id.first_text);
		second_text = (TextView) findViewById(R.id.second_text);
		String gold = getIntent().getStringExtra("gold");
		String name = getIntent().getStringExtra("name");
		String count = getIntent().getStringExtra("count");
		first_text.setText(getString(R.string.order_coin, gold));
		// A missing extra is null and prints as "null" through string concatenation.
		second_text.setText(name + "*" + count);
	}

	private void setListenter() {

	}

}
