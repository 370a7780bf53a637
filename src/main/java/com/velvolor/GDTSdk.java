/*
 * Wraps the GDT ad SDK for one activity, loading and showing banner, interstitial, full-screen and
 * rewarded video ads. The constructor initializes the GDT SDK once per process through the shared
 * SDK.isGDTInited flag and sizes the banner from display density. Each load method builds a fresh
 * ad object and stores it in a field. Listener callbacks then set boolean readiness flags that the
 * show and query methods read later. Interstitial and full-screen ads share the single iad field,
 * so loading one replaces the other. Click callbacks are forwarded to SDK, whose result decides
 * whether an ad is logged as blocked.
 */
package com.velvolor;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.chuanshanjia.ads.CSJSdk;
import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the rewarded video listener, so the rewarded callbacks below update this object's
 * flags directly.
 */
public class GDTSdk implements RewardVideoADListener {
    Activity mContext;
    String rewardId;
    RewardVideoAD rewardVideoAD;
    /**
     * Receives onVideoFinished when a rewarded video grants its reward; while null, the reward is
     * only logged.
     */
    CSJSdk.VideoCallBack videoCallBack;
    String interId;
    /**
     * Shared by loadInterAd, loadFullAd and showInterAd, and each of them replaces whatever
     * instance is held here.
     */
    UnifiedInterstitialAD iad;
    String bannerId;
    /**
     * Read by loadBanner to choose top or bottom alignment; changeBannerPosition updates it and
     * rebuilds the banner.
     */
    public boolean bannerAtBottom = true;
    UnifiedBannerView mBannerView;
    RelativeLayout mBannerContainer;
    /**
     * Set when an interstitial or full-screen ad is received and cleared when it closes;
     * isInterVideoAdReady follows the same cycle for cached video.
     */
    boolean isInterAdReady = false;
    boolean isInterVideoAdReady = false;
    /**
     * Set by onADLoad and checked by showRewardAd; loadRewardAd resets it together with
     * videoCached.
     */
    boolean videoAdLoaded = false;
    boolean videoAdClick = false; //当前才出的广点通广告是否被点击过了
    /**
     * Set by onVideoCached and reported by isVideoReady, so it is false from each new load until
     * the video is cached.
     */
    boolean videoCached = false;
    /**
     * Set by onNoAD or onRenderFail of an interstitial listener, cleared when an interstitial or
     * full-screen ad is received or its video cached.
     */
    boolean loadInterError = false;
    boolean isHorizon = true;
    boolean isBannerHorizontal = false;
    int bannerHeight;
    /**
     * Gates all logging done through showMsg.
     */
    boolean DEBUG = true;

    public GDTSdk(Activity context, RelativeLayout container) {
        mContext = context;
        mBannerContainer = container;
        // The process-wide flag in SDK makes later instances skip init.
        if (!SDK.isGDTInited) {
            GDTAdSdk.init(mContext, Config.GDT_APP_ID);
            SDK.isGDTInited = true;
        }

        //build banner
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point p = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(p);
        // Wider than tall counts as horizontal, e.g. a 1920x1080 size gives true.
        isBannerHorizontal = p.x > p.y;
        // Converts 50 dp to pixels, e.g. density 3.0 gives 150.
        bannerHeight = (int) (dm.density * 50);//屏幕密度
    }

    public void loadBanner(String id) {
        bannerId = id;
        showMsg("load banner");
        mBannerView = new UnifiedBannerView(mContext, bannerId, new BannerADListener());
        // Keeps a 6.4:1 width-to-height ratio, so a 150 px banner is 960 px wide.
        int w = (int) (6.4f * bannerHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, bannerHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (bannerAtBottom) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);

        // The view is attached and loaded only when SDK allows ads and the banner limit is not
        // reached; otherwise it is created but never requested.
        if (SDK.getInstance().isAdValid() && !SDK.getInstance().isBannerLimit(false)) {
            mBannerContainer.addView(mBannerView, lp);
            mBannerView.loadAD();
        }
    }

    public void changeBannerPosition(boolean bottom){
        // Posted to the UI thread because it removes and adds views; with no banner yet, only the
        // flag changes and takes effect at the next loadBanner.
        mContext.runOnUiThread(()->{
            bannerAtBottom = bottom;
            if (mBannerView != null) {
                doBannerDestroy();
                loadBanner(bannerId);
            }
        });
    }

    /**
     * Loads a one-off interstitial on the given activity and shows it on receipt, destroying any
     * ad held in iad first, including one preloaded by loadInterAd or loadFullAd.
     */
    public void showInterAd(Activity ac, String id) {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        if (iad == null) {
            iad = new UnifiedInterstitialAD(ac, id, new InterstitialADListener() {
                @Override
                public void onADReceive() {
                    super.onADReceive();
                    // Showing right on receipt means no readiness flag is needed for this path.
                    iad.show();
                }

                @Override
                public void onADClosed() {
                    super.onADClosed();
                    // After close the instance is destroyed and iad cleared, so showInterAD and
                    // showFullAD return false until another load.
                    if (iad != null) {
                        iad.close();
                        iad.destroy();
                        iad = null;
                    }
                }
            });
        }
        iad.loadAD();

    }

    /**
     * Preloads an interstitial for a later showInterAD; each close requests the next ad on the
     * same instance.
     */
    public void loadInterAd(String id) {
        interId = id;
        showMsg("load interAd");
        iad = new UnifiedInterstitialAD(mContext, interId, new InterstitialADListener() {

            @Override
            public void onADReceive() {
                showMsg("inter Ad Receive");
                loadInterError = false;
                isInterAdReady = true;
                super.onADReceive();
            }

            @Override
            public void onVideoCached() {
                showMsg("inter Video Ad Receive");
                loadInterError = false;
                isInterVideoAdReady = true;
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                // Options are reapplied before every reload so the reused instance keeps the 15 to
                // 30 second video limits.
                setVideoOption(iad);
                iad.loadAD();
                isInterAdReady = false;
                isInterVideoAdReady = false;
            }
        });
        setVideoOption(iad);
        iad.loadAD();
    }

    /**
     * Mirrors loadInterAd with the full-screen load call, and pairs with showFullAD.
     */
    public void loadFullAd(String id) {
        interId = id;
        showMsg("load fullAd");
        iad = new UnifiedInterstitialAD(mContext, interId, new InterstitialADListener() {

            @Override
            public void onADReceive() {
                loadInterError = false;
                isInterAdReady = true;
                showMsg("full Ad Receive");
                super.onADReceive();
            }

            @Override
            public void onVideoCached() {
                showMsg("full Video Ad Receive");
                loadInterError = false;
                isInterVideoAdReady = true;
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                setVideoOption(iad);
                iad.loadFullScreenAD();
                isInterAdReady = false;
                isInterVideoAdReady = false;
            }
        });
        setVideoOption(iad);
        iad.loadFullScreenAD();
    }

    public void loadRewardAd(String id) {
        rewardId = id;
        loadRewardAd();
    }

    /**
     * Builds a new RewardVideoAD for every load and resets both flags, so isVideoReady and
     * showRewardAd report not ready until callbacks fire again.
     */
    void loadRewardAd() {
        rewardVideoAD = new RewardVideoAD(mContext, rewardId, this);
        videoAdLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    public boolean isVideoReady() {
        return videoCached;
    }

    /**
     * Shows only after onADLoad when the ad is unshown and still valid; an expired or already
     * shown ad is reloaded on the same object and a message is logged instead.
     */
    public void showRewardAd() {
        mContext.runOnUiThread(() -> {

            if (videoAdLoaded && rewardVideoAD != null) {
                if (!rewardVideoAD.hasShown()) {
                    if (rewardVideoAD.isValid()) {
                        rewardVideoAD.showAD();
                    } else {
                        rewardVideoAD.loadAD();
                        showMsg("激励视频广告已过期，请再次请求广告后进行广告展示！");
                    }
                } else {
                    rewardVideoAD.loadAD();
                    showMsg("此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
            } else {
                showMsg("成功加载广告后再进行广告展示！");
            }
        });

    }

    /**
     * The return value is computed at once on the calling thread while show runs later on the UI
     * thread, so it reflects whether a valid ad existed at call time.
     */
    public boolean showInterAD() {
        mContext.runOnUiThread(() -> {
            if (iad != null && iad.isValid()) {
                showMsg("type:" + iad.getAdPatternType());
                iad.show();
            }
        });
        return iad != null && iad.isValid();
    }

    public boolean showFullAD() {
        mContext.runOnUiThread(() -> {
            if (iad != null && iad.isValid()) {
                showMsg("type:" + iad.getAdPatternType());
                iad.showFullScreenAD(mContext);
            }
        });
        return iad != null && iad.isValid();
    }

    /**
     * Applied before every interstitial and full-screen load, including the reloads after close.
     */
    private void setVideoOption(UnifiedInterstitialAD interstitialAD) {
        VideoOption.Builder builder = new VideoOption.Builder()
                .setAutoPlayMuted(true) // 是否自动播放时静音
                .setAutoPlayPolicy(1)//设置自动播放视频的策略
                .setDetailPageMuted(false);
        interstitialAD.setVideoOption(builder.build());
        interstitialAD.setMinVideoDuration(15);//设置视频最小时长，单位：秒
        interstitialAD.setMaxVideoDuration(30);//设置视频最大时长
    }


    @Override
    public void onADLoad() {
        videoAdLoaded = true;
        showMsg("load ad success !");
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        showMsg("onVideoCached");
    }

    @Override
    public void onADShow() {
        // Reset on each show so only the first click of a rewarded display reaches SDK.
        videoAdClick = false;
        showMsg("onVideoADShow");
    }

    @Override
    public void onADExpose() {
        showMsg("onVideoADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        showMsg("onReward");
        if (videoCallBack != null) {
            // The reward is delivered here at onReward, not at onVideoComplete.
            videoCallBack.onVideoFinished();
        }
    }

    @Override
    public void onADClick() {
        showMsg("onADClick");
        if (!videoAdClick) {
            videoAdClick = true;
            // A true result from SDK only logs that the ad is blocked; nothing else changes here.
            if (SDK.getInstance().onRewardClick(false))
                showMsg("gdt rewardAd 已阻断");
        }
    }

    @Override
    public void onVideoComplete() {
        showMsg("onVideoComplete");
    }

    @Override
    public void onADClose() {
        showMsg("onADClose");
        // Closing preloads the next rewarded ad, so isVideoReady stays false until it is cached
        // again.
        loadRewardAd();
    }

    @Override
    public void onError(AdError adError) {
        // Errors are only logged; flags stay false and no retry is made.
        showMsg(String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    public void setVideoCallBack(CSJSdk.VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    private void showMsg(String msg) {
        if (DEBUG) {
            Util.LOGI(msg);
        }
    }

    /**
     * Removes every child of the container, not just the banner; the null checks let it run when
     * no banner was loaded.
     */
    public void doBannerDestroy() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    /**
     * hasClicked resets on each exposure, so only the first click per exposure is passed to SDK.
     */
    class BannerADListener implements UnifiedBannerADListener {
        boolean hasClicked = false;

        @Override
        public void onNoAD(AdError adError) {
            showMsg(String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                    adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADReceive() {
            showMsg("onBanerReceive");
        }

        @Override
        public void onADExposure() {
            hasClicked = false;
            showMsg("onBanerExposure");
        }

        @Override
        public void onADClosed() {
            // The container is emptied but mBannerView stays set, so changeBannerPosition would
            // still rebuild the banner.
            SDK.getInstance().onBannerClose();
            showMsg("onBanerClosed");
            if (mBannerContainer != null) {
                mBannerContainer.removeAllViews();
            }
        }

        @Override
        public void onADClicked() {
            showMsg("onBanerClicked");
            if (!hasClicked) {
                hasClicked = true;
                // When SDK reports the click as blocked, the banner is removed from the container.
                if (SDK.getInstance().onBannerClick(false)) {
                    showMsg("csj Banner 广告被阻断");
                    if (mBannerContainer != null) {
                        mBannerContainer.removeAllViews();
                    }
                }
            }
        }

        @Override
        public void onADLeftApplication() {
            showMsg("onBanerLeftApplication");
        }
    }

    /**
     * Base interstitial listener; the subclasses in the load methods call super for logging and
     * add readiness handling.
     */
    class InterstitialADListener implements UnifiedInterstitialADListener {
        boolean hasClicked = false;

        @Override
        public void onADReceive() {
            showMsg("广告加载成功 ！ ");
        }

        @Override
        public void onNoAD(AdError adError) {
            String msg = String.format(Locale.getDefault(), "inter onNoAD, error code: %d, error msg: %s",
                    adError.getErrorCode(), adError.getErrorMsg());
            showMsg(msg);
            // Marks failure for whichever interstitial or full-screen load uses this listener.
            loadInterError = true;
        }

        @Override
        public void onADOpened() {
            // Lets SDK count each interstitial display.
            SDK.getInstance().onInterShow();
            showMsg("onInterADOpened");
        }

        @Override
        public void onADExposure() {
            hasClicked = false;
            showMsg("onInterADExposure");
        }

        @Override
        public void onADClicked() {
            showMsg("onInterADClicked");
            if (!hasClicked) {
                hasClicked = true;
                if (SDK.getInstance().onInterClick(false)) {
                    showMsg("gdt interAd 已阻断");
                }
            }
        }

        @Override
        public void onADLeftApplication() {
            showMsg("onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            showMsg("onInterADClosed");
        }

        @Override
        public void onRenderSuccess() {
            showMsg("onRenderSuccess");
        }

        @Override
        public void onRenderFail() {
            loadInterError = true;
            showMsg("onRenderFail");
        }

        /**
         * Left empty here; loadInterAd and loadFullAd override it to set isInterVideoAdReady.
         */
        @Override
        public void onVideoCached() {

        }
    }

}
