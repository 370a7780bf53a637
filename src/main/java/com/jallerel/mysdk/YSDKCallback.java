/*
 * Handles the YSDK user and anti-addiction callbacks for one Activity. A login result either
 * records a real-name login or shows the real-name prompt, and wake-up results other than 3302 and
 * 3303 log the user out. Relation data is only logged. Time-limit and login-limit notices go to
 * executeInstruction, which shows a web popup, a quit dialog or a notice dialog. The
 * mAntiAddictExecuteState flag keeps more than one of these on screen at once, and each one shown
 * is reported back to YSDK with the time it appeared.
 */
package com.jallerel.mysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKCallback implements UserListener, AntiAddictListener,
		AntiRegisterWindowCloseListener {

	final String TAG = "YSDK";

	/**
	 * Used as the context for every dialog and popup, so it must be a live Activity when callbacks
	 * arrive.
	 */
	Activity mActivity;

	public YSDKCallback(Activity act) {
		this.mActivity = act;
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// A flag of 0 means success, 3103 shows a toast and logs out, and any other flag shows the
		// real-name prompt.
		switch (ret.flag) {
		case 0:
			if (ret.getLoginType() != 2) {
				YSDKApi.setAntiAddictGameStart();
			}
			// The decision below uses the stored login record read into a fresh object, not the
			// ret passed to this callback.
			UserLoginRet loginRet = new UserLoginRet();
			YSDKApi.getLoginRecord(loginRet);
			Log.d("==[YSDKMgr", "flag: " + loginRet.flag);
			Log.d("==[YSDKMgr", "platform: " + loginRet.platform);
			Log.d("==[YSDKMgr", "ret.toString: " + loginRet.toString());

			Log.e("guojs", ret.toString()+"=2222==>"+loginRet.toString());
			// A non-zero record shows the prompt and leaves the real-name flag unset.
			if (loginRet.ret != 0) {
				showRealNameAlertDialog();
				break;
			}
			if (!SDK.getInstance().getRealNameLogin()) {
				SDK.getInstance().setRealNameLogin();
			}
			break;

		case 3103:
			Util.showYellowToast("您的账号没有进行实名认证，请完成实名认证后重试");
			userLogout();
			break;
		default:
			showRealNameAlertDialog();
			break;
		}

	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d(TAG, "called");
		Log.d(TAG, "flag:" + ret.flag);
		Log.d(TAG, "msg:" + ret.msg);
		Log.d(TAG, "platform:" + ret.platform);

		// 3302 takes no action, 3303 only logs, and 3301 or any unlisted flag logs the user out.
		if (3302 == ret.flag) {
			 
		} else if (ret.flag == 3303) {
			Log.d(TAG, "diff account");
		} else if (ret.flag == 3301) {
			Log.d(TAG, "need login");
			userLogout();
			
		} else {
			Log.d(TAG, "logout");
			userLogout();
		}
	}

	public void userLogout() {
		/** 切回登录界面进行重新登录 */
		YSDKApi.logout();
		
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		// The string is built only for the debug log, and at most the first person in the list is
		// included.
		String stringToShow = "";
		stringToShow += "flag:";
		stringToShow += relationRet.flag;
		stringToShow += "\n";
		stringToShow += "msg:";
		stringToShow += relationRet.msg;
		stringToShow += "\n";
		stringToShow += "platform:";
		stringToShow += relationRet.platform;
		stringToShow += "\n";

		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			PersonInfo info = relationRet.persons.firstElement();
			stringToShow += "UserInfoResponse json:";
			stringToShow += "\n";
			stringToShow += "nick_name: ";
			stringToShow += info.nickName;
			stringToShow += "\n";
			stringToShow += "open_id: ";
			stringToShow += info.openId;
			stringToShow += "\n";
			stringToShow += "userId: ";
			stringToShow += info.userId;
			stringToShow += "\n";
			stringToShow += "gender: ";
			stringToShow += info.gender;
			stringToShow += "\n";
			stringToShow += "picture_small: ";
			stringToShow += info.pictureSmall;
			stringToShow += "\n";
			stringToShow += "picture_middle: ";
			stringToShow += info.pictureMiddle;
			stringToShow += "\n";
			stringToShow += "picture_large: ";
			stringToShow += info.pictureLarge;
			stringToShow += "\n";
			stringToShow += "provice: ";
			stringToShow += info.province;
			stringToShow += "\n";
			stringToShow += "city: ";
			stringToShow += info.city;
			stringToShow += "\n";
			stringToShow += "country: ";
			stringToShow += info.country;
			stringToShow += "\n";
		} else {
			stringToShow += "relationRet.persons is bad";
		}

		Log.d(TAG, "OnRelationNotify" + stringToShow);
	}

	@Override
	public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
		// Notices with a non-zero ret are ignored. Every rule-family case is empty, so every
		// successful notice reaches executeInstruction unchanged.
		if (antiAddictRet.ret == 0) {
			switch (antiAddictRet.ruleFamily) {
			case "xg_alltime_noplaytime":

				break;
			case "xg_holiday_noplay":

				break;
			case "xg_holiday_tip":

				break;
			case "xg_work_noplay":

				break;
			case "xg_work_tip":

				break;
			case "xg_guset":

				break;

			default:
				break;
			}

			executeInstruction(antiAddictRet);
		}
	}

	@Override
	public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
		if (antiAddictRet.ret == 0) {
			switch (antiAddictRet.ruleFamily) {
			case "xg_alltime_noplaytime":

				break;
			case "xg_holiday_noplay":

				break;
			case "xg_holiday_tip":

				break;
			case "xg_work_noplay":

				break;
			case "xg_work_tip":

				break;
			case "xg_guset":

				break;

			default:
				break;
			}

			executeInstruction(antiAddictRet);
		}
	}

	/**
	 * True while an instruction popup or dialog is open. Only its buttons reset it, so while it is
	 * true any new instruction is dropped, not queued.
	 */
	public boolean mAntiAddictExecuteState = false;

	public void executeInstruction(AntiAddictRet antiAddictRet) {
		// Kept final so the click listeners can read it. Types other than 1, 2 and 3 fall through
		// the switch with no effect.
		final int modal = antiAddictRet.modal;
		switch (antiAddictRet.type) {
		case 3:
			// 弹出一个页面，包含一个 webview，加载 ret.url
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				View contentView = View.inflate(mActivity,
						R.layout.pop_window_web_layout, null);
				WebView mWebView = (WebView) contentView
						.findViewById(R.id.pop_window_webview);

				mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
				mWebView.setWebViewClient(new WebViewClient()); // 设置Web视图
				mWebView.loadUrl(antiAddictRet.url);
				// Sized at a fixed 1000 by 1000 pixels and centred on the decor view below.
				// Outside touches are not passed to the popup.
				final PopupWindow popupWindow = new PopupWindow(contentView,
						1000, 1000);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(false);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				Button clicker = (Button) contentView
						.findViewById(R.id.pop_window_close);
				clicker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With modal 1, closing the page also logs the user out before the flag is
						// cleared.
						if (modal == 1) {
							userLogout();
						}
						popupWindow.dismiss();
						changeExecuteState(false);
					}
				});
				popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				YSDKApi.reportAntiAddictExecute(antiAddictRet,
						System.currentTimeMillis());
			}
			break;
		case 2:
			// 弹窗
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(antiAddictRet.title);
				builder.setMessage(antiAddictRet.content);
				// The only button logs out, clears the flag and kills the process. With cancelable
				// off, a back press cannot close the dialog and leave the flag set.
				builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						userLogout();
						changeExecuteState(false);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				builder.setCancelable(false);
				builder.show();
				YSDKApi.reportAntiAddictExecute(antiAddictRet,
						System.currentTimeMillis());
			}
			break;
		case 1:
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(antiAddictRet.title);
				builder.setMessage(antiAddictRet.content);
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeExecuteState(false);
						// The acknowledgement always clears the flag. With modal 1, it then ends
						// the process.
						if (modal == 1) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				});
				builder.setCancelable(false);
				builder.show();
				YSDKApi.reportAntiAddictExecute(antiAddictRet,
						System.currentTimeMillis());
			}
			break;
		}
	}

	/**
	 * Posted to the UI thread so the dialog can be requested from any thread. The dialog stays
	 * cancelable and does not change mAntiAddictExecuteState.
	 */
	public void showRealNameAlertDialog() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("实名认证提醒");
				builder.setMessage("根据国家防沉迷通知的相关要求，所有用户必须使用真实有效身份信息进行实名认证，建议您完成认证再进行游戏。");
				builder.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts a fresh login on the Guest platform.
						YSDKApi.login(ePlatform.Guest);
					}
				});
				builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Ends the whole process at once, with status 0.
						System.exit(0);
					}
				});
				builder.show();
			}
		});
	}

	private void changeExecuteState(boolean state) {
		mAntiAddictExecuteState = state;
	}

	@Override
	public void onWindowClose() {
		// Only shows a toast asking the user to log in again. It neither logs out nor changes any
		// state.
		Util.showYellowToast("请重新登录游戏");
	}
}
