/*
 * Holds only the reward-video callback interface that SDK.setVideoCallback accepts.
 */
package com.chuanshanjia.ads;

// 穿山甲广告封装：本构建不含穿山甲，只保留视频奖励回调接口
public class CSJSdk {
    public interface VideoCallBack {
        void onVideoFinished();
    }
}
