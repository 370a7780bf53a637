/*
 * Builds the ad SDK once when the app process starts, before any activity, and keeps it in a
 * static field. It passes in two id arrays and names the activity class the SDK should target.
 */
package com.garronex.game;

import androidx.multidex.MultiDexApplication;

import com.jallerel.mysdk.SDK;

public class MyApplication extends MultiDexApplication {
    private final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    private final String GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID";
    private final String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
    private final String GDT_INTER_ID = "YOUR_GDT_INTER_ID";
    private final String GDT_REWARD_ID = "YOUR_GDT_REWARD_ID";

    private final String CSJ_APP_ID = "";
    private final String CSJ_SPLASH_ID = "";
    private final String CSJ_BANNER_ID = "";
    private final String CSJ_INTER_ID = "";
    private final String CSJ_REWARD_ID = "";

    public static SDK mSdk;

    @Override
    public void onCreate() {
        super.onCreate();

        mSdk = new SDK(this);
        // Each array holds, in this order, the app, splash, banner, interstitial and reward ids;
        // the CSJ set comes first and the GDT set second.
        mSdk.setAdConfig(
                new String[]{CSJ_APP_ID, CSJ_SPLASH_ID, CSJ_BANNER_ID, CSJ_INTER_ID,CSJ_REWARD_ID},
                new String[]{GDT_APP_ID, GDT_SPLASH_ID, GDT_BANNER_ID, GDT_INTER_ID,GDT_REWARD_ID}
        );
        // Names MainActivity by its full class name, so renaming or moving that class means
        // updating this string.
        SDK.TARGET_ACTIVITY = "com.garronex.game.MainActivity";
    }
}
