/*
 * Builds a banner of up to four image tiles, each showing a distinct random entry from
 * SDK.bannerImage, and returns its view for the caller to place. Tapping a tile logs its title and
 * opens its URL when one is set.
 */
package com.jallerel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MultiBanner {

	private View mMyBanner;
    private ImageView[] imageViews = new ImageView[4];
	private Context mContext;

    private int mHeight;
	
	public MultiBanner(Context context) {
		mContext = context;
		mMyBanner  = LayoutInflater.from(context).inflate(R.layout.multi_banner, null);
        mHeight = (int) context.getResources().getDimension(R.dimen.mybanner_height);
        // The width is six times the banner height dimension. SDK.setBannerParams receives the
        // params before they are applied to the view.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mHeight * 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        SDK.setBannerParams(lp);
        mMyBanner.setLayoutParams(lp);
        imageViews[0] = (ImageView) mMyBanner.findViewById(R.id.image1);
        imageViews[1] = (ImageView) mMyBanner.findViewById(R.id.image2);
        imageViews[2] = (ImageView) mMyBanner.findViewById(R.id.image3);
        imageViews[3] = (ImageView) mMyBanner.findViewById(R.id.image4);
        final ArrayList<Integer> imgs = get4Random(SDK.bannerImage.size());
        MobclickAgent.onEvent(mContext, "show_multi_banner");
        // The loop runs over the picked indices, not the four views, so with fewer than four
        // entries the remaining views keep their layout defaults.
        for(int i = 0  ; i < imgs.size()  ; i ++){
        	final int index = imgs.get(i);
        	imageViews[i].setImageBitmap(SDK.getBitMap(Config.IMAGE_PRE + SDK.bannerImage.get(index).icon.hashCode()));
        	imageViews[i].setOnClickListener(  new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The entry is read by index at click time, so it reflects the list's contents
					// at that moment.
					String url = SDK.bannerImage.get(index).url;
					String apkTitle = SDK.bannerImage.get(index).title;
					MobclickAgent.onEvent(mContext, "click_multi_banner", apkTitle);
					if (!url.equals("")) {
						Util.invokeURL(mContext, url);
					}
				}
			});
        }
       
	}

	public View getBanner() {
		return mMyBanner;
	}

	public int getHeight() {
		return mHeight;
	}

    /**
     * Draws min(4, size) distinct indices by rejection: -1 forces the first draw and any repeat is
     * drawn again. A size of 2 gives two indices, and a size of 0 gives an empty list.
     */
    public ArrayList<Integer> get4Random(int size){
    	ArrayList<Integer> imgs = new ArrayList<>();
    	for(int i = 0; i < 4 && i < size; i ++){
    		int j = -1;
    		while(imgs.contains(j) || j == -1){
    			j = SDK.random(size);
    		}
    		imgs.add(j);
    	}
    	return imgs;
    }
}
