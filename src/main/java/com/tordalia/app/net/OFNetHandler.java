package com.tordalia.app.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives a request's progress from its worker thread and calls the on* methods on the main
 * thread, in the order the messages were sent: start, then success or failure, then finish.
 */
public class OFNetHandler extends Handler {
	private static final int MSG_START = 0;
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;
	private static final int MSG_FINISH = 3;

	public OFNetHandler() {
		// Bound to the main looper, so it can be created on any thread while the callbacks still
		// run on the UI thread.
		super(Looper.getMainLooper());
	}

	public void sendStartMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_START, msg));
	}

	public void sendSuccessMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_SUCCESS, msg));
	}

	public void sendFailureMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_FAILURE, msg));
	}

	public void sendFinishMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_FINISH, msg));
	}

	@Override
	public void handleMessage(Message message) {
		// obj must be an OFNetMessage, so messages should come only from the send methods above.
		OFNetMessage msg = (OFNetMessage) message.obj;
		switch (message.what) {
		case MSG_START:
			onStart(msg);
			break;
		case MSG_SUCCESS:
			onSuccess(msg);
			break;
		case MSG_FAILURE:
			onFailure(msg);
			break;
		case MSG_FINISH:
			onFinish(msg);
			break;
		}
	}

	public void onStart(OFNetMessage msg) {
	}

	public void onSuccess(OFNetMessage msg) {
	}

	public void onFailure(OFNetMessage msg) {
	}

	public void onFinish(OFNetMessage msg) {
	}
}
