package com.tencent.ysdk.module.antiaddiction.listener;

// Stand-in for Tencent YSDK's real-name registration window listener.

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
