/*
 * Unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * 摄像机请求时序号异常
 */
public class IllegalCameraIndexException extends RuntimeException {

	public IllegalCameraIndexException(){
		super();
	}
	
	public IllegalCameraIndexException(String msg){
		super(msg);
	}
}
