package com.qq.e.ads.rewardvideo;

// Stand-in for the GDT ad SDK's reward video: loading calls back "loaded, cached", showing
// "shown, exposed, reward, complete, closed", all on the main looper.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean valid;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            handler.post(() -> listener.onError(new AdError(4001, "empty position id")));
            return;
        }
        handler.post(() -> {
            valid = true;
            shown = false;
            listener.onADLoad();
        });
        handler.post(listener::onVideoCached);
    }

    /**
     * Plays no video, so the reward and close callbacks follow at once, unlike the real SDK, where
     * they wait on the user.
     */
    public void showAD() {
        if (!valid || shown) {
            return;
        }
        shown = true;
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        handler.post(listener::onADShow);
        handler.post(listener::onADExpose);
        handler.post(() -> listener.onReward(reward));
        handler.post(listener::onVideoComplete);
        handler.post(listener::onADClose);
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return valid;
    }
}
