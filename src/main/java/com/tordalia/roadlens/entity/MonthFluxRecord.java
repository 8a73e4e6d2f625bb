/*
 * Serializable record of one month's flux quota and usage, every field stored as text.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class MonthFluxRecord implements Serializable {
	public String startDate;
	public String objId;
	public String endDate;
	public String reallyUsedFlux;
	public String remainderFlux;
	public String recYear;
	public String maxFlux;
	public String usedFlux;
	public String recMonth;
}
