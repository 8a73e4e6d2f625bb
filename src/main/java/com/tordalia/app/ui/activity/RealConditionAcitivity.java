/*
 * Shows live readings for the selected car as text plus four rotating gauge needles for speed,
 * battery voltage, engine speed and coolant temperature. While the screen is resumed, a TimerTask
 * posts a vehicleDynamicInfo request for curCar at once and then every Task_Period_Time ms.
 * onPause cancels that task and onDestroy cancels the timer. Each successful reply fills the text
 * views, clamps the numbers and converts them into angles, then animates every needle from the
 * angle stored in its view tag to the new one. Errors, failures and resets send the needles back
 * to their rest angles.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleDynamicInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

public class RealConditionAcitivity extends BaseActivtiy{

	/**
	 * Polling period of 15000 ms, which the detail screen also uses.
	 */
	public static final int Task_Period_Time = 15*1000;
	public static final int Time_Duration = 1*1000;
	/**
	 * Rest angles of the needles; each gauge's reading range is mapped linearly onto a sweep that
	 * starts at its angle here.
	 */
	private static final float INIT_SPEED_DEGREE = -90;
	private static final float INIT_VOLTAGE_DEGREE = -70;
	private static final float INIT_ROATESPEED_DEGREE = -125;
	private static final float INIT_COOL_DEGREE = -70;
	public static final String UNKNOW = "--";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition);
		setRightMenu();
		mActionBar.hideCar();
		curCar = MyApplication.getDefaultCar();
		
		setTitles(com.tordalia.oxygen.R.string.realcondition);
		setRightBtn(com.tordalia.oxygen.R.string.detailcondition,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealConditionAcitivity.this, RealConditionDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// Passing true makes the timer thread a daemon, so it does not keep the process alive.
		// This one timer takes each new task until onDestroy.
		mTimer = new Timer(true);
		
		mTxt_miles = (TextView) findViewById(R.id.txt_miles);
		mTxt_aveoil = (TextView) findViewById(R.id.txt_aveoil);
		mTxt_countoil = (TextView) findViewById(R.id.txt_countoil);
		
		im_speed_indicator = (ImageView) findViewById(R.id.im_speed_indicator);
		im_voltage_indicator = (ImageView) findViewById(R.id.im_voltage_indicator);
		im_roatespeed_indicator = (ImageView) findViewById(R.id.im_engine_indicator);
		im_cooling_indicator = (ImageView) findViewById(R.id.im_cooling_indicator);
		
		mTxt_voltage = (TextView) findViewById(R.id.txt_voltage);
		mTxt_enginspeed = (TextView) findViewById(R.id.txt_enginspeed);
		mTxt_coolliquid = (TextView) findViewById(R.id.txt_coolliquid);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Values are cleared first so that readings from before the pause do not stay on screen
		// until the next reply arrives.
		initAllValues();
		startTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled, so the same timer can take a new task in onResume.
		if (mTimer!=null&&mTask!=null) {
			mTask.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mTimer!=null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void startTask(){
		// A cancelled TimerTask cannot be scheduled again, so the old one is stopped and a fresh
		// one is built each time. This leaves a single poll running.
		if (mTimer!=null&&mTask!=null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			
			@Override
			public void run() {
				vehicleDynamicInfo();
			}
		};
		// A delay of 0 sends the first request at once on the timer thread, then every 15 s after
		// that.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	private void vehicleDynamicInfo() {
		// With no car nothing is sent, and the display keeps the "--" values set by initAllValues.
		if (curCar!=null) {
			String objId = curCar.objId;
			String packageData = PackagePostData.vehicleDynamicInfo(objId);
			netPost("vehicleDynamicInfo", packageData, VehicleDynamicInfoBean.class);
		}
	}

	/**
	 * Switching cars restarts polling at once for the new car and clears the old car's values.
	 */
	public void actionCarItem(CarInfo car){
		curCar = car;
		startTask();
		initAllValues();
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		VehicleDynamicInfoBean responsebean = (VehicleDynamicInfoBean) netMessage.responsebean;
		
		mTxt_miles.setText(TextUtils.isEmpty(responsebean.detail.distanceTotal)?UNKNOW:responsebean.detail.distanceTotal);
		mTxt_aveoil.setText(TextUtils.isEmpty(responsebean.detail.instantFuelConsumption)?UNKNOW:responsebean.detail.instantFuelConsumption);
		mTxt_countoil.setText(TextUtils.isEmpty(responsebean.detail.totalFuelConsumption)?UNKNOW:responsebean.detail.totalFuelConsumption);
		
		mTxt_voltage.setText(TextUtils.isEmpty(responsebean.detail.storageBatteryVoltage)?UNKNOW:responsebean.detail.storageBatteryVoltage);
		try {
			// rotateSpeed is in thousands of rpm, so "2.5" shows as 2500rpm. A value that does not
			// parse shows "--".
			float rospeed = Float.parseFloat(String.valueOf(responsebean.detail.rotateSpeed));
			mTxt_enginspeed.setText((int)(rospeed*1000)+"rpm");
		} catch (NumberFormatException e) {
			mTxt_enginspeed.setText(UNKNOW);
		}
		mTxt_coolliquid.setText(TextUtils.isEmpty(responsebean.detail.coolLiquidTemp)?UNKNOW:responsebean.detail.coolLiquidTemp);
		
		int ospeed = responsebean.detail.speed;
		int speed = ospeed;
		if (ospeed < 0) {
			speed = 0;
		}else if (ospeed>240) {
			speed = 240;
		}
		// Speed is clamped to 0..240 and mapped onto 180 degrees. The mapping uses integer math
		// before the float addition, so 120 gives -90+90 = 0, while 3 gives 540/240 = 2, that is
		// -88.
		float degreeSpeed = INIT_SPEED_DEGREE + speed*180/240;
		
		float fVoltage ;
		try {
			// The "V" suffix is removed first, and "--" or a value that fails to parse counts as
			// 11 V. For example, 13 V gives -70 + 140*2/4 = 0 degrees.
			fVoltage = Float.parseFloat((UNKNOW.equals(responsebean.detail.storageBatteryVoltage)?"11":String.valueOf(responsebean.detail.storageBatteryVoltage)).replace("V", ""));
		} catch (NumberFormatException e) {
			fVoltage = 11;
			e.printStackTrace();
		}
		if (fVoltage<11) {
			fVoltage = 11;
		}else if (fVoltage>15) {
			fVoltage = 15;
		}
		float degreeVoltage = (float)(INIT_VOLTAGE_DEGREE+(140*(fVoltage-11)/4.0));
		                                     
		float frotaSpeed ;//roate从0-10转,所以度数t*250/10
		try {
			// After multiplying by 1000 and clamping to 0..10000, "2.5" gives -125 +
			// 250*2500/10000 = -62.5 degrees.
			frotaSpeed = Float.parseFloat((UNKNOW.equals(responsebean.detail.rotateSpeed)?"0":String.valueOf(responsebean.detail.rotateSpeed)))*1000;
		} catch (NumberFormatException e) {
			frotaSpeed = 0;
			e.printStackTrace();
		}
		if (frotaSpeed<0) {
			frotaSpeed = 0;
		} else if (frotaSpeed>10000) {
			frotaSpeed = 10000;
		}
		float degreeEngine = INIT_ROATESPEED_DEGREE+250 *frotaSpeed/10000;
		
				float fCoolDegress ;
				// -40到110的温度映射为-70到70度
				
				
				try {
					// The regex keeps the leading digits and dots and drops any unit after them,
					// so a reading such as "90°C" becomes 90 and maps to -70 + 140*130/150 ≈ 51.3
					// degrees. "--" or an unparsable value counts as -40.
					fCoolDegress = Float.parseFloat((UNKNOW.equals(responsebean.detail.coolLiquidTemp)?"-40":String.valueOf(responsebean.detail.coolLiquidTemp)).replaceAll("([\\d\\.]+)(.*)", "$1"));
				} catch (NumberFormatException e) {
					fCoolDegress = -40;
					e.printStackTrace();
				}
				if (fCoolDegress<-40) {
					fCoolDegress = -40;
				} else if (fCoolDegress>110){
					fCoolDegress = 110;
				}
				float degreeCool = INIT_COOL_DEGREE+140*(fCoolDegress+40)/150;
				
		rotateAllIndicator(true,degreeSpeed,degreeVoltage,degreeEngine,degreeCool);
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// Unlike uiSuccess, this leaves the text views untouched, so the last good readings stay
		// on screen while the needles drop back to rest.
		Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		float degreeSpeed = -90;
		float degreeVoltage = -70;
		float degreeEngine = -125;
		float degreeCool = -70;
		rotateAllIndicator(true,degreeSpeed,degreeVoltage,degreeEngine,degreeCool);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Failures show netMessage.errors instead of resultNote; again only the needles reset.
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
		float degreeSpeed = -90;
		float degreeVoltage = -70;
		float degreeEngine = -125;
		float degreeCool = -70;
		rotateAllIndicator(true,degreeSpeed,degreeVoltage,degreeEngine,degreeCool);
	}

	private void initAllValues(){
		rotateAllIndicator(true,-90,-70,-125,-70);
		mTxt_miles.setText(UNKNOW);
		mTxt_aveoil.setText(UNKNOW);
		mTxt_countoil.setText(UNKNOW);
		mTxt_voltage.setText(UNKNOW);
		mTxt_enginspeed.setText(UNKNOW);
		mTxt_coolliquid.setText(UNKNOW);
	}
	
	private void rotateAllIndicator(boolean duration, float degreeSpeed, float degreeVoltage, float degreeEngine, float degreeCool) {
		Logs.d(TAG, "degreeSpeed="+degreeSpeed+"  degreeVoltage="+degreeVoltage+"  degreeRoate="+degreeEngine+"  degreeCool="+degreeCool);
		// The tag holds the last target angle as a Float, set by addAnimation. With no tag yet the
		// needle is taken to be at rest, so each move starts where the previous target was.
		float fromDegress1 = im_speed_indicator.getTag()==null?-90:(Float)im_speed_indicator.getTag();
		// The speed needle pivots at the bottom centre of its image; the other three pivot at 80%
		// of the height. Each call here animates over Time_Duration.
		addAnimation(im_speed_indicator, true, fromDegress1, degreeSpeed, 0.5f, 1f);
		
		float fromDegress2 = im_voltage_indicator.getTag()==null?-70:(Float)(im_voltage_indicator.getTag());
		addAnimation(im_voltage_indicator, true, fromDegress2, degreeVoltage, 0.5f, 0.8f);
		
		float fromDegress3 = im_roatespeed_indicator.getTag()==null?-125:(Float)im_roatespeed_indicator.getTag();
		addAnimation(im_roatespeed_indicator, true, fromDegress3, degreeEngine, 0.5f, 0.8f);
		
		float fromDegress4 = im_cooling_indicator.getTag()==null?-70:(Float)im_cooling_indicator.getTag();
		addAnimation(im_cooling_indicator, true, fromDegress4, degreeCool, 0.5f, 0.8f);
	}
	
	private void addAnimation(ImageView view, boolean duration, float fromdegree, float todegree, float pivotXValue, float pivotYValue) {
		RotateAnimation ra = new RotateAnimation(fromdegree, todegree,RotateAnimation.RELATIVE_TO_SELF,pivotXValue,RotateAnimation.RELATIVE_TO_SELF,pivotYValue);
		// fillAfter keeps the needle at the final angle once the animation ends instead of
		// snapping back.
		ra.setFillAfter(true);
		if (duration) {
			ra.setDuration(Time_Duration);
		}
		view.startAnimation(ra);
		// The next rotateAllIndicator call reads this tag as its starting angle.
		view.setTag(todegree);
	}


	ImageView im_speed_indicator;
	ImageView im_voltage_indicator;
	ImageView im_roatespeed_indicator;
	ImageView im_cooling_indicator;
	
	TextView mTxt_miles;
	TextView mTxt_aveoil;
	TextView mTxt_countoil;
	
	TextView mTxt_voltage;
	TextView mTxt_enginspeed;
	TextView mTxt_coolliquid;
	
	/**
	 * Replaced by each startTask call and cancelled in onPause.
	 */
	TimerTask mTask;
	Timer mTimer;
	/**
	 * The car being polled; onCreate sets it from the default car and actionCarItem changes it.
	 */
	CarInfo curCar;

}
