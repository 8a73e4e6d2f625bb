/*
 * Serializable pair of user and vehicle identifiers, both kept as strings.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	public String userId;
	public String vehicleId;
}
