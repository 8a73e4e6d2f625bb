/*
 * Callback that CbpSys.registerCallBack binds to one source id.
 */
package com.taltavik.cbp;

public interface CbpSysCb {
	int onRecvMsg(CbpMessage msg);
}
