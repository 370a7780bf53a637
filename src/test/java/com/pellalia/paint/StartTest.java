/*
 * Runs the app's start through SplashActivity as the launcher would. On a first launch a privacy
 * dialog holds back the next activity until its confirm view is clicked; then the splash starts
 * MainActivity and finishes, and GameHost.start runs that intent until StartScreen shows. In the
 * second test one launch has already happened, so the splash shows no dialog and goes straight to
 * MainActivity.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.garronex.game.MainActivity;
import com.velvolor.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, as the launcher runs it. `mvn -q test -Dtest=StartTest#firstLaunch` prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    @Test
    public void firstLaunch() throws Exception {
        // prepare rather than launch, so the splash runs as on a fresh install.
        GameHost.prepare();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Nothing starts while the privacy dialog is open.
        assertNull(shadowOf(splash).getNextStartedActivity());

        privacy.findViewById(com.jallerel.mysdk.R.id.tv_confirm).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameHost.start(next);
        // Runs frames before the screen is printed and checked.
        GameHost.frames(2);
        System.out.println(GameHost.dump());
        assertTrue(GameHost.screen() instanceof StartScreen);
    }

    @Test
    public void laterLaunchGoesStraightToTheGame() throws Exception {
        GameHost.launch();
        GameHost.finish();
        // Resetting the dialog record means getLatestDialog reports only what this splash shows.
        ShadowDialog.reset();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
