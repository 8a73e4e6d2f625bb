/*
 * A ViewGroup that stacks a content pane over an actions pane and slides the content sideways to
 * switch between them. The pane widths are set in onMeasure, and onLayout places the content's
 * left edge from mActionsShown. showActions and showContent flip that flag, start a slide from the
 * old position and ask for a new layout. Touch interception turns a tap on the visible strip of
 * the hidden side into a switch.
 */
package com.tordalia.oxygen.xthird.actioncontent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.tordalia.oxygen.R;

/**
 * 左右两栏: 第一个子View为操作栏(actions), 第二个为内容栏(content), 内容栏盖在操作栏上面左右滑动.
 * 显示操作栏时内容栏右移, 右边留出 spacing 宽; 显示内容栏时左边留出 actions_spacing 宽的操作栏.
 * 点击露出的一边即切换到那一边
 *
 */
public class ActionsContentView extends ViewGroup {

	/**
	 * The spacing default is converted to pixels by density; for example, at density 2 it is 100
	 * px.
	 */
	private static final int DEF_SPACING_DP = 50;
	private static final int ANIMATION_DURATION = 250;

	private View mActions;
	private View mContent;
	private int mSpacing;
	private int mActionsSpacing;
	/**
	 * This shared flag decides the content's left edge in onLayout and which taps switch sides.
	 */
	private boolean mActionsShown = false;

	/**
	 * Reads spacing (content left showing beside the actions, default 50dp) and actions_spacing
	 * (actions left showing beside the content, default 0) as dimensions.
	 */
	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionsContentView);
		mSpacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_spacing, (int) (DEF_SPACING_DP * density));
		mActionsSpacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_actions_spacing, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order is fixed: index 0 is actions and index 1 is content. Content is drawn after
		// actions, so it covers them.
		mActions = getChildAt(0);
		mContent = getChildAt(1);
	}

	public void showActions() {
		moveContent(true);
	}

	public void showContent() {
		moveContent(false);
	}

	private int getContentLeft(boolean actionsShown) {
		// With a width of 480, a spacing of 50 and an actions_spacing of 0, the content's left
		// edge is 430 when actions show and 0 when content shows.
		return actionsShown ? getWidth() - mSpacing : mActionsSpacing;
	}

	private void moveContent(boolean actionsShown) {
		// Repeated calls for the side already shown do nothing, so no slide is restarted.
		if (mActionsShown == actionsShown) {
			return;
		}
		mActionsShown = actionsShown;
		// Before the first layout the width is 0 and there is no old position, so the content just
		// appears in place.
		if (getWidth() > 0) {
			// Using the example numbers, switching to actions gives a delta of 0 - 430 = -430. The
			// slide starts where the content was and ends at its new left edge.
			int delta = getContentLeft(!actionsShown) - getContentLeft(actionsShown);
			TranslateAnimation animation = new TranslateAnimation(delta, 0, 0, 0);
			animation.setDuration(ANIMATION_DURATION);
			mContent.startAnimation(animation);
		}
		// The actual move happens in onLayout, which reads the updated flag.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The actions pane is as wide as the view minus spacing, so the content's exposed strip
		// never covers it. The content is as wide as the view minus actions_spacing.
		mActions.measure(MeasureSpec.makeMeasureSpec(width - mSpacing, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mContent.measure(MeasureSpec.makeMeasureSpec(width - mActionsSpacing, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mActions.layout(0, 0, mActions.getMeasuredWidth(), mActions.getMeasuredHeight());
		int left = getContentLeft(mActionsShown);
		mContent.layout(left, 0, left + mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
	}

	/**
	 * A touch on the part of the hidden side that still shows switches to that side and is not
	 * passed on.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// getLeft is the laid-out edge, so taps are judged against the content's final position.
		if (mActionsShown && ev.getX() >= mContent.getLeft()) {
			showContent();
			return true;
		}
		if (!mActionsShown && ev.getX() < mContent.getLeft()) {
			showActions();
			return true;
		}
		return false;
	}

	/**
	 * Every touch that reaches this view is claimed, including the rest of a gesture intercepted
	 * on its down event, so the gesture goes no further.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
