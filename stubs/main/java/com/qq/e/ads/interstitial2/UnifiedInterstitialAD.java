package com.qq.e.ads.interstitial2;

// Stand-in for the GDT ad SDK's interstitial: loading calls back "received, cached", showing "opened, exposed, closed",
// all on the main looper.

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean valid;
    private boolean closed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Requests nothing: any non-empty position id gets a ready ad, unlike the real SDK, which
     * fetches one from its servers.
     */
    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            post(() -> listener.onNoAD(new AdError(4001, "empty position id")));
            return;
        }
        post(() -> {
            valid = true;
            listener.onADReceive();
        });
        post(listener::onVideoCached);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        if (!valid) {
            return;
        }
        post(() -> {
            valid = false;
            listener.onADOpened();
        });
        post(listener::onADExposure);
        post(listener::onADClosed);
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public boolean isValid() {
        return valid;
    }

    public int getAdPatternType() {
        return 2; // video
    }

    // the stand-in has no video, so the video settings are not kept
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void close() {
        closed = true;
    }

    public void destroy() {
        closed = true;
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (!closed) {
                r.run();
            }
        });
    }
}
