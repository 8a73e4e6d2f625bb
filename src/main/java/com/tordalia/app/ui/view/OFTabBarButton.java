/*
 * RadioButton styled in code for use as a tab. setImageDrawables gives it a background that swaps
 * between two icons by checked state, while setLabel shows only text above an empty top drawable.
 * Both hide the radio circle, center and pad the label, and set a fixed text color.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

public class OFTabBarButton extends RadioButton {

	Context context;

	public OFTabBarButton(Context context) {
		super(context);
		this.context = context;
	}

	// 设置按钮未选中和选中的图片
	public void setImageDrawables(String label, int iconIdnormal, int iconIdpress) {
		Resources res = getResources();
		Drawable drawableNormal = res.getDrawable(iconIdnormal);
		Drawable drawablePressed = res.getDrawable(iconIdpress);
		StateListDrawable drawable = new StateListDrawable();
		// A StateListDrawable picks the first state set that matches, so the focused pairs are
		// tried before the plain ones. Each pair maps to the same icon, so the net effect is the
		// pressed icon whenever checked and the normal icon otherwise.
		drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, drawablePressed);
		drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, drawableNormal);
		drawable.addState(new int[] { android.R.attr.state_checked }, drawablePressed);
		drawable.addState(new int[] { -android.R.attr.state_checked }, drawableNormal);
		// A transparent color as the button drawable removes the radio circle, leaving only
		// background and text.
		setButtonDrawable(android.R.color.transparent);
		setBackgroundDrawable(drawable);
		setGravity(Gravity.CENTER);
		setPadding(4, 2, 4, 2);
		setText(label);
		setTextColor(Color.parseColor("#3a3a3a"));
	}
	public void setLabel(String label) {
		StateListDrawable drawable = new StateListDrawable();
		// No state carries a drawable, so the top compound slot renders nothing and only the label
		// shows.
		drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused },null );
		drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, null);
		drawable.addState(new int[] { android.R.attr.state_checked }, null);
		drawable.addState(new int[] { -android.R.attr.state_checked }, null);
		setButtonDrawable(android.R.color.transparent);
		setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		setGravity(Gravity.CENTER);
		setPadding(0, 2, 0, 2);
		setText(label);
		setTextColor(Color.DKGRAY);
	}

}
