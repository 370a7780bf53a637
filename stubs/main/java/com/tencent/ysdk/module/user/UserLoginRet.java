package com.tencent.ysdk.module.user;

// Stand-in for Tencent YSDK's login result.

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    public int flag;
    public int ret;
    public ePlatform platform;
    public int loginType; // 0 = normal login (2 would be the SDK's timed re-login)

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", ret=" + ret + ", platform=" + platform + ", loginType=" + loginType + "}";
    }
}
