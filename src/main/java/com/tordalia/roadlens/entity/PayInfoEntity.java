package com.tordalia.roadlens.entity;

/**
 * Answer of the order payment starts.
 */
public class PayInfoEntity extends SuperInfo {
	/**
	 * Payload of the answer; read it only when result is "0".
	 */
	public PayInfo detail;
}
