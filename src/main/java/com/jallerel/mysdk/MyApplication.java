/*
 * Creates the single SDK instance when the process starts and publishes it through a static field.
 * It then passes two five-entry arrays of empty ad IDs to setAdConfig and sets the activity name
 * the SDK should use.
 */
package com.jallerel.mysdk;

import android.app.Application;

public class MyApplication extends Application {

	/**
	 * Null until onCreate runs, so anything that reads it must run after the Application is
	 * created.
	 */
	static public SDK mSdk;

	private final String GDT_APP_ID = "YOUR_GDT_APP_ID";
	private final String GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID";
	private final String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
	private final String GDT_INTER_ID = "YOUR_GDT_INTER_ID";
	private final String GDT_REWARD_ID = "";
	private final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
	private final String CSJ_SPLASH_ID = "YOUR_CSJ_SPLASH_ID";
	private final String CSJ_BANNER_ID = "YOUR_CSJ_BANNER_ID";
	private final String CSJ_INTER_ID = "YOUR_CSJ_INTER_ID";
	private final String CSJ_REWARD_ID = "YOUR_CSJ_REWARD_ID";

	@Override
	public void onCreate() {
		super.onCreate();
		mSdk = new SDK(this);

		// 广告位均以空值配置
		String[] adId = new String[]{"","","","",""};
		String[] adId2 = new String[]{"","","","",""};
		mSdk.setAdConfig(adId,adId2);
		SDK.TARGET_ACTIVITY = "com.jallerel.mysdk.MainActivity";
	}
}
