// Stand-in for the app engine's application delegate, which can't be had: the engine calls these
// on the app's and its activities' life-cycle events.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public abstract class ApplicationDelegate {

	public abstract void onApplicationCreate(Context context, AppInfo appInfo);

	public abstract void onActivityResume(Activity activity, AppInfo appInfo);

	public abstract void onActivityPause(Activity activity, AppInfo appInfo);

	public abstract void onActivityFinish(Activity activity, AppInfo appInfo);

	public abstract boolean supportMulti();
}
