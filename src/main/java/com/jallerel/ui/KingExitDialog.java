/*
 * Two-button dialog built entirely in its constructors, so the buttons are wired before show. One
 * constructor asks whether to quit and kills the app process on yes. The other reuses the same
 * layout as a permission prompt, whose description names the missing permission and whose buttons
 * are relabelled.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallerel.mysdk.OnExitListener;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.umeng.analytics.MobclickAgent;

public class KingExitDialog extends Dialog {
	public Button yes;
	public Button no;
	SDK mSdk;
	Context mContext;
	OnExitListener mListener;
	public KingExitDialog(Context context ,SDK sdk, OnExitListener listener) {
		super(context ,R.style.customized_dialog);
		mContext = context;
		mSdk = sdk;
		mListener = listener; 
		setContentView(R.layout.banner_exit_dialog);
		getView();
		// No just closes the dialog and leaves the app running.
		no.setOnClickListener(v -> dismiss());
		
		yes.setOnClickListener(v -> {
            dismiss();
            // Analytics and the listener are called before killProcess, because the process ends
            // at that call.
            MobclickAgent.onKillProcess(mContext);
            if (mListener!=null) {
				mListener.onExitEvent();
			}
            android.os.Process.killProcess(android.os.Process.myPid());
        });
	}

	public KingExitDialog(Context context ,String str, OnExitListener listener) {
		super(context ,R.style.customized_dialog);
		// This constructor leaves mSdk null.
		mContext = context;
		mListener = listener; 
		setContentView(R.layout.banner_exit_dialog);
		getView();
		TextView textView1 = (TextView) findViewById(R.id.quit_question);
		TextView textView2 = (TextView) findViewById(R.id.desc);
		textView1.setText("权限申请");
		textView2.setVisibility(View.VISIBLE);
		textView2.setText(str+"，请到“设置”>“应用”>“权限”中开启权限。");
		yes.setText("取消");
		yes.setOnClickListener(v -> dismiss());

		// Here no carries the go-to-settings action and yes only cancels, so the listener fires
		// only from no.
		no.setText("去授权");
		no.setOnClickListener(v -> {
            dismiss();
            if (mListener!=null) {
                mListener.onExitEvent();
            }
         });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private void getView() {
		// This must run after setContentView, or findViewById finds no buttons.
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
	}

}
