/*
 * Counts and relays app-install prompt broadcasts between packages that share this receiver. An
 * incoming broadcast needs both a source and a target package, and is dropped if this app sent it
 * or has already recorded the target. If the target is this app, an "apk_installed" analytics
 * event is logged once per install. Otherwise a "prompt_apk" event is logged, the target is marked
 * in preferences and the broadcast is re-sent with this app as the source.
 */
package com.jallerel.mysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

public class AppinstalledReceiver extends BroadcastReceiver {
	SharedPreferences sharedPreferences;
	String packageName="";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences.Editor edit;
		sharedPreferences = context.getSharedPreferences(Config.SHARE_FILE,
				Context.MODE_PRIVATE);
		edit = sharedPreferences.edit();
		packageName = context.getPackageName();
		String fromPkg = intent.getStringExtra(Config.KEY_FROM_PKG);
		String targetPkg = intent.getStringExtra(Config.KEY_TARGET_PKG);
		String targetAppName = intent.getStringExtra(Config.KEY_TARGET_APPNAME);
		// Either missing extra ends handling, so a malformed broadcast changes nothing in
		// preferences.
		if(fromPkg == null || targetPkg == null)
			return;
		// 广播是By自身发出的消息，不是From自身，已接收时就不处理
		if (!packageName.equals(fromPkg) && !sharedPreferences.getBoolean(targetPkg, false)) {
			if (targetPkg.equals(packageName)) {
				if(sharedPreferences.getBoolean(Config.KEY_RECEIVE_NOTIRY, false))
					return;
				// The flag is committed before the event is sent, so a repeat broadcast returns
				// above and is not counted twice.
				edit.putBoolean(Config.KEY_RECEIVE_NOTIRY, true);
				edit.commit();
				MobclickAgent.onEvent(context, "apk_installed", context.getResources().getString(R.string.app_name));
			} else {
				MobclickAgent.onEvent(context, "prompt_apk", targetAppName);
				edit.putBoolean(targetPkg, true);
				edit.commit();
				// The re-sent broadcast names this package as the source, so when it comes back to
				// this receiver the source check drops it. It carries no app-name extra.
				Intent bc=new Intent(Config.RECEIVER_ACTION); //发出广播
				bc.putExtra(Config.KEY_FROM_PKG, packageName);
				bc.putExtra(Config.KEY_TARGET_PKG, targetPkg);
				context.sendBroadcast(bc);
			}
		}
	}
}
