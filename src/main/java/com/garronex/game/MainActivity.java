/*
 * Hosts the libGDX game in an Android activity and answers the game's platform requests through
 * IActivityRequestHandler. onCreate puts a full-screen overlay layout on top of the game view and
 * hands that overlay to the SDK as the ad container; banner visibility is then toggled by messages
 * to mHandler. Level events are logged to analytics, and static counters decide when to try an
 * interstitial ad. Rewarded video unlocks take two steps: initAd installs a callback, and
 * playVideoAd stores the screen and image id that the callback later reads. getFontPixmap draws
 * text with Android's Paint to build the game's font bitmaps.
 */
package com.garronex.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.theflash.IActivityRequestHandler;
import com.pellalia.paint.MyGame;
import com.pellalia.paint.SelectScreen;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import var3d.net.center.freefont.FreePaint;

public class MainActivity extends AndroidApplication implements
		IActivityRequestHandler {

	/**
	 * Thresholds used by gamePause: with COUNT_2 = 1 every second pause or failure tries an
	 * interstitial, and with COUNT_3 = 0 every pass tries one.
	 */
	public final int COUNT_2 = 1;
	public final int COUNT_3 = 0;
	final int RATE = 0;
	final int SHOW_AD = 1;
	final int HIDE_AD = 2;
	final int SHARE = 3;
	/**
	 * Static, so the counts persist across activity instances for the life of the process.
	 */
	static int pause_count = 0;
	static int pass_count = 0;
	static int fail_count = 0;
	RelativeLayout layout;
	/**
	 * Built while the activity is constructed on the main thread, so views can be changed here
	 * even when showBanner or hideBanner are called from the game's render thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RATE:
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.sevenstar.carspa"));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
				break;
			case SHOW_AD:
				layout.setVisibility(View.VISIBLE);
				break;
			case HIDE_AD:
				layout.setVisibility(View.GONE);
				break;
			case SHARE:
				break;
			default:
				break;
			}

		}
	};
	SelectScreen selectScreen;

	SDK sdk;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// This local variable shadows the field: it is the root that holds the game view, while
		// the field becomes the overlay added after it, so the overlay draws on top.
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		layout.addView(initializeForView(new MyGame(this)));
		this.layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// MATCH_PARENT in both directions makes the overlay cover the whole game view.
		layout.addView(this.layout, params);

		sdk = SDK.getInstance();
		// The SDK receives the overlay, and showBanner and hideBanner show or hide this same
		// layout.
		sdk.init(this, this.layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause();
	}

	@Override
	public String getCommentKey() {
		return "";
	}

	@Override
	public boolean isCommentOpen() {
		return false;
	}

	@Override
	public void rate() {

	}

	@Override
	public void share() {

	}

	@Override
	public void setSysClipboardText(String text) {

	}

	@Override
	public void gamePause(int status, String leve) {
		// Status 1 is a pause, 2 a passed level and 4 a failed level; each is logged with the
		// level string, and then its counter decides whether to try an interstitial.
		switch (status) {
		case 1:
			MobclickAgent.onEvent(MainActivity.this, "pause", "" + leve);
			// Trace with COUNT_2 = 1: the first pause raises the count from 0 to 1, and the second
			// finds 1 >= 1 and tries an ad; the count resets only when the ad is shown, so a
			// failed attempt is retried on the next pause.
			if (pause_count >= COUNT_2) {
				if (showFullAd()) {
					pause_count = 0;
				}
			} else {
				pause_count++;
			}

			break;
		case 2:
			MobclickAgent.onEvent(MainActivity.this, "pass_level", "" + leve);

			// Because COUNT_3 is 0 this test is always true, so every pass tries an ad and
			// pass_count stays 0.
			if (pass_count >= COUNT_3) {
				if (showFullAd()) {
					pass_count = 0;
				}
			} else {
				pass_count++;
			}
			break;
		case 4:
			MobclickAgent.onEvent(MainActivity.this, "fail_level", "" + leve);

			if (fail_count >= COUNT_2) {
				if (showFullAd()) {
					fail_count = 0;
				}
			} else {
				fail_count++;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * gamePause resets a counter only when this returns true.
	 */
	private boolean showFullAd() {
		return sdk.showInterAd();
	}

	@Override
	public void purchase(String id, Actor actor) {

	}

	@Override
	public void unlock(String itemId) {

	}

	@Override
	public boolean isChinese() {
		return true;
	}

	@Override
	public boolean splashFinished() {
		return true;
	}

	@Override
	public boolean showMode() {
		return false;
	}

	@Override
	public boolean isChildMode() {
		return false;
	}

	@Override
	public void setChildMode(boolean b) {
	}

	@Override
	public boolean isAdOpen() {
		return sdk.isAdOpen();
	}
	@Override
	public void initAd() {
		sdk.initAd();
		// The callback reads imageId and selectScreen at the moment the reward is earned, so it
		// uses whatever the latest playVideoAd call stored.
		sdk.setVideoCallback(()->{

			// Only the toast is posted to the UI thread; the analytics event and the screen update
			// run on the thread the SDK calls back on.
			runOnUiThread(()->Util.showGreenToast("恭喜, 成功解锁改图片!"));
			MobclickAgent.onEvent(MainActivity.this, "unlock", ""+imageId);
			// selectScreen stays null until playVideoAd has run, so a reward before then only
			// shows the toast and logs the event.
			if (selectScreen!=null){
				selectScreen.onImageUnlocked(imageId);
			}
		});
	}

	int imageId;

	@Override
	public boolean playVideoAd(SelectScreen s, final int id) {
		// Stored for the callback that initAd installs; initAd must have run for the reward to
		// reach the screen.
		this.selectScreen=s;
		this.imageId = id;
		return sdk.showRewardAd();
	}

	@Override
	public boolean isVideoAvaiable() {
		return sdk.isVideoReady();
	}

	@Override
	public void showPrivacy(int t) {
		// A negative t opens feedback instead of the privacy page; zero and positive values go on
		// to showPrivacy.
		if(t<0){
			sdk.showFeedback();
		} else {
			sdk.showPrivacy(t);
		}
	}

	@Override
	public void showLeadBoard(int id) {
	}

	@Override
	public void submitScore(int i, String id) {
	}

	@Override
	public boolean isShopVideoAvaiable() {
		return false;
	}

	@Override
	public void showBanner() {
		// The banner is shown only when ads are on, but a hide request is always sent.
		if (isAdOpen()) {
			mHandler.sendEmptyMessage(SHOW_AD);
		}
	}

	@Override
	public void hideBanner() {
		mHandler.sendEmptyMessage(HIDE_AD);
	}
	@Override
	public void gameTime(String s1, int s2) {
		MobclickAgent.onEvent(MainActivity.this,s1,""+s2);
	}
	@Override
	public void commentNow() {

	}

	@Override
	public void commentLater() {
	}

	@Override
	public void esc() {
		sdk.esc();
	}

	private HashMap<String, Typeface> fontFaces = new HashMap<>();

	@Override
	public Pixmap getFontPixmap(String text, FreePaint var3dPaint) {
		// Renders the text into an Android bitmap and then hands it to libGDX as PNG bytes,
		// because Pixmap decodes PNG data.
		Paint paint = new Paint();
		Typeface typeface;
		if(!var3dPaint.getTTFName().equals("")){
			// Appends .ttf when the name lacks it, so a name of font loads font.ttf from assets;
			// an empty name keeps the default typeface.
			typeface = Typeface.createFromAsset(getAssets(),var3dPaint.getTTFName()+(!var3dPaint.getTTFName().endsWith(".ttf")?".ttf":""));
			fontFaces.put(var3dPaint.getTTFName(),typeface);
			paint.setTypeface(typeface);
		}

		paint.setAntiAlias(true);
		paint.setTextSize(var3dPaint.getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The bitmap is as wide as the measured text and as tall as descent minus ascent; for
		// example, an ascent of -20 and a descent of 5 give a height of 25.
		int w = (int)(paint.measureText(text));
		int h = (int)(fm.descent - fm.ascent);
		// Empty text measures 0 wide, and Android cannot create a zero-width bitmap, so a square
		// the size of the text is used instead.
		if(w==0) {w = h = var3dPaint.getTextSize();}
		Bitmap textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(textBitmap);
		// With a stroke colour, a thick fake-bold outline is drawn first and the fill is drawn
		// over it below, which leaves a border around the glyphs; the underline, strike-through
		// and bold settings apply only when there is no stroke.
		if( var3dPaint.getStrokeColor() != null) {
			paint.setColor(getColor(var3dPaint.getStrokeColor()));
			paint.setStrokeWidth(var3dPaint.getStrokeWidth());
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(true);
			// A y of -ascent places the baseline so the tallest glyphs start at the top edge; with
			// an ascent of -20 the baseline sits at 20.
			canvas.drawText(text, 0, -fm.ascent, paint);
			paint.setFakeBoldText(false);
		} else {
			paint.setUnderlineText(var3dPaint.getUnderlineText());
			paint.setStrikeThruText(var3dPaint.getStrikeThruText());
			paint.setFakeBoldText(var3dPaint.getFakeBoldText());
		}
		// A stroke width of 0 draws a hairline, so the fill pass does not thicken the glyphs
		// again.
		paint.setStrokeWidth(0);
		paint.setColor(getColor(var3dPaint.getColor()));
		canvas.drawText(text, 0, -fm.ascent, paint);

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value is ignored and the pixels and alpha survive the
		// round trip.
		textBitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
		byte[] array = bs.toByteArray();
		return new Pixmap(array, 0, array.length);
	}
	private int getColor(Color c) {
		// Packs libGDX's 0..1 float channels into Android's ARGB int, so opaque red (1,0,0,1)
		// gives 0xFFFF0000. Each channel is truncated, so 0.5 becomes 127.
		return ((int) (c.a * 255f) << 24)
				| ((int) (c.r * 255f) << 16)
				| ((int) (c.g * 255f) << 8)
				| ((int) (c.b * 255f));
	}

	@Override
	public void onBackPressed() {
	}
}
