package com.qq.e.ads.banner2;

// Stand-in for the GDT ad SDK's banner: an empty view; loading calls back "received" then "exposed" on the main looper.

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Answers at once with a fixed receive-then-exposure pair, unlike the real SDK, which requests
     * an ad over the network.
     */
    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            postCallback(() -> listener.onNoAD(new AdError(4001, "empty position id")));
            return;
        }
        postCallback(listener::onADReceive);
        postCallback(listener::onADExposure);
    }

    public void destroy() {
        destroyed = true;
    }

    private void postCallback(Runnable r) {
        handler.post(() -> {
            if (!destroyed) {
                r.run();
            }
        });
    }
}
