/*
 * Extends RuntimeException, so callers need not declare or catch it.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * 参数非法异常
 */
public class IllegalParamException extends RuntimeException {

	public IllegalParamException(String msg) {
		super(msg);
	}
}
