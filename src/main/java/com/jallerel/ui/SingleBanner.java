/*
 * Builds a single-entry banner. One random entry from SDK.bannerImage supplies the icon, title and
 * description, and a show event is logged with its title. Tapping anywhere on the banner logs a
 * click and opens the entry's URL if one is set. Callers place the view returned by getBanner.
 */
package com.jallerel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

public class SingleBanner implements RotateAnimation.InterpolatedTimeListener{
	
	private View mMyBanner;
	private Context mContext;
    private int mHeight;
	
	public SingleBanner(Context context) {
		mContext = context;
        mMyBanner  = LayoutInflater.from(context).inflate(R.layout.single_banner, null);
        mHeight = (int) context.getResources().getDimension(R.dimen.mybanner_height);
        // Same sizing as the multi-tile banner: the width is six times the banner height
        // dimension, passed to SDK.setBannerParams before being applied.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mHeight * 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        SDK.setBannerParams(lp);
        mMyBanner.setLayoutParams(lp);
        ImageView icon = (ImageView) mMyBanner.findViewById(R.id.icon);
        TextView title = (TextView) mMyBanner.findViewById(R.id.title);
        TextView desc = (TextView) mMyBanner.findViewById(R.id.desc);
        // The index is final so the click handler reads the same entry that was displayed.
        final int index = SDK.random(SDK.bannerImage.size());
        icon.setImageBitmap(SDK.getBitMap(Config.IMAGE_PRE + SDK.bannerImage.get(index).icon.hashCode()));
        title.setText(SDK.bannerImage.get(index).title);
        desc.setText(SDK.bannerImage.get(index).desc);
        final String apkTitle = SDK.bannerImage.get(index).title;
        MobclickAgent.onEvent(mContext, "show_single_banner", apkTitle);
        mMyBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The URL is looked up when clicked, while the title was fixed at construction.
				final String url = SDK.bannerImage.get(index).url;
				MobclickAgent.onEvent(mContext, "click_single_banner", apkTitle);
				if (!url.equals("")) {
					Util.invokeURL(mContext, url);
				}
			}
		});
        
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public View getBanner() {
		return mMyBanner;
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		
	}
}
