package com.tencent.ysdk.module.antiaddiction.listener;

// Stand-in for Tencent YSDK's anti-addiction listener.

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
