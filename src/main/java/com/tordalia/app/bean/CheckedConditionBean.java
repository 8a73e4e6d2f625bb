/*
 * Data holder for one driving report. Its detail carries the title, tips, date, mileage, scores
 * and the trip statistics shown in the sample JSON above those fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class CheckedConditionBean extends OFBaseBean{
	public static class Detail{
		
		/**
		"duration":"125",
                      	    "maxSpeed":"123",
                      	    "averageSpeed":"123",
                      	    "overspeedTimes":"1",
                      	    "swerveTimes":"2",
                      	    "accelerateTimes":"3",
                      	    "decelerateTimes":"4",
                      	    "brakeTimes":"5",
                      	    "durationNight":"11"
		 */
		public String	title;
		public String	drivingTips;
		public String	drivingDate;
		public String	milage;
		public String	experienceValue;
		public String	drivingAveScore;
		
		/**
		 * The trip statistics arrive as strings, even counts such as overspeedTimes, so callers
		 * must parse them before any arithmetic.
		 */
		public String	duration;
		public String	maxSpeed;
		public String	averageSpeed;
		public String	overspeedTimes;
		public String	swerveTimes;
		public String	accelerateTimes;
		public String	decelerateTimes;
		public String	brakeTimes;
		public String	durationNight;

	}
	public Detail           detail;
	
}
