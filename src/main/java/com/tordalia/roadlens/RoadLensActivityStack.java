/*
 * Keeps one shared list of open activities so they can all be finished together; getInstance
 * lazily creates both the singleton and the list, so it must run before addActivity or
 * finishActivity touch the list.
 */
package com.tordalia.roadlens;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public class RoadLensActivityStack {
	protected static ArrayList<Activity> mActivity;
	private static RoadLensActivityStack mRoadLensActivityStack;
	public static RoadLensActivityStack getInstance(){
		if(mRoadLensActivityStack==null){
			mRoadLensActivityStack=new RoadLensActivityStack();
		}
		if(mActivity==null){
			mActivity=new ArrayList<Activity>();
		}
		return mRoadLensActivityStack;
	}
	
	public void addActivity(Activity activity){
		mActivity.add(activity);
	}
	public void finishAllActivity(){
		
		if(mActivity!=null){
			Iterator<Activity> iterator = mActivity.iterator();
			while(iterator.hasNext()){
				iterator.next().finish();
			}
			mActivity.clear();
		}
	}
	/**
	 * Only drops the activity from the tracking list; it does not call finish on it.
	 */
	public void finishActivity(Activity activity){
		if(activity!=null){
			mActivity.remove(activity);
		}
	}
	
}
