/*
 * Plain serializable holder; price, date and time stay strings as set, with no parsing here.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * One glance package purchase record.
 */
public class GlanceRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String packageName;
	public String price;
	public String addDate;
	public String addTime;
}
