package com.tencent.ysdk.api;

// Stand-in for Tencent YSDK's API: a plain sign-in service; a login always succeeds and is remembered until logout().

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static final int FLAG_NOT_LOGGED_IN = 3100; // the SDK's "no valid login record"
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static ePlatform loginPlatform; // null = logged out

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    /**
     * Succeeds at once with no sign-in screen or server check, unlike the real YSDK, whose login
     * goes through the platform's authorization.
     */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        loginPlatform = platform;
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userListener != null) {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static int getLoginRecord(UserLoginRet ret) {
        ret.platform = loginPlatform;
        ret.flag = loginPlatform != null ? 0 : FLAG_NOT_LOGGED_IN;
        ret.ret = loginPlatform != null ? 0 : 1;
        return ret.flag;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        loginPlatform = null;
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    /**
     * Only logs; the real YSDK reports the executed instruction to its server.
     */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute " + ret.ruleFamily + " type=" + ret.type + " at " + time);
    }
}
