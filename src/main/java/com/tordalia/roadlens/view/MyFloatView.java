/*
 * Holds the state for an inflated view whose saved position lives in a private SharedPreferences
 * file named floatViewPosition. It also keeps the context, the fragment and a flag saying whether
 * a new position is in use. createNewView inflates the layout, and getOldLocation reads the saved
 * x and y, falling back to defaults. The inner image view sends all of its touch events to one
 * GestureDetector that the constructor builds.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.fragment.BaseFragment;
import com.tordalia.roadlens.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyFloatView {

	public static final String Tag="===MyFloatView===";
	private DisplayImageOptions mDefalutNoRoundImageOptions = Utilities.createCircleDisplayImageOptions(R.drawable.suspension_bg, false);
	private Context mContext=null;
	private BaseFragment fragment;
	private boolean isNewPosition;
	private SharedPreferences sp;
	private MyImageView mImageView;
	
	public MyFloatView(Context context,BaseFragment fragment) {
		mContext=context;
		this.fragment=fragment;
		sp = mContext.getSharedPreferences("floatViewPosition", Context.MODE_PRIVATE);
		// The detector is set here even though its field is declared at the end of the class.
		// MyImageView reads it on every touch event.
		gestureDetector = new GestureDetector(context,new MyGestureListener(context));
	}
	
	public View createNewView(){
		View view=LayoutInflater.from(mContext).inflate(R.layout.roadlens_suspension, null);		
		return view;
	}		
	
	public int[] getOldLocation(){
		// When nothing is saved, x falls back to the raw value 50, while y falls back to 50 dp
		// converted to pixels by DensityUtil.
		int[] locations={sp.getInt("x", 50), sp.getInt("y", DensityUtil.dp2px(mContext, 50))};
		return locations;
	}

	public boolean isNewPosition() {
		return isNewPosition;
	}

	public void setNewPosition(boolean isNewPosition) {
		this.isNewPosition = isNewPosition;
	}

	class MyImageView extends ImageView {
		public MyImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		public MyImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyImageView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every touch goes to the gesture detector, and its return value is what the view
			// reports. The plain ImageView touch handling never runs.
			return gestureDetector.onTouchEvent(event);
		}
	}

	//---------按钮点击事件
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		private Context mContext = null;

		public MyGestureListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {// 单击事件发生时调用
			if (!isNewPosition) {
			}
			return true;
		}
	}

	private GestureDetector gestureDetector;

}
