/*
 * Runs a countdown to an end time kept in the "CountDown" preferences and, while running, posts
 * the remaining hours, minutes and seconds on the default EventBus about every 150 ms.
 * startCountDown passes the end time in the start intent and also sets a one-shot RTC alarm that
 * starts NotificationService EARLY_TIME before the end. Every start command reloads the stored
 * time, so start() or a start with a null intent resumes the saved countdown. When the time runs
 * out, or the service is destroyed, the whole store is cleared, and that includes the address and
 * note that the static helpers write to the same file.
 */
package com.tordalia.app.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.amap.api.maps.model.LatLng;
import com.tordalia.app.event.CountdownEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownService extends Service{
	public static final String	TAG			= "CountdownService";

	/**
	 * 1000 * 60 * 10 = 600,000 ms, which is how far before the end time the reminder alarm is set.
	 */
	public static final long	EARLY_TIME	= 1000 * 60 * 10;									//提前提醒时间

	public static final String	STORE_NAME	= "CountDown";
	public static final String	END_TIME	= "end_time";

	private Timer				mTimer;
	private long				mEndTimeInMillis;

	/**
	 * Static so that stop() can cancel the alarm set by startCountDown; it holds only the latest
	 * pending intent and is null until startCountDown runs in this process.
	 */
	static PendingIntent mAlarmPend;

	
	/**
	 * 开始倒计时
	 * 
	 * @param endTime 结束时间
	 * @param pushId 提醒的请求码
	 */
	public static void startCountDown(Context context,long endTime,int pushId){
		Intent intent = new Intent(context, CountdownService.class);
		intent.putExtra(END_TIME, endTime);
		context.startService(intent);
		// The pending intent uses pushId as its request code, so each pushId gets its own alarm.
		notifications(context,endTime,pushId);
	}
	
	public static void start(Context context){
		Intent intent = new Intent(context, CountdownService.class);
		context.startService(intent);
	}

	public static void stop(Context context){
		Intent intent = new Intent(context, CountdownService.class);
		context.stopService(intent);
		// stopNotifications cancels the alarm only if mAlarmPend was set earlier in this process;
		// stopping the service also runs onDestroy, which clears the stored end time.
		stopNotifications(context);
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent or no extra, getLongExtra yields 0 and the end time saved earlier
		// stays in place.
		if (intent != null) {
			long endTime = intent.getLongExtra(END_TIME, 0);
			if (endTime > 0) {
				saveTime(endTime);
			}
		}
		
		mEndTimeInMillis = loadTime();
		// loadTime returns 0 when nothing is stored, and then no timer is started.
		if (mEndTimeInMillis > 0) {
			countDown();
		}

		return super.onStartCommand(intent, flags, startId);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		clearTime();
	}
	
	private void countDown(){
		// Cancels any earlier timer so repeated start commands never leave two tasks posting
		// events.
		if(mTimer!=null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first tick runs at once and then every 150 ms at a fixed rate, so events are posted
		// from the timer's thread and not the main thread.
		mTimer.scheduleAtFixedRate(new CountDownTask(), 0, 150);
	}
	
	
	private class CountDownTask extends TimerTask {

		@Override
		public void run() {
			// Uses the wall clock, so a change to the device time shifts the remaining time.
			long leftTimeInMillis = mEndTimeInMillis-System.currentTimeMillis() ;
			
			CountdownEvent event;
			// At exactly 0 ms the else branch still posts 0:0:0; the end event follows on the next
			// tick, once the value is negative.
			if (leftTimeInMillis < 0) {
				mTimer.cancel();
				
				clearTime();
				event = CountdownEvent.end();
				stopSelf();
				
			} else {
				// Example: 3,725,000 ms gives 3725 s, so hour 1, minute 62 % 60 = 2 and second
				// 3725 % 60 = 5; hours are not capped at 24.
				int hour = (int) Math.floor(leftTimeInMillis / 1000 / 60 / 60);
				int minute = (int) (Math.floor(leftTimeInMillis / 1000 / 60) % 60);
				int second = (int) (Math.floor(leftTimeInMillis / 1000) % 60);
				event = CountdownEvent.get(hour, minute, second);
			}
			
			EventBus.getDefault().post(event);
		}
	}
	
	
	private static void notifications(Context context,long when,int pushId){
		// If end minus 600,000 ms is already past, AlarmManager delivers the alarm right away; the
		// RTC type does not wake a sleeping device.
		long atwhen = when-EARLY_TIME;
		AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(context, NotificationService.class);
		// With flags 0 and the same request code, the system hands back a matching pending intent
		// that already exists, and set() then replaces that alarm.
		mAlarmPend = PendingIntent.getService(context, pushId,intent,0);
		alarmManager.set(AlarmManager.RTC, atwhen, mAlarmPend);
	}
	
	private static void stopNotifications(Context context){
		if (mAlarmPend == null) {
			return;
		}
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(mAlarmPend);
	}
	
	
	private void saveTime(long endTime) {
		// Stored under "EndTime"; END_TIME only names the intent extra, and commit writes
		// synchronously.
		getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit().putLong(EndTime, endTime).commit();
	}
	
	/**
	 * Returns 0 when no countdown is stored.
	 */
	public static long getEndTime(Context context){
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getLong(EndTime, 0);
	}
	
	private void clearTime() {
		// Removes every key in the store, including the address, coordinates and note.
		getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	private long loadTime(){
		return getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getLong(EndTime, 0);
	}
	
	/**
	 * Reports true only while the system lists this class under this app's package as running; the
	 * stored end time can outlive it.
	 */
	public static boolean isCountDownNow(Context context){
	        boolean isTheServiceRunning = false;
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningServiceInfo> serviceInfoList = am.getRunningServices(Integer.MAX_VALUE);
	        for(ActivityManager.RunningServiceInfo si : serviceInfoList){
	            if(CountdownService.class.getName().equals(si.service.getClassName())){
	            	if (si.service.getPackageName().equals(context.getPackageName())) {
						isTheServiceRunning = true;
						break;
					}
	            }
	        }
	        return isTheServiceRunning;
	}
	
	
	private static final String EndTime = "EndTime";
	private static final String mAddress = "address";
	private static final String mLat = "lat";
	private static final String mLng = "lng";
	private static final String mNote = "note";
	
	public static void saveAddress(Context context,String address,double lat,double lng){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(mAddress, address);
		// SharedPreferences has no double type, so the raw bits are stored as longs and
		// getAddressLatLng converts them back.
		editor.putLong(mLat, Double.doubleToLongBits(lat));
		editor.putLong(mLng, Double.doubleToLongBits(lng));
		editor.commit();
	}
	
	public static String getAddress(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return sp.getString(mAddress, "");
	}
	
	public static LatLng getAddressLatLng(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		double lat = Double.longBitsToDouble(sp.getLong(mLat, 0));
		double lng = Double.longBitsToDouble(sp.getLong(mLng, 0));
		// Missing keys read as 0 bits, which is 0.0, so a location of exactly 0,0 is also returned
		// as null.
		if(lat==0&&lng==0)
			return null;
		return new LatLng(lat, lng);
	}
	
	/**
	 * The parameter named address is what gets stored as the note.
	 */
	public static void saveNote(Context context,String address){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(mNote, address);
		editor.commit();
	}
	
	public static String getNote(Context context){
		SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return sp.getString(mNote, "");
	}
}
