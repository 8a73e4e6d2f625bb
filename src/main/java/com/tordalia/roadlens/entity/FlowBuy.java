/*
 * Serializable purchase record with every field kept as text, so price and count need parsing;
 * localType carries a PayCategory value.
 */
package com.tordalia.roadlens.entity;

import com.tordalia.roadlens.Constants;

import java.io.Serializable;

public class FlowBuy implements Serializable {
	public String userId;
	public String addFlux;
	public String objid;
	public String addDate;
	public String addTime;
	public String packageName;
	public String count;
	public String memo;
	public String price;
	public String packageId;
	public String type;

	public Constants.PayCategory localType;
}
