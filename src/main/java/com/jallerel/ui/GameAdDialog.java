/*
 * Shows a half-screen image ad as a dialog. onCreate picks a random entry from the portrait or
 * landscape list held by SDK, loads its cached bitmap, logs a show event and wires the image to
 * open the entry's URL. The container flips in via GameAdInAnimation. Closing by the close button
 * or the back key runs GameAdOutAnimation, and the dialog is dismissed and its bitmap recycled
 * only when that animation ends.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

public class GameAdDialog extends Dialog {
	/**
	 * Container view that both the in and out animations run on.
	 */
	private View mGameAd;
	private Context mContext;
	private int mOrientation;
	/**
	 * Bitmap shown in adimg, kept so closeDialog can recycle it after dismissal.
	 */
	private Bitmap bitmap;
	ImageView adimg;
	/**
	 * url and apkTitle stay empty unless the orientation is 1 or 2. Empty values suppress the show
	 * event and make clicks do nothing.
	 */
	String url = "";
	String apkTitle = "";
	public GameAdDialog(final Context context, final int orientation) {
		super(context, R.style.dialog_splash);
		this.mContext = context;
		this.mOrientation = orientation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_ad);
		mGameAd = findViewById(R.id.gamead);
		adimg = (ImageView) findViewById(R.id.adimg);
		// 1 = portrait, 2 = landscape
		switch(mOrientation){
		case 1:
			int i = SDK.random(SDK.halfImageV.size());
			// The bitmap key is the image prefix followed by the decimal hashCode of the entry's
			// image path.
			bitmap = SDK.getBitMap(Config.IMAGE_PRE + SDK.halfImageV.get(i).imgpath.hashCode());
			adimg.setImageBitmap(bitmap);
			url = SDK.halfImageV.get(i).url;
			apkTitle = SDK.halfImageV.get(i).title;
			break;
		case 2:
			int j = SDK.random(SDK.halfImageH.size());
			bitmap = SDK.getBitMap(Config.IMAGE_PRE + SDK.halfImageH.get(j).imgpath.hashCode());
			adimg.setImageBitmap(bitmap);
			url = SDK.halfImageH.get(j).url;
			apkTitle = SDK.halfImageH.get(j).title;
			break;
		}
		if (!apkTitle.equals("")) {
			MobclickAgent.onEvent(mContext, "show_half_banner", apkTitle);
		}
		adimg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!url.equals("")) {
					MobclickAgent.onEvent(mContext, "click_half_banner", apkTitle);
					Util.invokeURL(mContext, url);
				}
			}
		});
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		GameAdInAnimation rotate = new GameAdInAnimation();
		mGameAd.startAnimation(rotate);
		
	}
	@Override
	public void onBackPressed() {
		// The back key goes through the exit animation instead of dismissing at once.
		closeDialog();
	}
	public void closeDialog() {
		
		GameAdOutAnimation rotate1 = new GameAdOutAnimation();
		rotate1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
				// The bitmap is detached before recycling so the ImageView never draws a recycled
				// bitmap.
				adimg.setImageBitmap(null);
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
			}
		});
		
		mGameAd.startAnimation(rotate1);
	}
}
