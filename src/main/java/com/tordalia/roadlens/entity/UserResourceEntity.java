package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenUserResource.
 */
public class UserResourceEntity extends SuperInfo {
	/**
	 * Payload of the answer; read it only when result is "0".
	 */
	public UserResource detail;
}
