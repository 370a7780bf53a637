/*
 * Tests AppinstalledReceiver by sending broadcasts that name a sender package and a target
 * package. The results are read from the flags stored in the shared preferences file, the logged
 * analytics events and the broadcasts the app has sent. Registration happens on the first
 * receive() call, and each send is followed by idling the main looper so that delivery ends before
 * any assertion.
 */
package com.jallerel.mysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Broadcasts between the maker's apps (registered here as the manifest does: the host reads no manifest receivers). */
@RunWith(RobolectricTestRunner.class)
public class AppinstalledReceiverTest {
    Application app = RuntimeEnvironment.getApplication();
    String self = app.getPackageName();
    int received;
    SharedPreferences sp = app.getSharedPreferences(Config.SHARE_FILE, Context.MODE_PRIVATE);

    void receive(String from, String target) {
        // JUnit makes a new instance for each test, so this registers one receiver per test.
        if (received++ == 0) app.registerReceiver(new AppinstalledReceiver(), new IntentFilter(Config.RECEIVER_ACTION));
        app.sendBroadcast(new Intent(Config.RECEIVER_ACTION).putExtra(Config.KEY_FROM_PKG, from)
                .putExtra(Config.KEY_TARGET_PKG, target).putExtra(Config.KEY_TARGET_APPNAME, "Third"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long events(String msg) {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("onEvent " + msg)).count();
    }

    @Test
    public void anotherAppAnnouncingThisAppIsRecordedOnce() {
        receive("com.other", self);
        receive("com.other", self);
        assertTrue(sp.getBoolean(Config.KEY_RECEIVE_NOTIRY, false));
        assertEquals(1, events("apk_installed label=" + app.getString(R.string.app_name)));
        // The two broadcasts in the list are the test's own sends, so the receiver added none when
        // the target was this app.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size()); // nothing passed on
    }

    @Test
    public void aThirdAppIsRecordedAndPassedOnOnce() {
        receive(self, "com.fourth"); // our own broadcast: ignored
        receive("com.other", "com.third");
        receive("com.other", "com.third");
        // No flag for the self-sent target shows the broadcast was skipped before anything was
        // stored.
        assertFalse(sp.getBoolean("com.fourth", false));
        assertTrue(sp.getBoolean("com.third", false));
        assertEquals(1, events("prompt_apk label=Third"));
        // The label comes from the app-name extra and is never logged as null.
        assertEquals(0, events("prompt_apk label=null"));
        // A pass-on is a broadcast from this app naming the same target. Exactly one is expected
        // although the target arrived twice.
        long passedOn = shadowOf(app).getBroadcastIntents().stream().filter(i -> self.equals(i.getStringExtra(Config.KEY_FROM_PKG))
                && "com.third".equals(i.getStringExtra(Config.KEY_TARGET_PKG))).count();
        assertEquals(1, passedOn);
    }
}
