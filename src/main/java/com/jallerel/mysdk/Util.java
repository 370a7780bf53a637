/*
 * Android helpers for the SDK: a shared Context for toasts, toasts requestable from any thread,
 * opening a URL, and logging under one tag. Both colored variants show the same plain toast.
 */
package com.jallerel.mysdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class Util {
	/**
	 * Set by the SDK constructor; toasts need it first.
	 */
	public static Context mContext;

	public static void showGreenToast(String msg) {
		showToast(msg);
	}

	public static void showYellowToast(String msg) {
		showToast(msg);
	}

	// 任意线程都可调用，在主线程显示
	static void showToast(final String msg) {
		Runnable r = () -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		// On the main thread the toast shows at once; elsewhere it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void invokeURL(Context c, String url) {
		try {
			c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LOGI("no activity for " + url);
		}
	}

	public static void LOGI(String msg) {
		Log.i("mysdk", msg);
	}
}
