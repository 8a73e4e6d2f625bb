/*
 * Unchecked exception with an optional message; the no-argument form leaves the message null.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * 指令的CommandID非法时抛出该异常
 * 
 * @category 异常处理
 */
public class IllegalCommandIDException extends RuntimeException {

	public IllegalCommandIDException() {
	}
	
	public IllegalCommandIDException(String msg) {
		super(msg);
	}
}
