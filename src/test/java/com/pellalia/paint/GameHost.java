package com.pellalia.paint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.garronex.game.MainActivity;
import com.jallerel.mysdk.PromoServer;
import com.velvolor.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part of a run under Robolectric: launches the app from SplashActivity, drives frames
 * through the renderer stand-in, and touches the game through the GL view (stage coordinates).
 */
public class GameHost {
    /**
     * Stage size in the game's coordinates; touches are scaled from it to the view's size.
     */
    public static final int W = 1136, H = 640;
    /**
     * Every GL10 call does nothing except glGetString, which reports "OpenGL ES 2.0" so the
     * backend has a version string.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    public static ActivityController<MainActivity> controller;
    public static MainActivity activity;

    /** Fresh game state for each test (the sandbox keeps statics between tests), media the host can play,
     * and the promotion list from the local stand-in server. */
    public static void prepare() throws Exception {
        ShadowMediaPlayer.resetStaticState();
        // Every media source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Assets.assetManager = new AssetManager();
        Assets.music_bgmain = null;
        Assets.allsounds.clear();
        // Makes the new game load its assets again instead of keeping the previous test's.
        MyGame.isLoading = true;
        PromoServer.useFor(RuntimeEnvironment.getApplication());
    }

    /** Launch from SplashActivity: the first shows the privacy agreement, and agreeing opens MainActivity. */
    public static MainActivity launch() throws Exception {
        prepare();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // With the agreement already accepted, SplashActivity starts MainActivity at once;
        // otherwise confirming the dialog starts it.
        if (next == null) {
            ShadowDialog.getLatestDialog().findViewById(com.jallerel.mysdk.R.id.tv_confirm).performClick();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return start(next);
    }

    /** Starts MainActivity from the launcher's intent and draws frames until StartScreen shows. */
    public static MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        Settings.prefs = activity.getPreferences("com.pellalia.paint");
        AndroidGraphics g = (AndroidGraphics) activity.getGraphics();
        // No GL thread drives the view here, so the surface is created and sized to 1136 × 640 by
        // hand.
        g.onSurfaceCreated(GL, null);
        g.onSurfaceChanged(GL, W, H);
        until(() -> MyGame.mGame.getScreen() instanceof StartScreen, 20);
        return activity;
    }

    public static void frame() {
        // The main looper runs before and after the frame, so work posted for the frame and work
        // it posts both get done.
        shadowOf(Looper.getMainLooper()).idle();
        ((AndroidGraphics) activity.getGraphics()).onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames (about 60 a second of real time) for the given seconds. */
    public static void frames(float seconds) {
        // Uses wall-clock time so the game's own delta times advance; at least one frame runs even
        // for 0 seconds.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            frame();
            // A 15 ms pause gives about 60 frames a second.
            sleep(15);
        } while (System.currentTimeMillis() < end);
    }

    /** Draws frames until the condition holds; fails after the given seconds. */
    public static void until(BooleanSupplier condition, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; on screen: " + dump());
            frame();
            sleep(15);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        // Stage y points up and view y points down: stage (568, 330) on a 1136 × 640 view becomes
        // (568, 310).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * view.getWidth() / W, (H - y) * view.getHeight() / H, 0));
        // A frame after each event lets the game handle the input before the next one.
        frame();
    }

    /** Taps the stage point (x, y) and lets the press settle. */
    public static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(0.1f);
    }

    /** Taps the centre of an actor. */
    public static void tap(Actor actor) {
        com.badlogic.gdx.math.Vector2 c = actor.localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(c.x, c.y);
    }

    /** Presses at the first point, drags through the others and releases at the last. */
    public static void drag(float... xy) {
        // Needs at least one x,y pair; a single pair gives a press and a release at the same
        // point.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        frames(0.1f);
    }

    public static void back() {
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(0.1f);
    }

    public static Screen screen() {
        return MyGame.mGame.getScreen();
    }

    /** The current screen's stage (each screen keeps it in its field "stage"). */
    public static Stage stage() {
        try {
            // Only the screen's own class is searched, not its superclasses; a missing field ends
            // as a RuntimeException.
            Field f = screen().getClass().getDeclaredField("stage");
            f.setAccessible(true);
            return (Stage) f.get(screen());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** What is on screen: the screen, its visible actors (with names and bounds) and any dialog shown. */
    public static String dump() {
        StringBuilder sb = new StringBuilder("screen: ").append(screen() == null ? null : screen().getClass().getSimpleName());
        if (screen() != null) dump(sb, stage().getRoot(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        sb.append("\ndialog: ").append(d != null && d.isShowing() ? d.getClass().getSimpleName() : "none");
        return sb.toString();
    }

    static void dump(StringBuilder sb, Group group, String indent) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            sb.append('\n').append(indent).append(a.getClass().getSimpleName())
                    .append(a.getName() == null ? "" : " \"" + a.getName() + "\"")
                    .append(String.format(" (%.0f,%.0f %.0fx%.0f)", a.getX(), a.getY(), a.getWidth(), a.getHeight()));
            if (a instanceof Group) dump(sb, (Group) a, indent + "  ");
        }
    }

    /** Pauses and destroys MainActivity (stop the game's music and threads). */
    public static void finish() {
        // Does nothing when no activity was started, so tests that finish on their own can still
        // run tearDown.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }
}
