/*
 * Turns a vertical pull past the child's top or bottom edge into a refresh. onInterceptTouchEvent
 * and onTouchEvent both pass the pull distance from the first touch to startDragIfPulled, which
 * picks the edge once the touch slop is crossed. On release past the trigger distance, the layout
 * shows the spinner at that edge and reports the edge to the listener. The spinner stays until
 * setRefreshing(false), and until then no touch is taken.
 */
package evvirel.commons.ui.swipyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Layout around one scrolling child that refreshes when the child, already at its top, is pulled
 * down (TOP), or, already at its bottom, is pulled up (BOTTOM). While refreshing it shows a spinner
 * at that edge.
 */
public class SwipyRefreshLayout extends ViewGroup {

	/**
	 * How far (dp) the child must be pulled to start a refresh.
	 */
	private static final int TRIGGER_DISTANCE_DP = 64;

	private static final int SPINNER_SIZE_DP = 40;

	private View mTarget;
	private ProgressBar mSpinner;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;

	private int mTouchSlop;
	/**
	 * These pixel values are derived from dp in the constructor; at density 2 the trigger is 128
	 * px and the spinner 80 px.
	 */
	private float mTriggerDistance;
	private int mSpinnerSize;
	private float mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * The edge chosen when the current gesture crosses the slop; mDirection takes it only when the
	 * pull triggers.
	 */
	private SwipyRefreshLayoutDirection mDragDirection;

	public SwipyRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = TRIGGER_DISTANCE_DP * density;
		mSpinnerSize = (int) (SPINNER_SIZE_DP * density);
		mSpinner = new ProgressBar(context);
		mSpinner.setIndeterminate(true);
		mSpinner.setVisibility(View.GONE);
		addView(mSpinner);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Shows or hides the spinner; the listener is not called.
	 */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		requestLayout();
	}

	/**
	 * Returns the first child that is not the spinner, found once and cached; the spinner is added
	 * in the constructor, so it comes before inflated children.
	 */
	private View getTarget() {
		if(mTarget == null) {
			for(int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if(child != mSpinner) {
					mTarget = child;
					break;
				}
			}
		}
		return mTarget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View target = getTarget();
		if(target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		mSpinner.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View target = getTarget();
		if(target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
		}
		int left = (width - mSpinnerSize) / 2;
		// mDirection is the edge of the last triggered pull, TOP before any pull, so
		// setRefreshing(true) called from code shows the spinner at that edge.
		int top = mDirection == SwipyRefreshLayoutDirection.TOP ? getPaddingTop() : height - getPaddingBottom() - mSpinnerSize;
		mSpinner.layout(left, top, left + mSpinnerSize, top + mSpinnerSize);
		// The spinner is drawn over the child.
		mSpinner.bringToFront();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if(!isEnabled() || mRefreshing || target == null) {
			return false;
		}
		switch(ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded here because once the child takes the down event, this
			// layout's onTouchEvent does not see it.
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(target, ev.getY() - mInitialY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, which then gets a cancel.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if(!isEnabled() || mRefreshing || target == null) {
			return false;
		}
		float dy = ev.getY() - mInitialY;
		switch(ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			// Claiming the down event keeps move events coming when no child consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(target, dy);
			return true;
		case MotionEvent.ACTION_UP:
			if(mIsBeingDragged) {
				mIsBeingDragged = false;
				// dy counts from the first touch, slop included: at density 2, an upward pull of
				// 150 px gives a -dy of 150, which is above 128, so a BOTTOM drag triggers.
				boolean pulled = mDragDirection == SwipyRefreshLayoutDirection.TOP ? dy > mTriggerDistance : -dy > mTriggerDistance;
				if(pulled) {
					mDirection = mDragDirection;
					setRefreshing(true);
					if(mListener != null) {
						mListener.onRefresh(mDirection);
					}
				}
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			return false;
		}
		return true;
	}

	private void startDragIfPulled(View target, float dy) {
		if(mIsBeingDragged) {
			return;
		}
		// canScrollVertically(-1) returning false means the child is at its top. A downward move
		// (positive dy) there starts a TOP drag, and an upward move at the bottom starts a BOTTOM
		// drag; the first edge crossed stays for the whole gesture.
		if(dy > mTouchSlop && !target.canScrollVertically(-1)) {
			mIsBeingDragged = true;
			mDragDirection = SwipyRefreshLayoutDirection.TOP;
		} else if(-dy > mTouchSlop && !target.canScrollVertically(1)) {
			mIsBeingDragged = true;
			mDragDirection = SwipyRefreshLayoutDirection.BOTTOM;
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// The child asks this while it scrolls; pulls are only taken at its edges, so this layout
		// keeps intercepting and only passes the request up.
		if(getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	public interface OnRefreshListener {

		void onRefresh(SwipyRefreshLayoutDirection direction);

	}

}
