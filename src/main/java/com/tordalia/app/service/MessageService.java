/*
 * Each start launches a thread that posts a message-list request carrying the saved push id and
 * parses the JSON reply. Entries of the reply's "count" array are stored in
 * MyApplication.messageCounts under their index as a string key. If
 * MyApplication.getMessageAllCount then reports more than zero, the "com.tordalia.msg.receiver"
 * broadcast is sent. Binding returns a Binder whose onTransact only delegates to the default.
 */
package com.tordalia.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有用
 */
@Deprecated
@SuppressLint("DefaultLocale")
public class MessageService extends Service {

	private final static String TAG="cxz.MessageService"; 
	
	private final IBinder mBinder=new Binder(){
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			
			return super.onTransact(code, data, reply, flags);
		}
	};
	

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// Every start spawns a new thread, so overlapping starts run the task in parallel against
		// the shared messageCounts map.
		new Thread(task).start();
		super.onStart(intent, startId);
	}

	
	
	
	//处理业务
	private Runnable task=new Runnable() {
		
		@Override
		public void run() {
			String url = MyApplication.APP_URL + "?q=msgList"+"&pushId="+MyApplication.getPref().pushId+"&appName=JiaXingRenBaoAPP";
			Logs.d(TAG, "url="+url);
			// postResponse returns a status and a body; the body is parsed only when the status is
			// "0".
			String[] result = OFHttpWork.postResponse(url, "");
			if (result[0].equals("0")) { // success
				Logs.d(TAG, result[1]);
				try {
					JSONObject jobject = new JSONObject(result[1]);
					
					if (jobject.has("result")) {
						// The reply's own "result" field must also be "0"; any other value ends
						// the task without a broadcast.
						if (jobject.getString("result").equals("0")) {
						
							JSONArray msgList=jobject.getJSONArray("msgList");	
							for (int i = 0; i < msgList.length(); i++) {
								JSONObject mobject=msgList.getJSONObject(i);
								if (mobject.has("msg")) {
									mobject.getString("msg");
								}
								
							}
							
							// Stays 0 when the reply has no "count" array, so no broadcast is
							// sent.
							int tempcount=0;
							if (jobject.has("count")) {
								JSONArray countlist=jobject.getJSONArray("count");
								// The map is created once and then reused; later replies overwrite
								// the same index keys, and keys beyond a shorter array keep their
								// old values.
								if (MyApplication.messageCounts==null) {
									MyApplication.messageCounts=new HashMap<String, Integer>();
								}
								
								for (int i = 0; i < countlist.length(); i++) {
									int temp=countlist.getInt(i);
									// Example: count [2,0,5] stores "0"→2, "1"→0 and "2"→5.
									MyApplication.messageCounts.put(i+"", temp);
								}
								
								
								tempcount=MyApplication.getMessageAllCount();
							}
							
							if (tempcount>0) {  //发现有消息
								//广播
								Intent intent=new Intent("com.tordalia.msg.receiver");
								sendBroadcast(intent);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
		}
	};		
	
}
