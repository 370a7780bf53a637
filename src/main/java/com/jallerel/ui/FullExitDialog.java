/*
 * Exit confirmation dialog that also promotes one randomly chosen entry from SDK.fullImage,
 * showing its stored bitmap and opening its url when the banner or get button is tapped. onCreate
 * picks the entry and wires the buttons, and every close path goes through closeDialog. Confirming
 * exit notifies analytics and then the caller's OnExitListener.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.OnExitListener;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

public class FullExitDialog extends Dialog implements View.OnClickListener {
    String url;
    String apkTitle;
    Bitmap image;
    Context mContext;
    ImageView imgbanner;
    SDK mSdk;
    OnExitListener mListener;

    public FullExitDialog(Context mContext, SDK mSdk, OnExitListener mListener) {
        super(mContext, R.style.dialog_splash);
        this.mContext = mContext;
        this.mSdk = mSdk;
        this.mListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_exit_dialog);

        Button yes = (Button) findViewById(R.id.yes);
        Button no = (Button) findViewById(R.id.no);
        Button more = (Button) findViewById(R.id.more);
        Button getit = (Button) findViewById(R.id.getit);
        imgbanner = (ImageView) findViewById(R.id.img);
        TextView featuredContent=(TextView) findViewById(R.id.featured_content);
        // The teaser text view is optional in the layout. Values 0 to 2 from SDK.random(3) pick
        // one of three lines; any other value leaves the layout's own text.
        if(featuredContent!=null){
          int ran=SDK.random(3);
            switch(ran){
                case 0:
                    featuredContent.setText("Come on,play with your friends!!");
                    break;
                case 1:
                    featuredContent.setText("Wow,can you break the record?");
                    break;
                case 2:
                    featuredContent.setText("Oh,Your friends break a new record!!");
                    break;
            }
        }

        int num = SDK.random(SDK.fullImage.size());
        apkTitle = SDK.fullImage.get(num).title;
        // The bitmap key is the Config prefix joined with the hash code of the entry's image path.
        image = SDK.getBitMap(Config.IMAGE_PRE + SDK.fullImage.get(num).imgpath.hashCode());
        url = SDK.fullImage.get(num).url;
        imgbanner.setImageBitmap(image);

        View banner = findViewById(R.id.fullbanner);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        more.setOnClickListener(this);

        MobclickAgent.onEvent(mContext, "show_full_exit_dialog", apkTitle);

        if (getit != null) {
            getit.setOnClickListener(this);
        }
        banner.setOnClickListener(this);
        
    }

    @Override
	public void onBackPressed() {
    	closeDialog();
	}
    
    public void closeDialog() {
        // The view drops the bitmap before it is recycled, so it never draws freed pixels. The
        // null check and reset let closeDialog run more than once.
        imgbanner.setImageBitmap(null);

        if (image != null) {
            image.recycle();
            image = null;
        }

        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yes) {
            // Closes first, then reports the process end to analytics and hands the actual exit to
            // the caller's listener, which may be null.
            closeDialog();
            MobclickAgent.onKillProcess(mContext);
            if (mListener != null) {
				mListener.onExitEvent();
			}
        } else if (id == R.id.no) {
            closeDialog();
        } else if (id == R.id.more) {
            // More games opens only when the SDK holds at least one icon, and this dialog stays
            // open underneath.
            if (SDK.moreiconImage.size() > 0) {
                new MoreGamesDialog(mContext).show();
            }
        } else if (id == R.id.fullbanner || id == R.id.getit) {
            MobclickAgent.onEvent(mContext, "full_exit_dialog_clickBanner", apkTitle);
            // An empty url means the entry has no link; the banner click is still recorded in
            // analytics.
            if (!url.equals("")) {
                Util.invokeURL(mContext, url);
            }
        }
    }
}
