package com.qq.e.comm.managers;

// Stand-in for the GDT (优量汇) ad SDK's entry point: init only logs the app id.

import android.content.Context;
import android.util.Log;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init " + appId);
    }
}
