/*
 * Wraps an inflated layout holding an optional label, an EditText and a delete icon, and forwards
 * most text and input settings to the EditText. One TextWatcher sets the delete icon's visibility
 * and then relays each change to up to two external listeners. The focus listener shows or hides
 * the icon and mirrors focus as the wrapper's selected state. The label carries either text or a
 * right-hand icon, and getAllText joins label and input. lengthfilter is an opt-in input filter,
 * installed by setFilters, that limits entry to numbers below 100.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

public class MyEditText extends LinearLayout {

	/**
	 * When false, afterTextChanged leaves the delete icon alone, though losing focus still hides
	 * it.
	 */
	private boolean deleteable = true;
	private TextView mLable;
	private EditText mEditText;
	private ImageView mDeleteIcon;
	private Context mContext;
	private myTextWatcherListener listener;
	private myTextWatcherChangedListener mListenerTextWatcher;

	public MyEditText(Context context) {
		super(context);
		init(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.my_edit_text, this);
		mLable = (TextView) findViewById(R.id.textView1);
		// The label stays hidden until setLable or setLableIcon shows it.
		mLable.setVisibility(View.GONE);
		mEditText = (EditText) findViewById(R.id.editText1);
		mEditText.setTextColor(Color.BLACK);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (listener != null) {
					listener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				if (listener != null) {
					listener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (deleteable) {
					// The icon shows only for non-empty text while the field has focus, so text
					// set on an unfocused field keeps it hidden.
					if (!s.toString().equals("") && mEditText.hasFocus()) {
						mDeleteIcon.setVisibility(VISIBLE);
					} else {
						mDeleteIcon.setVisibility(GONE);
					}
				}
				if (listener != null) {
					listener.afterTextChanged(s);
				}
				if (mListenerTextWatcher != null) {
					// This listener receives the wrapper itself, so one listener can tell several
					// fields apart.
					mListenerTextWatcher.afterMyEditTextChanged(MyEditText.this, s.toString());
				}
			}
		});
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					MyEditText.this.setSelected(true);
					if (deleteable && getText().length() > 0) {
						mDeleteIcon.setVisibility(VISIBLE);
					}
				} else {
					MyEditText.this.setSelected(false);
					mDeleteIcon.setVisibility(View.GONE);
				}
			}
		});
		mDeleteIcon = (ImageView) findViewById(com.tordalia.roadlens.R.id.imageView1);
		mDeleteIcon.setClickable(true);
		mDeleteIcon.setVisibility(GONE);
		mDeleteIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires afterTextChanged, which hides the icon and passes an
				// empty string to both listeners.
				mEditText.setText("");
			}
		});
		
	}

	public void setDeleteable(boolean delete) {
		deleteable = delete;
	}

	public void setLable(String text) {
		// Null or empty text hides the label; otherwise any icon set by setLableIcon is removed.
		if (text == null || text.equals("")) {
			mLable.setVisibility(View.GONE);
		} else {
			mLable.setVisibility(View.VISIBLE);
			mLable.setText(text);
			mLable.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Unlike setLable(String), this always shows the label, even when the resource string is
	 * empty.
	 */
	public void setLable(int resId) {
		String text = mContext.getString(resId);
		mLable.setVisibility(View.VISIBLE);
		mLable.setText(text);
		mLable.setCompoundDrawables(null, null, null, null);
	}

	public void setLableIcon(int resid) {
		Drawable drawable = mContext.getResources().getDrawable(resid);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// intrinsic size first. The label text is cleared so that only the icon shows.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mLable.setVisibility(View.VISIBLE);
		mLable.setText("");
		mLable.setCompoundDrawables(null, null, drawable, null);
	}

	public TextView getLabel() {
		return mLable;
	}

	public String getAllText() {
		// Joins the two with no separator, so label "ab" and input "12" give "ab12".
		return mLable.getText().toString() + mEditText.getText().toString();
	}

	public void setText(CharSequence sequence) {
		mEditText.setText(sequence);
	}

	public void setText(int resid) {
		mEditText.setText(resid);
	}

	public void setHint(int resId) {
		mEditText.setHint(resId);
	}

	public void setHint(CharSequence text) {
		mEditText.setHint(text);
	}

	public void setNumber() {
		// Allows unsigned digits with a decimal point.
		mEditText.setKeyListener(new DigitsKeyListener(false, true));
	}

	public void setLines(int lines) {
		// Counts of zero or below are ignored; otherwise multi-line mode is turned on before the
		// line count is fixed.
		if (lines > 0) {
			mEditText.setSingleLine(false);
			mEditText.setLines(lines);
		}
	}
	
	public String getText(){
		return mEditText.getText().toString();
	}
	
	public void setImeOptions(int imeOptions){
		mEditText.setImeOptions(imeOptions);
	}
	
	public void setTransformationMethod(TransformationMethod method){
		mEditText.setTransformationMethod(method);
	}
	
	public void clearComposingText(){
		mEditText.clearComposingText();
	}
	
	public void setRawInputType(int type){
		mEditText.setRawInputType(type);
	}
	
	public void setListener(myTextWatcherListener listener){
		this.listener = listener;
	}
	
	public void setTextWatcherListener(myTextWatcherChangedListener listener){
		mListenerTextWatcher = listener;
	}
	
	public int getSelectionStart(){
		return mEditText.getSelectionStart();
	}
	
	public int getSelectionEnd(){
		return mEditText.getSelectionEnd();
	}
	
	public void setSelection(int index){
		mEditText.setSelection(index);
	}
	
	public void setMaxLength(int maxLength){
		if(maxLength >= 0){
			// Replaces all existing filters, including lengthfilter. A negative value leaves the
			// filters unchanged.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}
	@Override
	public void setFocusable(boolean focusable) {
		mEditText.setFocusable(focusable);
	}
	public void setTextColor(int v){
		mEditText.setTextColor(v);
	}
	
	public interface myTextWatcherChangedListener{
		public void afterMyEditTextChanged(MyEditText myEditText, String result);
	}

	public interface myTextWatcherListener {
		public void beforeTextChanged(CharSequence s, int start, int count, int after);

		public void onTextChanged(CharSequence s, int start, int before, int count);

		public void afterTextChanged(Editable s);
	}
	
	public void setFilters (){
		// Replaces all current filters, dropping any limit set by setMaxLength.
		mEditText.setFilters(new InputFilter[] {lengthfilter });
	}

	/**
	 * Returning null accepts the edit as typed, and returning "" rejects it. A deletion has an
	 * empty source and is always accepted.
	 */
	public InputFilter lengthfilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if ("".equals(source.toString())) {
				return null;
			}
			String dValue = dest.toString();
			String[] splitArray = dValue.split("\\.");
			// Once dest already has digits after a dot, the inserted text is cut short by that
			// many characters, so a single typed character is dropped: "5." accepts "3", but "5.3"
			// rejects further typing anywhere. A trailing dot splits into one element and does not
			// reach this branch.
			if (splitArray.length > 1) {
				String dotValue = splitArray[1];
				int diff = dotValue.length();
				if (diff > 0) {
					return source.subSequence(start, Math.max(start, end - diff));
				}
			}
			if (end > start) {
				// Each typed character must be a digit or a dot. The candidate text is dest with
				// [dstart, dend) replaced by the whole source.
				char[] acceptedChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };
				for (int i = start; i < end; i++) {
					if (!new String(acceptedChars).contains(String.valueOf(source.charAt(i)))) {
						return "";
					}
					StringBuilder sb = new StringBuilder();
					sb.append(dValue.substring(0, dstart)).append(source).append(dValue.substring(dend));
					String newStr = sb.toString().trim(); // 要判断的,新的字符串
					// Only the part before the first dot is checked, and it must be non-empty and
					// below 100. Typing "9" after "99" gives "999" and is rejected; a leading "."
					// leaves an empty integer part and is rejected too.
					int index = newStr.indexOf(".");
					if (index >= 0) {
						String newno = newStr.substring(0, index);
						if (TextUtils.isEmpty(newno) || Float.parseFloat(newno) >= 100) {
							return "";
						}
					} else if (TextUtils.isEmpty(newStr) || Float.parseFloat(newStr) >= 100) {
						return "";
					}
				}
			}
			return source;
		}
	};
}
