/*
 * Startup splash ad that shows a random image from SDK.fullImage for a set time and then closes
 * itself. A Timer closes it after the entry's duration, while the close button and back press
 * close it early. closeDialog dismisses and posts a message so MyHandler releases the bitmap and
 * cancels the timer. Without a bitmap the dialog closes as soon as it is created.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class FullStartDialog extends Dialog {
    Bitmap bitmap;
    Context mContext;
    ImageView fullimg;
    String apkTitle = "";
    private String url = "";
    /**
     * Display time in milliseconds; 5000 is kept only when the list is empty.
     */
    private int duration = 5000;
    Timer timer;
    MyHandler myHandler;

    public FullStartDialog(Context context) {
        super(context, R.style.dialog_splash);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_banner);

        ImageView close = (ImageView) findViewById(R.id.close);
        fullimg = (ImageView) findViewById(R.id.fullimg);
        myHandler = new MyHandler();
        if (SDK.fullImage.size() > 0) {
            int num = SDK.random(SDK.fullImage.size());
            apkTitle = SDK.fullImage.get(num).title;
            MobclickAgent.onEvent(mContext, "show_start_ad", apkTitle);
            url = SDK.fullImage.get(num).url;
            bitmap = SDK.getBitMap(Config.IMAGE_PRE + SDK.fullImage.get(num).imgpath.hashCode());

            // In landscape the image is turned -90 degrees about its centre. If the rotated copy
            // cannot be allocated, the unrotated bitmap is kept.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (bitmap != null) {
                    Matrix m = new Matrix();
                    m.setRotate(-90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    } catch (OutOfMemoryError e) {
                    }
                }
            }

            if (bitmap != null) {
                fullimg.setImageBitmap(bitmap);
            }

            // Entry duration is in seconds, so 3 becomes 3000 ms for the timer.
            duration = (int) (SDK.fullImage.get(num).duration * 1000);
        }
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeDialog();
            }
        });

        fullimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!url.equals("")) {
                    MobclickAgent.onEvent(mContext, "click_start_ad", apkTitle);
                    Util.invokeURL(mContext, url);
                }
            }
        });

        // The TimerTask runs on the Timer's own thread, so closeDialog is also reached from off
        // the main thread.
        if (bitmap != null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    closeDialog();
                }
            };

            timer.schedule(task, duration);
        } else {
            closeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    /**
     * Dialog.dismiss may be called from any thread. The views and bitmap are touched only in
     * MyHandler, whose no-argument Handler is bound to the looper of the thread that ran onCreate.
     */
    public void closeDialog() {
        dismiss();
        myHandler.sendEmptyMessage(0);
    }

    /**
     * The image view drops the bitmap before it is recycled, so freed pixels are never drawn. A
     * repeated close, such as the timer firing after a back press, is harmless: the bitmap is
     * nulled after recycling, and Timer.cancel can be called again.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            fullimg.setImageBitmap(null);

            if (timer != null) {
                timer.cancel();
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
