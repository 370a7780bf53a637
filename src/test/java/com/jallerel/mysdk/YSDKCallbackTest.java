/*
 * Exercises YSDKCallback, the SDK's listener for YSDK login and anti-addiction notices, by calling
 * its notify methods directly. The results are read from dialogs, toasts, the popup page and log
 * lines. Lines under the YSDKApi tag are counted by prefix to see which YSDK calls ran and how
 * often, and the counts grow over a test.
 */
package com.jallerel.mysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.garronex.game.MainActivity;
import com.pellalia.paint.GameHost;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** YSDK login and anti-addiction, as the YSDK calls the SDK's listener. */
@RunWith(RobolectricTestRunner.class)
public class YSDKCallbackTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    static long logs(String start) {
        return ShadowLog.getLogsForTag("YSDKApi").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    static boolean loggedIn() {
        // A login record result of 0 is what the tests treat as logged in.
        return YSDKApi.getLoginRecord(new UserLoginRet()) == 0;
    }

    @Test
    public void guestLoginRecordsRealNameLoginOnce() throws Exception {
        // The first launch logs one guest login and sets the real-name flag. The second start adds
        // no login line, so the count stays 1.
        GameHost.launch();
        assertEquals(1, logs("login Guest"));
        assertTrue(SDK.getInstance().getRealNameLogin());
        GameHost.finish();

        GameHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(1, logs("login Guest"));
    }

    @Test
    public void failedLoginAsksForRealNameAnd3103LogsOut() {
        YSDKCallback callback = new YSDKCallback(Robolectric.buildActivity(Activity.class).setup().get());
        YSDKApi.setUserListener(callback);
        UserLoginRet ret = new UserLoginRet();
        // A login result with flag 1001 brings up the real-name alert. Confirming it leads to a
        // login and sets the real-name flag.
        ret.flag = 1001;
        callback.OnLoginNotify(ret);
        ShadowLooper.idleMainLooper();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证提醒", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(loggedIn());
        assertTrue(SDK.getInstance().getRealNameLogin());

        // Flag 3103 shows a toast and logs out, removing the record made by the confirmed login.
        ret.flag = 3103;
        callback.OnLoginNotify(ret);
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
    }

    /**
     * Each notice gets the same rule family and modal 1, with a title and page URL that depend on
     * the type, so each dialog or page can be matched to the call that raised it.
     */
    static AntiAddictRet instruction(int type) {
        AntiAddictRet r = new AntiAddictRet();
        r.type = type;
        r.ruleFamily = "xg_work_tip";
        r.modal = 1;
        r.title = "健康游戏提示" + type;
        r.content = "今日游戏时间已到";
        r.url = "https://example.com/anti" + type;
        return r;
    }

    @Test
    public void antiAddictionInstructionsShowOnceAndReport() {
        YSDKCallback callback = new YSDKCallback(Robolectric.buildActivity(Activity.class).setup().get());
        AntiAddictRet tip = instruction(1); // 不强制的提示: 点掉继续游戏
        // With modal 0, dismissing the alert lets play go on, so the process is not killed.
        tip.modal = 0;
        callback.onTimeLimitNotify(tip);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // For types 1 and 2, a time-limit notice shows an alert, and a login-limit notice arriving
        // while that alert is up opens nothing new and reports nothing. Type 1's report count is 2
        // only because the earlier modal-0 tip also reported type 1.
        for (int type = 1; type <= 2; type++) {
            callback.onTimeLimitNotify(instruction(type));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("健康游戏提示" + type, shadowOf(d).getTitle().toString());
            assertEquals("今日游戏时间已到", shadowOf(d).getMessage().toString());
            callback.onLoginLimitNotify(instruction(type));
            assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(type == 1 ? 2 : 1, logs("reportAntiAddictExecute xg_work_tip type=" + type));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(d.isShowing());
        }

        assertEquals(1, logs("logout")); // 类型2退出时注销
        // Type 3 opens a popup web page at the notice's URL, and a second type 3 while the page is
        // up is not reported again.
        callback.onTimeLimitNotify(instruction(3));
        callback.onTimeLimitNotify(instruction(3));
        assertEquals(1, logs("reportAntiAddictExecute xg_work_tip type=3"));
        PopupWindow page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView web = page.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://example.com/anti3", shadowOf(web).getLastLoadedUrl());
        page.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(page.isShowing());
        assertEquals(2, logs("logout")); // modal 1
        // With the page closed, a new type 3 notice is reported again, bringing the count to 2.
        callback.onTimeLimitNotify(instruction(3));
        assertEquals(2, logs("reportAntiAddictExecute xg_work_tip type=3"));
    }
}
