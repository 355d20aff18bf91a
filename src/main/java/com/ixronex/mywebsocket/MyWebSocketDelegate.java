/*
 * Application-level hook that stores the application Context when the app is created. Each time an
 * activity resumes, it broadcasts the action "com.ixronex.mywebsocket.onResumeReceiver" through
 * that context. Pause and finish do nothing, and supportMulti returns false.
 */
package com.ixronex.mywebsocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class MyWebSocketDelegate extends ApplicationDelegate{
	
	private Context context;
	
	@Override
	public void onApplicationCreate(Context context, AppInfo appInfo) {
		Log.i("apicloud", "app onApplicationCreate");
		// onActivityResume depends on this context, so creation must run before any resume.
		this.context=context;
	}
	

	@Override
	public void onActivityResume(Activity activity, AppInfo appInfo) {
		System.out.println("onActivityResume");
		Intent intent=new Intent("com.ixronex.mywebsocket.onResumeReceiver");
		context.sendBroadcast(intent);
	}

	@Override
	public void onActivityFinish(Activity activity, AppInfo appInfo) {
		
	}

	@Override
	public void onActivityPause(Activity activity, AppInfo appInfo) {
		
	}

	@Override
	public boolean supportMulti() {
		return false;
	}
	
	
}
