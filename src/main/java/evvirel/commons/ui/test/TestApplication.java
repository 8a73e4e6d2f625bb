/*
 * Application entry point that installs a push message handler, which shows each custom message's
 * text as a long toast after the default handling.
 */
package evvirel.commons.ui.test;

import android.app.Application;
import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import evvirel.commons.ui.ToastManager;

public class TestApplication extends Application 
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		
		mPushAgent.setMessageHandler(new UmengMessageHandler()
		{
			@Override
			public void dealWithCustomMessage(Context arg0, UMessage arg1)
			{
				super.dealWithCustomMessage(arg0, arg1);
				// arg1.custom holds the custom message body.
				ToastManager.showLong(arg0, arg1.custom);
			}
		});
	}
}
