/*
 * Shows a privacy agreement dialog on first launch and stores the agreement in the SDK's
 * preferences file. Once agreed, every later launch skips the dialog, opens the SDK's target
 * activity and closes the splash.
 */
package com.velvolor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.SDK;
import com.jallerel.ui.CommonDialog;

public class SplashActivity extends Activity {
    // 0 = nb, 1 = kw, 2 = ql (隐私页面前缀)
    public static int SPLASH_TYPE = 0;
    static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(Config.SHARE_FILE, MODE_PRIVATE);
        // The flag defaults to false, so a fresh install or cleared data shows the dialog again.
        if (sp.getBoolean(KEY_PRIVACY_AGREED, false)) {
            startGame();
            return;
        }
        // 首次启动：同意隐私协议后进入游戏
        new CommonDialog(this).setPrivacyDialog().setConfirmClick(v -> {
            sp.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
            startGame();
        });
    }

    void startGame() {
        startActivity(new Intent().setClassName(this, SDK.TARGET_ACTIVITY));
        // finish() takes the splash off the back stack, so pressing back in the game does not
        // return here.
        finish();
    }
}
