/*
 * Android bridge between the game and its ad, login, analytics and promotion services. The
 * constructor stores itself in mSdk and empties the promotion lists; init then needs an Activity,
 * starts guest login unless a real-name login was saved, creates gdtSdk only when an app id is
 * configured, and fetches the promotion list on a background thread. loadList hands the parsed
 * lists to the UI thread, where the start dialog and house banner appear. Ad clicks are counted
 * per type per day in SharedPreferences and capped at MAX_CLICK.
 */
package com.jallerel.mysdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.chuanshanjia.ads.CSJSdk;
import com.jallerel.ui.CommonDialog;
import com.jallerel.ui.FullExitDialog;
import com.jallerel.ui.FullStartDialog;
import com.jallerel.ui.GameAdDialog;
import com.jallerel.ui.KingExitDialog;
import com.jallerel.ui.MultiBanner;
import com.jallerel.ui.PrivacyDialog;
import com.jallerel.ui.RotateAnimation;
import com.jallerel.ui.SingleBanner;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.umeng.analytics.MobclickAgent;
import com.velvolor.GDTSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SDK {
	public static String TARGET_ACTIVITY;
	public static String PACKAGE_NAME;
	public static boolean isGDTInited = false;
	/**
	 * Set by the constructor; getInstance returns null until an SDK has been created.
	 */
	public static SDK mSdk;

	// 服务器推广列表
	public static ArrayList<AppData> fullImage, halfImageV, halfImageH, bannerImage, moreiconImage;

	// 每天每类广告最多点击次数
	static final int MAX_CLICK = 3;

	SharedPreferences sp;
	Activity mActivity;
	RelativeLayout mBannerContainer;
	GDTSdk gdtSdk;
	/**
	 * adInited makes initAd act once; myBannerShown and startShown stop the banner and start
	 * dialog being added twice; bannerClosed lasts only for this process.
	 */
	boolean adInited, myBannerShown, startShown, bannerClosed;

	public static class AppData {
		public String title, url, imgpath, icon, desc;
		public double duration;

		AppData(JSONObject o) {
			title = o.optString("title");
			url = o.optString("url");
			imgpath = o.optString("imgpath");
			icon = o.optString("icon");
			desc = o.optString("desc");
			// Missing keys become empty strings, which loadList skips when downloading; duration
			// defaults to 5.
			duration = o.optDouble("duration", 5);
		}
	}

	public SDK(Context ctx) {
		mSdk = this;
		// Util needs this context before any toast is shown.
		Util.mContext = ctx;
		PACKAGE_NAME = ctx.getPackageName();
		sp = ctx.getSharedPreferences(Config.SHARE_FILE, Context.MODE_PRIVATE);
		fullImage = new ArrayList<>();
		halfImageV = new ArrayList<>();
		halfImageH = new ArrayList<>();
		bannerImage = new ArrayList<>();
		moreiconImage = new ArrayList<>();
	}

	public static SDK getInstance() {
		return mSdk;
	}

	/**
	 * Each array needs at least five entries in this order: app, splash, banner, interstitial,
	 * reward id.
	 */
	public void setAdConfig(String[] csj, String[] gdt) {
		Config.CSJ_APP_ID = csj[0];
		Config.CSJ_SPLASH_ID = csj[1];
		Config.CSJ_BANNER_ID = csj[2];
		Config.CSJ_INTER_ID = csj[3];
		Config.CSJ_REWARD_ID = csj[4];
		Config.GDT_APP_ID = gdt[0];
		Config.GDT_SPLASH_ID = gdt[1];
		Config.GDT_BANNER_ID = gdt[2];
		Config.GDT_INTER_ID = gdt[3];
		Config.GDT_REWARD_ID = gdt[4];
	}

	public void init(Activity activity, RelativeLayout bannerContainer) {
		mActivity = activity;
		mBannerContainer = bannerContainer;
		adInited = false;
		myBannerShown = false;
		YSDKCallback callback = new YSDKCallback(activity);
		YSDKApi.setUserListener(callback);
		YSDKApi.setAntiAddictListener(callback);
		// Guest login runs only until setRealNameLogin has stored the flag.
		if (!getRealNameLogin()) {
			YSDKApi.login(ePlatform.Guest);
		}
		// An empty app id leaves gdtSdk null; the ad methods below check for that and fall back to
		// house promotions or return false.
		gdtSdk = isAdOpen() ? new GDTSdk(activity, bannerContainer) : null;
		// Network and file work run off the UI thread; results come back through runOnUiThread.
		new Thread(this::loadList).start();
	}

	public void onResume() {
		MobclickAgent.onResume(mActivity);
	}

	public void onPause() {
		MobclickAgent.onPause(mActivity);
	}

	public void initAd() {
		mActivity.runOnUiThread(() -> {
			// The check runs on the UI thread, so repeated calls from any thread load ads only
			// once.
			if (adInited) return;
			adInited = true;
			if (gdtSdk != null) {
				// An empty banner id skips the banner, which leaves the slot to showMyBanner.
				if (!Config.GDT_BANNER_ID.equals("")) gdtSdk.loadBanner(Config.GDT_BANNER_ID);
				gdtSdk.loadInterAd(Config.GDT_INTER_ID);
				gdtSdk.loadRewardAd(Config.GDT_REWARD_ID);
			}
			// Covers the list arriving before initAd; loadList covers the reverse order.
			showMyBanner();
		});
	}

	// 没有广点通banner时显示自家推广banner
	void showMyBanner() {
		// Needs ads initialised, no banner shown yet, an empty banner id and at least one entry;
		// called from both initAd and loadList, so whichever finishes second shows it.
		if (!adInited || myBannerShown || !Config.GDT_BANNER_ID.equals("") || bannerImage.size() == 0) return;
		myBannerShown = true;
		// Four or more entries use MultiBanner; one to three use a single banner that flips in.
		if (bannerImage.size() >= 4) {
			mBannerContainer.addView(new MultiBanner(mActivity).getBanner());
		} else {
			SingleBanner banner = new SingleBanner(mActivity);
			mBannerContainer.addView(banner.getBanner());
			banner.getBanner().startAnimation(new RotateAnimation(banner));
		}
	}

	public boolean isAdOpen() {
		return !Config.GDT_APP_ID.equals("");
	}

	public boolean isAdValid() {
		return isAdOpen();
	}

	public boolean showInterAd() {
		// Short-circuits: falls back to the house dialog when gdtSdk is null, today's limit is
		// reached, or showInterAD returns false.
		if (gdtSdk != null && !isClickLimit("inter") && gdtSdk.showInterAD()) return true;
		// 1 for portrait, 2 for anything else; it selects which half-image list must be non-empty.
		int orientation = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
		if ((orientation == 1 ? halfImageV : halfImageH).size() > 0) {
			mActivity.runOnUiThread(() -> new GameAdDialog(mActivity, orientation).show());
			return true;
		}
		return false;
	}

	public boolean isVideoReady() {
		return gdtSdk != null && !isClickLimit("reward") && gdtSdk.isVideoReady();
	}

	public boolean showRewardAd() {
		if (isVideoReady()) {
			gdtSdk.showRewardAd();
			return true;
		}
		Util.showYellowToast("视频还没准备好，请稍后再试");
		return false;
	}

	// 奖励回到游戏线程
	public void setVideoCallback(CSJSdk.VideoCallBack callBack) {
		if (gdtSdk != null) {
			// The callback is re-posted to the libGDX render thread so game code runs there; it
			// must be set after init, since gdtSdk is null before that.
			gdtSdk.setVideoCallBack(() -> Gdx.app.postRunnable(callBack::onVideoFinished));
		}
	}

	public void showFeedback() {
		mActivity.runOnUiThread(() -> new CommonDialog(mActivity).showFeedBack());
	}

	public void showPrivacy(int type) {
		mActivity.runOnUiThread(() -> {
			PrivacyDialog dialog = new PrivacyDialog(mActivity);
			dialog.show();
			if (type == 0) {
				dialog.showUserAgree();
			} else {
				dialog.showPrivacyAgree();
			}
		});
	}

	public void esc() {
		mActivity.runOnUiThread(() -> {
			OnExitListener listener = () -> android.os.Process.killProcess(android.os.Process.myPid());
			// The full-image exit dialog needs entries; otherwise the other dialog is used, with
			// the same kill listener.
			if (fullImage.size() > 0) {
				new FullExitDialog(mActivity, this, listener).show();
			} else {
				new KingExitDialog(mActivity, this, listener).show();
			}
		});
	}

	// 点击计数，按天保存
	String clickKey(String type) {
		// Key is type + _click_ + yyyyMMdd of the local date, so every type starts from zero each
		// day.
		return type + "_click_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	boolean isClickLimit(String type) {
		return sp.getInt(clickKey(type), 0) >= MAX_CLICK;
	}

	boolean onClick(String type) {
		// Returns true on the click that reaches the limit and every one after: counts 1 and 2
		// give false, 3 gives true.
		int count = sp.getInt(clickKey(type), 0) + 1;
		sp.edit().putInt(clickKey(type), count).apply();
		return count >= MAX_CLICK;
	}

	public boolean isBannerLimit(boolean isCsj) {
		// A closed banner stays hidden for the rest of the process even below the daily limit.
		return bannerClosed || isClickLimit("banner");
	}

	public boolean onBannerClick(boolean isCsj) {
		return onClick("banner");
	}

	public boolean onInterClick(boolean isCsj) {
		return onClick("inter");
	}

	public boolean onRewardClick(boolean isCsj) {
		return onClick("reward");
	}

	public void onBannerClose() {
		bannerClosed = true;
	}

	public void onInterShow() {
		Util.LOGI("inter show");
	}

	public void setPersonal(boolean on) {
		sp.edit().putBoolean("personal", on).apply();
	}

	public boolean getPersonal() {
		return sp.getBoolean("personal", true);
	}

	public boolean getRealNameLogin() {
		return sp.getBoolean("real_name_login", false);
	}

	public void setRealNameLogin() {
		sp.edit().putBoolean("real_name_login", true).apply();
	}

	public String getChannel() {
		try {
			// Any failure, including absent meta-data, returns an empty string.
			return Util.mContext.getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			return "";
		}
	}

	public static int random(int n) {
		// Returns 0..n-1, since Math.random is below 1; n of 0 gives 0.
		return (int) (Math.random() * n);
	}

	public static Bitmap getBitMap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static void setBannerParams(RelativeLayout.LayoutParams lp) {
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	// 后台读取推广列表并下载图片，完成后在UI线程显示
	void loadList() {
		// A server address saved in preferences overrides the default from Config.
		String addr = sp.getString(Config.SERVER_ADDR, Config.JSON_URL);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			download(new URL(addr), bytes);
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			ArrayList<ArrayList<AppData>> lists = new ArrayList<>();
			new File(Config.IMAGE_DIR).mkdirs();
			// Key order fixes the indexes used on the UI thread: 0 full, 1 halfV, 2 halfH, 3
			// banner, 4 more.
			for (String key : new String[]{"full", "halfV", "halfH", "banner", "more"}) {
				ArrayList<AppData> list = new ArrayList<>();
				JSONArray array = json.optJSONArray(key);
				// A missing key yields an empty list.
				for (int i = 0; array != null && i < array.length(); i++) {
					AppData data = new AppData(array.getJSONObject(i));
					for (String path : new String[]{data.imgpath, data.icon}) {
						if (!path.equals("")) {
							// Paths resolve against the list URL and are saved as IMAGE_PRE plus
							// the path's hashCode, so one path always maps to one file, rewritten
							// on each load.
							download(new URL(new URL(addr), path), new FileOutputStream(Config.IMAGE_PRE + path.hashCode()));
						}
					}
					list.add(data);
				}
				lists.add(list);
			}
			// Lists are swapped in only after every download succeeds; any exception leaves the
			// earlier lists in place and is only logged.
			mActivity.runOnUiThread(() -> {
				fullImage = lists.get(0);
				halfImageV = lists.get(1);
				halfImageH = lists.get(2);
				bannerImage = lists.get(3);
				moreiconImage = lists.get(4);
				// startShown limits the start dialog to one showing per SDK object even if
				// loadList runs again.
				if (fullImage.size() > 0 && !startShown) {
					startShown = true;
					new FullStartDialog(mActivity).show();
				}
				showMyBanner();
			});
		} catch (Exception e) {
			Util.LOGI("load list failed: " + e);
		}
	}

	static void download(URL url, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Try-with-resources also closes the caller's stream, and finally disconnects even on
		// failure.
		try (OutputStream o = out; InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				o.write(buf, 0, n);
			}
		} finally {
			conn.disconnect();
		}
	}
}
