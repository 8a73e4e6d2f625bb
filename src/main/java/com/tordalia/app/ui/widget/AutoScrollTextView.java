/*
 * Scrolls a row of text segments from right to left across the view and reports which segment a
 * press lands on. init() measures the segments and fixes the per-frame advance, the start offset
 * and the wrap point; startScroll() then sets isStarting and requests the first draw. Each
 * onDraw() lays the segments out from the current offset, records their bounds in postions,
 * advances the offset and invalidates again, so frames keep coming while isStarting is true.
 * onTouchEvent() hit-tests a press against the bounds from the latest frame.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

public class AutoScrollTextView extends TextView {
	public static final String TAG = AutoScrollTextView.class.getSimpleName();
	private String[] datas;
	/**
	 * Row i holds segment i's left and right x from the latest frame; the array is all zeros
	 * before the first draw, so no press can match yet.
	 */
	private float[][] postions;// 各个点的坐标
	private float[] textlengs; // 各个字段文字的长度
	private static final float SPACE = 100; // 字段之间的空格，定为100像素
	private float textLength = 0; // 文本总长度 = 各个字段文字长度总和 + 字段之间的空格宽度总和

	private float eachtextLength = 0;// 镜像滚动每次的距离

	private float viewWidth = 0;
	private float step = 0; // 文字的横坐标
	private float y = 0; // 文字的纵坐标

	private float temp_view_plus_text_length = 0.0f; // 用于计算的临时变量
	private float temp_view_plus_two_text_length = 0.0f; // 用于计算的临时变量

	public boolean isStarting = false; // 是否开始滚动
	private Paint paint = null; // 绘图样式
	private TapTouchListener tapListener;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface TapTouchListener {
		public abstract void tapTouch(int positionIndex);
	}

	public void setTapTouchListener(TapTouchListener listener) {
		this.tapListener = listener;
	}

	/**
	 * Must run before startScroll(); null data leaves datas null and onDraw draws nothing.
	 * frequency must parse as an integer or parseInt throws.
	 */
	public void init(WindowManager windowManager, String[] data, String frequency) {
		paint = getPaint();
		paint.setColor(Color.BLACK);

		datas = data;
		if (datas == null) {
			return;
		}

		postions = new float[data.length][2];
		textlengs = new float[data.length];
		String text = "";
		for (int i = 0; i < datas.length; i++) {
			text += datas[i];
			textlengs[i] = paint.measureText(datas[i]);
		}

		setText(text);

		textLength = paint.measureText(text) + (datas.length - 1) * SPACE;

		int freq = Integer.parseInt(frequency);
	
		// Buckets are up to 2, 3–4, 5–6, 7–8, 9–10 and above 10, each reading its own dimension as
		// the per-frame advance.
		if (freq <= 2) {
		    eachtextLength = getContext().getResources().getDimension(R.dimen.eachtextLength1);
		}else if(2<freq&&freq<=4){
			eachtextLength= getContext().getResources().getDimension(R.dimen.eachtextLength2);
			}
		else if(4<freq&&freq<=6){
			eachtextLength= getContext().getResources().getDimension(R.dimen.eachtextLength3);	
		}
		else if(6<freq&&freq<=8){
			eachtextLength= getContext().getResources().getDimension(R.dimen.eachtextLength4);	
		}
		else if(8<freq&&freq<=10){
			eachtextLength= getContext().getResources().getDimension(R.dimen.eachtextLength5);	
		}
		else{
			eachtextLength= getContext().getResources().getDimension(R.dimen.eachtextLength6);	
		}

		// getWidth() is 0 before layout, so the display width is used instead.
		viewWidth = getWidth();
		if (viewWidth == 0) {
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}

		step = textLength;
		temp_view_plus_text_length = viewWidth + textLength;

		// x = viewWidth + textLength - step starts at viewWidth, the right edge. With viewWidth
		// 1080 and textLength 800, wrapping at step > 2680 means x < -800, so the whole row has
		// passed the left edge.
		temp_view_plus_two_text_length = viewWidth + textLength * 2;

		y = getTextSize() + getPaddingTop();

	}

	public void startScroll() {
		isStarting = true;
		this.invalidate();// 开始滚动
	}
	
	/**
	 * 点击事件需要重写，onTouchEvent(MotionEvent event)返回true 代码表明事件已处理
	 * 该视图不要启动任何以该触摸事件为内容的事件。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Log.i("action",action+"");
		// The bounds are strict, so presses in the SPACE gaps or on an edge fall through to super;
		// a hit consumes the event even with no listener set.
		if (action == MotionEvent.ACTION_DOWN && datas != null) {
			int x = (int) event.getX();// 得到当前坐标位置
			for (int i = 0; i < datas.length; i++) {
				if (x > postions[i][0] && x < postions[i][1]) {
					if (tapListener != null)
						tapListener.tapTouch(i);
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/** 绘制文本 */
	@Override
	public void onDraw(Canvas canvas) {
		// 当textview第一次（或者）初始化时，datas为空即为空，当setText后datas不为空。
		// 清空后不在执行ondraw方法
		if (datas == null)
			return;

		// datas有值后，开始绘制字符串
		float x = temp_view_plus_text_length - step;
		for (int i = 0; i < datas.length; i++) {
			postions[i][0] = x;
			postions[i][1] = x + textlengs[i];
			x = postions[i][1] + SPACE;
			canvas.drawText(datas[i], postions[i][0], y, paint);
		}
		if (isStarting) {
			step += eachtextLength;// 每次水平增长eachtextLength像素
			// 判断text是否滚动消失，是则step归位
			if (step > temp_view_plus_two_text_length) {
				// 第一个TextView的长度等于viewWidth + 整个text的长度
				// 从TextView最右边移动到消失整个text正好走出了两个TextView的长度
				step = textLength;
			}
			this.invalidate();
		}
	}
}
