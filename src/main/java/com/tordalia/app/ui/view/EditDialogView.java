/*
 * Compound view that inflates the edit_dialog layout into itself and exposes setters for a message
 * line, an input hint and the input text, plus a getter for what was typed. Both constructors call
 * init, so the two child references are set before any setter or getter runs.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

@SuppressLint("ViewConstructor")
public class EditDialogView extends LinearLayout {

	private EditText inputEdit;
	private TextView msgText;
	
	public EditDialogView(Context context) {
		super(context);
		init(context);
	}

	public EditDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.edit_dialog, this);

		inputEdit = (EditText) findViewById(R.id.dialogEdit);
		msgText = (TextView) findViewById(R.id.msgText);
	}

	public void setInputHint(String hint){
		inputEdit.setHint(hint);
	}
	
	public void setMsgInfo(String msg){
		msgText.setText(msg);
	}
	
	public void setInput(String input) {
		inputEdit.setText(input);
	}
	
	/**
	 * The text comes back as a plain String, so an empty field yields an empty string.
	 */
	public String getInput(){
		return inputEdit.getText().toString();
	}
}
