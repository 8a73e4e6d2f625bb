package com.tordalia.roadlens.entity;

/**
 * Common head of every cloud answer; result "0" means success, otherwise resultNote says why.
 */
public class SuperInfo {
	/**
	 * A string, so compare it with "0" using equals, not ==.
	 */
	public String result;
	public String resultNote;
}
