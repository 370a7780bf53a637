/*
 * Shows policy pages in a WebView inside a dialog. onCreate wires the views, so the show methods
 * must be called after the dialog is shown. The page path prefix comes from
 * SplashActivity.SPLASH_TYPE, and the user and privacy pages pass the package name and channel as
 * a query.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.velvolor.SplashActivity;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;

public class PrivacyDialog extends Dialog {
	Context mContext;
	WebView webView;
	Button agree,noAgree;
	LinearLayout ll_personal;
	Switch switcher;

	public PrivacyDialog(Context context) {
		super(context, R.style.dialog_splash);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		webView= (WebView) findViewById(R.id.wv);
		noAgree= (Button) findViewById(R.id.tv_no_agree);
		ll_personal= (LinearLayout) findViewById(R.id.ll_personal);
		switcher = (Switch) findViewById(R.id.switcher);
		// Each change stores the personal-content choice in SDK. Setting the same checked state
		// again does not fire the listener a second time.
		switcher.setOnCheckedChangeListener((button, checked) -> {
				switcher.setChecked(checked);
				SDK.getInstance().setPersonal(checked);
		});
		noAgree.setOnClickListener(v -> {
			// Declining hands off to SDK.mSdk.esc() before the dialog closes.
			SDK.mSdk.esc();
			dismiss();
		});
		agree= (Button) findViewById(R.id.tv_agree);
		agree.setOnClickListener(v -> {
			dismiss();
		});
	}
	public void showUser(){
		String url="http://policy.example/privacy/"+getPrefix()+"_usr.php?pkg="+ SDK.PACKAGE_NAME+"_"+ SDK.getInstance().getChannel();
		webView.loadUrl(url);
	}

	public String getPrefix() {
		// SPLASH_TYPE 2 and 1 map to their own prefixes, and any other value falls back to the
		// third.
		if (SplashActivity.SPLASH_TYPE==2) {
			return "ql";
		}else if(SplashActivity.SPLASH_TYPE==1) {
			return "kw";
		}else {
			return "nb";
		}
	}

	public void showPrivacy(){
		 String prefix=getPrefix();
		SDK.getInstance().getChannel();
		String url="http://policy.example/privacy/"+prefix+"_pry.php?pkg="+ SDK.PACKAGE_NAME+"_"+ SDK.getInstance().getChannel();
		webView.loadUrl(url);
		ll_personal.setVisibility(View.VISIBLE);
		boolean personal = SDK.getInstance().getPersonal();
		// This syncs the switch to the stored choice. If the state differs, the listener fires and
		// writes the same value back.
		switcher.setChecked(personal);
	}
	public void showAll(){
		String url="http://policy.example/privacy/"+getPrefix()+"_py.html";
		webView.loadUrl(url);
	}

	public void showUserAgree() {
		// Read-only mode: the decline button is hidden and agree becomes a close button.
		noAgree.setVisibility(View.GONE);
		agree.setText("关闭");
		showUser();
	}

	public void showPrivacyAgree() {

		noAgree.setVisibility(View.GONE);
		agree.setText("关闭");

		showPrivacy();
	}

}
