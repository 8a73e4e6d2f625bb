/*
 * Compound view that inflates a layout holding value, explanation and unit text views into itself
 * and fills them from XML attributes; setValue() later replaces only the value text.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

public class DeriverTextView extends RelativeLayout {

	private TextView value;
	private TextView explain;
	private TextView unit;

	public DeriverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public DeriverTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		String valueString = null, explainString =null;
		String unitString=null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_textview_driver, this);
		value = (TextView) view.findViewById(R.id.value);
		explain = (TextView) view.findViewById(R.id.explain);
		unit = (TextView) view.findViewById(R.id.unit);
		// Attributes are read by index, so 0, 1 and 2 must stay in the declared order of the
		// DeriverTextView styleable; recycle() runs in finally so the array is released even if a
		// read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeriverTextView, 0, 0);
		try {
			valueString = a.getString(0);
			explainString = a.getString(1);
			unitString = a.getString(2);
		} finally {
			a.recycle();
		}
		if (valueString != null) {
			value.setText(valueString);
		}
		if (explainString != null) {
			explain.setText(explainString);
		}
		// The unit view is hidden with GONE when no unit attribute is given, so it takes no space.
		if(unitString!=null){
			unit.setText(unitString);
			unit.setVisibility(View.VISIBLE);
		}else{
			unit.setVisibility(View.GONE);
		}
	}

	public void setValue(String valueString) {
		value.setText(valueString);
	}
}
