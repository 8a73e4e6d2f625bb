/*
 * Wraps a full-size PopupWindow that displays four amounts passed to setValue, along with the time
 * of that call. The constructor inflates my_popupwindow, binds its views and creates the window,
 * and callers display it through getWindow. The cancel view dismisses the window. The sure button
 * only calls the PopWindowOnclickListenter and leaves dismissing to the caller.
 */
package com.tordalia.app.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.utils.TimeUtil;

public class MyPopWindow{
	private final PopupWindow popupWindow;
	private Activity activity;
	private TextView cancel;
	private TextView place_order_time_tv;
	private TextView tv_mandatory_insurance;
	private TextView tv_tax_insurance;
	private TextView sum_commercial_insurance;
	private TextView tv_all_insurance;
	private Button sure;
	private PopWindowOnclickListenter listenter; 
	/**
	 * 确定 按钮  回调
	 */
	public interface PopWindowOnclickListenter {
		public void onPopWindowClick();
	}
	/**
	 * 
	 * @param activity 在此传入 当前Activity，使用  R.layout.my_popupwindow 作为 PopupWindow 的内容
	 */
	public MyPopWindow (Activity activity) {
		this.activity = activity;
		View view = initView(activity);
		// initView runs before popupWindow is assigned; the cancel handler reads that field only
		// when clicked, and by then it is set.
		popupWindow = new PopupWindow(view);
		// MATCH_PARENT in both directions makes the popup fill the window it is shown in.
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	}
	
	public void setPopWindowOnclickListenter(PopWindowOnclickListenter listenter){
		this.listenter = listenter;
	}
	
	/**
	 * This method is public and reassigns every view field. Calling it again points those fields
	 * at a new layout that popupWindow does not display.
	 */
	public View initView(Activity activity){
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.my_popupwindow, null);
		
		cancel = (TextView) view.findViewById(R.id.cancel);
		place_order_time_tv = (TextView) view.findViewById(R.id.place_order_time_tv);
		tv_mandatory_insurance = (TextView) view.findViewById(R.id.tv_mandatory_insurance);
		tv_tax_insurance = (TextView) view.findViewById(R.id.tv_tax_insurance);
		sum_commercial_insurance = (TextView) view.findViewById(R.id.sum_commercial_insurance);
		tv_all_insurance = (TextView) view.findViewById(R.id.tv_all_insurance);
		sure = (Button) view.findViewById(R.id.sure);
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener a sure tap does nothing, and the popup stays open in either
				// case.
				if (listenter != null) {
					listenter.onPopWindowClick();
				}
			}
		} );
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return view;
	}

	public PopupWindow getWindow() {
		return popupWindow;
	}
	
	/**
	 * 负责给 PopupWindow 上的 TextView 设置内容
	 * @param mandatory_insurance 交强险
	 * @param tax_insurance 车船险
	 * @param commercial_insurance 商业险合计
	 * @param all_insurance 总计
	 */
	public void setValue(String mandatory_insurance,String tax_insurance,String commercial_insurance,String all_insurance){
		tv_mandatory_insurance.setText(mandatory_insurance);
		tv_tax_insurance.setText(tax_insurance);
		sum_commercial_insurance.setText(commercial_insurance);
		tv_all_insurance.setText(all_insurance);
		
		// The time is taken when setValue runs and is formatted with the "yyyy-MM-dd HH:mm"
		// pattern. It is then passed as the argument of the place_order_time string resource.
		place_order_time_tv.setText(activity.getString(R.string.place_order_time, TimeUtil.getNowTime("yyyy-MM-dd HH:mm")));
	}

}
