package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenGetVideoResourceShareURL.
 */
public class ShareEntity extends SuperInfo {
	/**
	 * Payload of the answer; read it only when result is "0".
	 */
	public Share detail;
}
