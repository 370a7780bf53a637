package com.tencent.ysdk.module.user;

// Stand-in for Tencent YSDK's wake-up result.

import com.tencent.ysdk.framework.common.ePlatform;

public class WakeupRet {
    public int flag;
    public String msg;
    public ePlatform platform;
}
