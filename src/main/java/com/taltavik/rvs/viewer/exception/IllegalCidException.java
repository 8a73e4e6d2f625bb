/*
 * Unchecked exception that checkCid throws for a non-positive cid or a non-positive time range.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * 摄像机ID号(cid)非法异常，即各持有cid的接口若传入<=0的cid时会抛出该异常
 */
public class IllegalCidException extends RuntimeException {

	public IllegalCidException(){
		super();
	}
	
	public IllegalCidException(String msg){
		super(msg);
	}
}
