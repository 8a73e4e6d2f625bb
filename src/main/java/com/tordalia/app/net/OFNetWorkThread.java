/*
 * Runs one network request on its own thread and reports the outcome to an OFNetHandler. A caller
 * constructs the thread, optionally sets a NetProcessor, and then calls one post or get overload.
 * That call stores the URL, parameters and bean type in fields and in the shared message, then
 * starts the thread. run sends a start message and calls OFHttpWork. It passes the status array to
 * handResponse, which routes to handSuccess or to handFailure with text from parseError, and
 * finally sends a finish message. Because post and get call start(), each instance can issue only
 * one request.
 */
package com.tordalia.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;

public class OFNetWorkThread extends Thread {
	protected String TAG = this.getClass().getSimpleName();
	private boolean mEncrty = true;//加密？
	private OFNetHandler mHandler;

	private NetProcessor netProcessor;
	public String mTreadName;

	/**
	 * Cleared by cancelWork. run checks it only after the blocking HTTP call returns, so a
	 * cancelled request still completes on the network, but its success or failure message is
	 * dropped while the start and finish messages are still sent.
	 */
	public boolean mActive; //线程是否存在
	
	private enum NetMode {
		POST, GET
	};

	private NetMode mRequestMode = NetMode.POST;
	
	private String mUrl; //请求的Url
	private String mParam;//请求携带的参数

	/**
	 * A single message object is reused for the start, success, failure and finish callbacks. Its
	 * fields are filled by post or get on the caller's thread and by handSuccess on this thread.
	 */
	private OFNetMessage message = new OFNetMessage();

	public OFNetWorkThread(String name, OFNetHandler handler) {
		super();
		mHandler = handler;
		mTreadName = name;
	}

	public OFNetWorkThread(ThreadGroup group, String name, OFNetHandler handler) {
		super(group, name);
		mHandler = handler;
		mTreadName = name;
	}

	public NetProcessor getNetProcessor() {
		return netProcessor;
	}

	public void setNetProcessor(NetProcessor netProcessor) {
		this.netProcessor = netProcessor;
	}

	/**
	 * 发出post请求
	 */
	public void post(String url, Class<?> beanType, String params, Object object, boolean encrty) {
		mActive = true;
		mRequestMode = NetMode.POST;
		mUrl = url;
		mParam = params;
		this.mEncrty = encrty;
		message.threadName = mTreadName;
		message.beanType = beanType;
		message.object = object;
		
		Logs.e(TAG, mParam);
		this.start();
	}

	public void post(String url, Class<?> beanType, String params, Object object) {

		post(url, beanType, params, object, true);

	}

	/* 发出get请求 */
	public void get(String url, Class<?> beanType, Object object, String paramString) {
		mActive = true;
		mRequestMode = NetMode.GET;
		mUrl = url;
		// paramString is appended verbatim after "?", with no URL encoding done here.
		if (!TextUtils.isEmpty(paramString)) {
			mUrl = mUrl + "?" + paramString;
		}
		message.threadName = mTreadName;
		message.object = object;
		message.beanType = beanType;

		Logs.e(TAG, mUrl);
		this.start();
	}

	public void get(String url, Object object, String paramString) {
		get(url, null, object, paramString);
	}

	/**
	 * Interrupting does not abort socket I/O already in progress, so cancellation works through
	 * mActive, which suppresses delivery of the result.
	 */
	public void cancelWork() {
		mActive = false;
		try {
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();
		if (mHandler != null) {
			mHandler.sendStartMessage(message);
		}

		if (mRequestMode == NetMode.POST) {
			String[] remoteResult = null;
			remoteResult = OFHttpWork.postResponse(mUrl, mParam);
			if (mActive) {
				handResponse(remoteResult);
			}
		} else if (mRequestMode == NetMode.GET) {
			String[] remoteResult = null;
			remoteResult = OFHttpWork.getResponse(mUrl);
			if (mActive) {
				handResponse(remoteResult);
			}
		}

		if (mHandler != null) {
			mHandler.sendFinishMessage(message);
		}
	}

	public void handResponse(String[] remoteString) {
		// "0" is the success status set by OFHttpWork, and any other value is an exception name.
		// For example, "SocketTimeoutException" becomes the connect-failed text followed by the
		// socket-timeout text.
		if (remoteString[0].equals("0")) {
			handSuccess(remoteString[1]);
		} else {
			handFailure(parseError(remoteString[0]));
		}
	}

	/**
	 * Nothing is delivered, and the NetProcessor is not called, when no handler is set. With a
	 * bean type, a null result from OFJsonUtil is reported as a failure, and the cast requires
	 * beanType to be an OFBaseBean subtype.
	 */
	private void handSuccess(String results) {
		if (results != null) {
			Logs.i(TAG, results);
		}
		if (mHandler != null) {
			if (mRequestMode == NetMode.GET) {
				if (message.beanType != null) {
					Object responsebean = OFJsonUtil.getObjectFromJson(results, message.beanType);
					if (responsebean == null) {
						Log.e(TAG, "change json to bean error !!!!");
						message.errors = "change json to bean error";
						mHandler.sendFailureMessage(message);
					} else {
						message.responsebean = (OFBaseBean) responsebean;
						mHandler.sendSuccessMessage(message);
					}
				} else {
					message.results = results;
					mHandler.sendSuccessMessage(message);
				}
			}

			if (mRequestMode == NetMode.POST) {
				if (message.beanType != null) {
					Object responsebean = OFJsonUtil.getObjectFromJson(results, message.beanType);
					if (responsebean == null) {
						Log.e(TAG, "change json to bean error !!!!");
						message.errors = "change json to bean error";
						mHandler.sendFailureMessage(message);
					} else {
						// The processor receives the bean on this worker thread, before the
						// handler's success message is sent.
						if (netProcessor != null) {
							netProcessor.processBeanSuccess(responsebean);
						}
						message.responsebean = (OFBaseBean) responsebean;
						mHandler.sendSuccessMessage(message);
					}
				}else {
					// rjson is filled only on the POST path without a bean type; a GET without a
					// bean type delivers just the raw string.
					message.rjson = ResultJsonHelp.unpackResult(results);
					message.results = results;
					mHandler.sendSuccessMessage(message);
				}
			}
		}
	}

	private void handFailure(String error) {
		if (mHandler != null) {
			message.errors = error;
			mHandler.sendFailureMessage(message);
		}
	}

	/**
	 * Any code not listed, including "OtherException" from OFHttpWork, gets the same suffix as
	 * "OtherIOException".
	 */
	public static String parseError(String code) {
		String errorStr = getResourceString(R.string.of_connect_failed);
		if (code.equals("UnsupportedEncodingException")) {
			errorStr += getResourceString(R.string.of_unsupported_encoding);
		} else if (code.equals("ClientProtocolException")) {
			errorStr += getResourceString(R.string.of_client_protocol);
		}else if (code.equals("ConnectException")) {
			errorStr += getResourceString(R.string.of_connect_err);
		} else if (code.equals("ConnectTimeoutException")) {
			errorStr += getResourceString(R.string.of_connect_timeout);
		} else if (code.equals("SocketTimeoutException")) {
			errorStr += getResourceString(R.string.of_socket_timeout);
		} else if (code.equals("UnknownHostException")) {
			errorStr += getResourceString(R.string.of_unknow_host);
		} else if (code.equals("OtherIOException")) {
			errorStr += getResourceString(R.string.of_other_exception);
		} else {
			errorStr += getResourceString(R.string.of_other_exception);
		}
		return errorStr;
	}

	/**
	 * Relies on MyApplication.APP_CONTEXT having been set before any failure is reported.
	 */
	public static String getResourceString(int resId) {
		return MyApplication.APP_CONTEXT.getString(resId);
	}

	/**
	 * Called only for POST requests that have a bean type, and GET results never reach it.
	 */
	public interface NetProcessor {
		public void processBeanSuccess(Object responseObject);
	}

}
