/*
 * Runs one HTTP request on its own thread and reports progress to an OFNetHandler as start,
 * success or failure, and finish messages, all carrying the same OFNetMessage. The caller creates
 * the thread and then calls post or get once, which stores the request and starts the thread. run
 * passes the request to OFHttpWork and turns the result array into a message. cancelWork
 * suppresses the success or failure report, but the finish message is still sent.
 */
package com.tordalia.oxygen.net;

import android.text.TextUtils;
import android.util.Log;

import com.tordalia.oxygen.R;
import com.tordalia.oxygen.net.base.OFBaseBean;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;

public class OFNetWorkThread extends Thread {
	protected String TAG = this.getClass().getSimpleName();

	private OFNetHandler mHandler;

	private enum NetMode {
		POST, GET
	};

	private NetMode mRequestMode = NetMode.POST;

	private String mUrl;
	private String mParam;
	public boolean mActive;
	public String mTreadName;
	private OFNetMessage message = new OFNetMessage();

	public OFNetWorkThread(String treadName, OFNetHandler handler) {
		super();
		mHandler = handler;
		mTreadName = treadName;
	}

	public OFNetWorkThread(ThreadGroup group, String treadName, OFNetHandler handler) {
		super(group, treadName);
		mHandler = handler;
		mTreadName = treadName;
	}

	/**
	 * A non-null beanType must be an OFBaseBean subtype, because a successful JSON reply is parsed
	 * into it and cast; user is returned unchanged in the message.
	 */
	public void post(String url, Class<?> beanType, String param, Object user) {
		mActive = true;
		mRequestMode = NetMode.POST;
		mUrl = url;
		mParam = param;
		message.threadName = mTreadName;
		message.beanType = beanType;
		message.object = user;
		Logs.d(TAG, mParam);
		start();
	}

	public void get(String url, Object user, String key) {
		mActive = true;
		mRequestMode = NetMode.GET;
		mUrl = url;
		if (!TextUtils.isEmpty(key)) {
			// key is appended as the query string exactly as given, so it must already be encoded;
			// for example /list with key page=2 becomes /list?page=2.
			mUrl+="?"+key;
		}
		message.threadName = mTreadName;
		message.object = user;
		Logs.d(TAG,mUrl);
		start();
	}

	/**
	 * Clearing mActive makes run skip the success or failure report once the request returns.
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
			String[] remoteResult = OFHttpWork.postResponse(mUrl, mParam);
			if (mActive) {
				handResponse(remoteResult);
			}

		} else if (mRequestMode == NetMode.GET) {
			String[] remoteResult = OFHttpWork.getResponse(mUrl);
			if (mActive) {
				handResponse(remoteResult);
			}

		}
		if (mHandler != null) {
			mHandler.sendFinishMessage(message);
		}
	}

	public void handResponse(String[] remoteString) {

		// "0" means success with the body in slot 1; any other value is an error name from
		// OFHttpWork.
		if (remoteString[0].equals("0")) {
			handSucess(remoteString[1]);
		} else {
			handFailure(parseError(remoteString[0]));
		}
	}

	private void handSucess(String result) {
		Logs.i(TAG, result);
		if (mHandler != null) {
			// A GET result is always passed on as the raw string, whatever beanType holds.
			if (mRequestMode == NetMode.GET) {
				message.results = result;
				mHandler.sendSuccessMessage(message);
			}
			if (mRequestMode == NetMode.POST) {
				if (message.beanType != null) {
					Object o = OFJsonUtil.getObjectFromJson(result, message.beanType);
					if (o == null) {
						Log.e(TAG, "change json to bean error !!!!");
						message.errorsId = R.string.of_json_bean_error;
						mHandler.sendFailureMessage(message);
						return;
					} else {
						message.responsebean = (OFBaseBean)o;
						mHandler.sendSuccessMessage(message);
					}
				} else {
					message.results = result;
					mHandler.sendSuccessMessage(message);
				}
			}

		}
	}

	private void handFailure(int result) {
		if (mHandler != null) {
			message.errorsId = result;
			mHandler.sendFailureMessage(message);
		}
	}

	/**
	 * Maps an error name from OFHttpWork to a string resource id; names it does not recognise,
	 * including OtherException, map to of_other_exception.
	 */
	public static int parseError(String error) {
		int errorId = R.string.of_connect_failed;
		if (error.equals("UnsupportedEncodingException")) {
			errorId = R.string.of_unsupported_encoding;
		} else if (error.equals("ClientProtocolException")) {
			errorId = R.string.of_client_protocol;

		} else if (error.equals("ConnectException")) {
			errorId = R.string.of_connect_err;

		} else if (error.equals("ConnectTimeoutException")) {
			errorId = R.string.of_connect_timeout;

		} else if (error.equals("SocketTimeoutException")) {
			errorId = R.string.of_socket_timeout;

		} else if (error.equals("UnknownHostException")) {
			errorId = R.string.of_unknow_host;
		} else if (error.equals("OtherIOException")) {
			errorId = R.string.of_other_exception;
		} else {
			errorId = R.string.of_other_exception;
		}
		return errorId;

	}

}
