/*
 * Serializable user and vehicle id pair, same fields as UserInfo.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class UserUnit implements Serializable {
	public String userId;
	public String vehicleId;
}
