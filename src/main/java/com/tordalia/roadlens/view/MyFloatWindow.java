/*
 * Shows a draggable circular progress badge with a count label in a non-focusable PopupWindow over
 * an Activity, and a tap on it opens the vertical activity with the download fragment type. The
 * constructor builds the view through MyFloatView, binds the dial and label, sizes the popup from
 * one dimension resource and sets the dial to zero. setData moves the dial forward in equal steps
 * as the count falls. The inner touch listener moves the popup, snaps it to the nearer side edge
 * on release and stores that spot in the floatViewPosition preferences. initPop resets the step
 * counter so the next setData starts a new run.
 */
package com.tordalia.roadlens.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.fragment.BaseFragment;

import evvirel.commons.util.LogManager;

public class MyFloatWindow {
	private PopupWindow window;
	private MyFloatView mFloatView;
	private int screenWidth;//屏幕的宽度 
	private int screenHeight;//屏幕的高度
	private CustomInstrumentPanelProgress customprogress;
	private TextView text_size;		
	/**
	 * Counts setData calls since construction or the last initPop. Zero marks the first call of a
	 * run, which fixes total and the step size.
	 */
	private int i=0;
	private int total;
	private Activity activity;
	private View popupView;
	/**
	 * Percent per item, computed as 100 / total in integer division, so a total of 3 gives 33 per
	 * step.
	 */
	private int one;
	private SharedPreferences sp;
	
	public MyFloatWindow(Activity activity,BaseFragment fragment) {
		this.activity=activity;
		mFloatView = new MyFloatView(activity,fragment);
		popupView = mFloatView.createNewView();
		popupView.setOnTouchListener(new TouchListener());
		popupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseFragment.startVerticalActivity(MyFloatWindow.this.activity,"同步列表",Constants.TYPE_FRAGMENT_DOWN,null);
			}
		});
		// Must run before the PopupWindow is built and before startAnim below, because it binds
		// customprogress and text_size, which later code uses without checks.
		initParams(activity);
		window = new PopupWindow(popupView, activity.getResources().getDimensionPixelSize(R.dimen.index_float_widthHeight),
				activity.getResources().getDimensionPixelSize(R.dimen.index_float_widthHeight));
		window.setFocusable(false);
		window.setOutsideTouchable(false);
		sp = activity.getSharedPreferences("floatViewPosition", Activity.MODE_PRIVATE);
		startAnim(0, 0, customprogress);
	}
	/**
	 * @param size 数据总数
	 */
	
	public void setData(int size) {
		// Example with a first size of 4: one is 25 and the dial animates from 0 to 25. Later
		// sizes of 3 and 2 animate 25 to 50 and 50 to 75, and size 1 ends at exactly 100, so
		// integer rounding (33 per step for a total of 3) never leaves the dial short. The first
		// size must be nonzero because it is a divisor.
		if (i==0) {
			total=size;
			one=100/total;
			startAnim(0, 100/size, customprogress);
		}else {
			if (size-1==0) {
				startAnim(one*(total-size), 100, customprogress);
			}else {
				startAnim(one*(total-size), one*(total-(size-1)), customprogress);		
			}
		}
		i++;
		text_size.setText(String.valueOf(size));
	}
		
	public void setNumAndProgress(int num,int curProgress){
		text_size.setText(String.valueOf(num));
		customprogress.setCurProgress(curProgress);
	}
	/**
	 * 设置圆盘进度改变动画
	 * 
	 * @param start
	 * @param end
	 * @param customProgress
	 */
	private void startAnim(float start, float end,final CustomInstrumentPanelProgress customProgress) {
		// Each call starts a fresh 2-second animator without cancelling one already running, so
		// overlapping runs all write to the same dial until each ends.
		ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(2000);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				customProgress.setCurProgress(currentValue);
			}

		});
		va.start();
	}
	
	private void initParams(Activity activity){
		customprogress = (CustomInstrumentPanelProgress) popupView.findViewById(R.id.customprogress);
		customprogress.setInitAngle(-90);//初始角度
		customprogress.setMinValue(0);//最小值
		customprogress.setMaxValue(100);//最大值
		
		text_size=(TextView) popupView.findViewById(R.id.txt_size);
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}
	
	public void showAtLocation(boolean isConfigurationChanged, View view) {
		int oldLocation[] = mFloatView.getOldLocation();
		int x = oldLocation[0];
		int y = oldLocation[1];
		// A stored origin of (0, 0) is treated as no saved spot, so the badge goes to the left
		// edge near the bottom, kept above the navigation bar when one shows.
		if(x == 0 && y==0){
			if(Utilities.isNavigationBarShow(activity)){
				window.showAtLocation(view, Gravity.NO_GRAVITY, 0, screenHeight - Utilities.STATUS_BOTTOM_BAR_HEIGHT);
			}else{
				window.showAtLocation(view, Gravity.NO_GRAVITY, 0,screenHeight + Utilities.STATUS_BAR_HEIGHT/2);
			}
		}else{
			// Snaps to the nearer side edge, as a drag release does, so x ends up either 0 or the
			// screen width.
			if (x > screenWidth / 2) {
				x = screenWidth;
			}else{
				x = 0;
			}
			// On a configuration change the existing popup is moved with update instead of being
			// shown again; the -1 sizes keep its current width and height.
			if(isConfigurationChanged){
				window.update(x, y, -1,-1);
			}else{
				window.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
			}
		}
		window.update();
	}


	/**
	 * Drags the popup by raw screen coordinates. lastX and lastY hold the touch-down point and,
	 * after release, the snapped position that gets saved.
	 */
	class TouchListener implements View.OnTouchListener {
		int lastX, lastY;
		int moveX,moveY;
		int nowX,nowY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				nowX = (int) event.getRawX();
				nowY = (int) event.getRawY();
				moveX = nowX - lastX;
				moveY = nowY - lastY;
				// Moves under 10 pixels on both axes are ignored so that a tap does not shift the
				// badge. Y is clamped below the status bar and, when a navigation bar shows, above
				// it.
				if (isNewPosition(moveX, moveY)) {
					int y = Math.max(nowY - v.getHeight(),Utilities.STATUS_BAR_HEIGHT);
					if(Utilities.isNavigationBarShow(activity)&& y>screenHeight - Utilities.STATUS_BOTTOM_BAR_HEIGHT){
						y = screenHeight - Utilities.STATUS_BOTTOM_BAR_HEIGHT ;
					}
					// Centres the popup horizontally under the finger; the vertical offset
					// subtracts the full view height here but only half of it on release.
					window.update(nowX - v.getWidth() / 2,y, -1, -1);
				}
				break;
			case MotionEvent.ACTION_UP:
				// nowX is the last ACTION_MOVE point, so the side chosen follows where the finger
				// was last dragged.
				if(nowX <= screenWidth / 2){
					lastX = 0;
				}else{
					lastX = screenWidth;
				}
				lastY = Math.max(nowY - v.getHeight()/2, Utilities.STATUS_BAR_HEIGHT);
				if(Utilities.isNavigationBarShow(activity)&& lastY>screenHeight - Utilities.STATUS_BOTTOM_BAR_HEIGHT){
					lastY = screenHeight - Utilities.STATUS_BOTTOM_BAR_HEIGHT;
				}
				if (isNewPosition(moveX, moveY)) {
					window.update(lastX, lastY,-1, -1);
				}
				// Runs on every release, even a plain tap, and saves the values just computed.
				setOldLoaction(lastX, lastY);
				break;
			}
			// Returning false lets the view's own touch handling run, so the click listener still
			// fires on a tap.
			return false;
		}

	}

	public void dismiss() {
		try {
			window.dismiss();
		} catch (RuntimeException e) {
			LogManager.logE(MyFloatWindow.class, "dismiss ToastWindow failed.", e);
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	/**
	 * commit writes synchronously on the calling thread, and the Boolean result is always true.
	 */
	private Boolean setOldLoaction(int x, int y) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("x", x);
		editor.putInt("y", y);
		editor.commit();
		return true;
	}

	/**
	 * Example: a move of (4, 12) counts as new because 12 reaches the threshold, while (9, -9)
	 * does not.
	 */
	public boolean isNewPosition(int moveX, int moveY) {
		boolean isNewPosition = false;
		if (Math.abs(moveX) >= 10 || (Math.abs(moveY) >= 10)) {
			isNewPosition = true;
		}
		return isNewPosition;
	}
	/**
	 * 显示弹窗
	 */
	public void setPopShow(){
		popupView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 消失弹窗
	 */
	public void setPopDismiss(){
		// INVISIBLE hides the content while the popup window itself stays shown, unlike dismiss.
		popupView.setVisibility(View.INVISIBLE);
	}
	/**
	 * 初始化弹窗界面状态
	 */
	public void initPop(){
		// Animates the dial back to zero over the usual 2 seconds and resets the counter, so the
		// next setData is treated as a first call.
		startAnim(0, 0, customprogress);
	    i=0;
	}
}
