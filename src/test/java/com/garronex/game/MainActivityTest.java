/*
 * Robolectric tests that drive MainActivity through GameHost and check banners, interstitial
 * counting, the fallback promotion dialogs, click limits, reward-video unlocks and text pixmaps.
 * SDK and analytics actions are detected by counting exact log messages under the mysdk and
 * MobclickAgent tags. Opened links are detected by draining the activity's started intents. Each
 * test launches the game, or points it at a PromoServer list file through start(list), and
 * tearDown ends it.
 */
package com.garronex.game;

import static com.garronex.game.MainActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.PromoServer;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.ui.GameAdDialog;
import com.jallerel.ui.MultiBanner;
import com.pellalia.paint.GameHost;
import com.pellalia.paint.MyGame;
import com.pellalia.paint.SelectScreen;
import com.pellalia.paint.Settings;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import var3d.net.center.freefont.FreePaint;

/** MainActivity's ads and analytics, as the game asks for them (the test thread is the game's thread). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;

    @Before
    public void setUp() {
        // These counters are static fields imported from MainActivity, so they would carry over
        // from the previous test unless zeroed here.
        pause_count = pass_count = fail_count = 0;
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next test starts a new game.
        GameHost.finish();
    }

    /** Starts MainActivity with the stand-in server's list file `list` (under /promo/). */
    MainActivity start(String list) throws Exception {
        // commit() writes synchronously, so the list address is in preferences before
        // GameHost.start creates the activity.
        GameHost.prepare();
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.SHARE_FILE, Context.MODE_PRIVATE).edit()
                .putString(Config.SERVER_ADDR, PromoServer.start() + list).commit();
        return GameHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static long logs(String tag, String msg) {
        // Matches whole messages only, and the counts grow over a test, so callers compare counts
        // from before and after an action.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    static long interShown() {
        return logs("mysdk", "inter show");
    }

    static boolean event(String msg) {
        return logs("MobclickAgent", "onEvent " + msg) > 0;
    }

    /** The links opened (ACTION_VIEW) since the last call. */
    Set<String> opened() {
        Set<String> urls = new HashSet<>();
        // Every started activity must be a view intent, or the test fails. Draining them also
        // discards earlier launches, which is why tests call opened() once before the clicks they
        // check.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            urls.add(i.getDataString());
        }
        return urls;
    }

    @Test
    public void bannerShowsAndHidesWithTheGame() throws Exception {
        a = GameHost.launch();
        assertEquals(View.VISIBLE, a.layout.getVisibility());
        assertTrue(a.layout.getChildAt(0) instanceof UnifiedBannerView);
        assertTrue(logs("mysdk", "onBanerReceive") > 0);

        // Visibility is checked only after GameHost.frame(), once the hide or show request has
        // been handled.
        MyGame.mHandler.hideBanner();
        GameHost.frame();
        assertEquals(View.GONE, a.layout.getVisibility());
        MyGame.mHandler.showBanner();
        GameHost.frame();
        assertEquals(View.VISIBLE, a.layout.getVisibility());

        Config.GDT_APP_ID = ""; // ads off: showBanner leaves it hidden
        // Both calls come before a single frame, so the check sees the final state; with ads off,
        // that state stays hidden.
        MyGame.mHandler.hideBanner();
        MyGame.mHandler.showBanner();
        GameHost.frame();
        assertEquals(View.GONE, a.layout.getVisibility());
    }

    @Test
    public void withoutGdtBannerIdTheMultiBannerOpensEntries() throws Exception {
        Config.GDT_BANNER_ID = "";
        a = GameHost.launch();
        // Without a GDT banner id, the banner comes from the promotion list, so the test polls for
        // it with a bound of 10 instead of reading it at once.
        GameHost.until(() -> a.layout.getChildCount() > 0, 10);
        ViewGroup banner = (ViewGroup) a.layout.getChildAt(0);
        assertEquals(4, banner.getChildCount());
        assertTrue(event("show_multi_banner"));
        // Clears earlier launches so that only the clicks below are compared.
        opened();

        // Four clicks give a set of three links: opened() collects a Set, so a repeated link
        // collapses, and a click that opens nothing adds nothing.
        for (int i = 0; i < 4; i++) banner.getChildAt(i).performClick();
        assertEquals(Set.of("market://details?id=com.example.b1", "market://details?id=com.example.b2",
                "market://details?id=com.example.b3"), opened());
        assertTrue(event("click_multi_banner label=Banner Two"));
    }

    @Test
    public void withFewerThanFourEntriesTheSingleBannerOpensItsEntry() throws Exception {
        Config.GDT_BANNER_ID = "";
        a = start("single.json");
        // single.json lists fewer than four entries, so the single-entry banner appears in place
        // of the four-tile one.
        GameHost.until(() -> a.layout.getChildCount() > 0, 10);
        View banner = a.layout.getChildAt(0);
        String title = ((TextView) banner.findViewById(R.id.title)).getText().toString();
        // The entry shown varies between S0, S1 and S2; the expected link ends in the title's
        // digit, so S1 expects the link ending in /1.
        assertTrue(title.matches("S[012]"));
        assertTrue(event("show_single_banner label=" + title));

        banner.performClick();
        assertEquals(Set.of("http://s/" + title.charAt(1)), opened());
        assertTrue(event("click_single_banner label=" + title));

        FutureTask<MultiBanner> multi = new FutureTask<>(() -> new MultiBanner(a)); // 不足四个也能排出
        // Built on its own daemon thread and awaited for at most 5 seconds, so a constructor that
        // blocks fails the test instead of hanging it. Being a daemon, the thread cannot keep the
        // JVM alive.
        Thread t = new Thread(multi);
        t.setDaemon(true);
        t.start();
        ViewGroup images = (ViewGroup) multi.get(5, TimeUnit.SECONDS).getBanner();
        // With three entries, image slots 0 to 2 get a drawable and slot 3 stays empty.
        for (int i = 0; i < 4; i++) assertEquals(i < 3, ((ImageView) images.getChildAt(i)).getDrawable() != null);
    }

    @Test
    public void interstitialAtTheCounts() throws Exception {
        a = GameHost.launch();
        assertTrue(logs("MobclickAgent", "onResume MainActivity") > 0);
        long shown = interShown();
        // Indexes pair up: status[i] goes to gamePause and expected[i] is whether that call shows
        // one interstitial. Status 1 (pause) shows on every second call, 2 (pass) on each call,
        // and 4 (fail) on its second call.
        int[] expected = {0, 1, 0, 1, 1, 1, 0, 1};
        int[] status = {1, 1, 1, 1, 2, 2, 4, 4};
        for (int i = 0; i < status.length; i++) {
            a.gamePause(status[i], "l" + i);
            GameHost.frames(0.1f);
            shown += expected[i];
            assertEquals("call " + i, shown, interShown());
        }
        // Each status's run ends on a showing call, and every counter is expected back at zero
        // after it.
        assertEquals(0, pause_count + pass_count + fail_count);
        assertTrue(event("pause label=l0") && event("pass_level label=l4") && event("fail_level label=l7"));
        // gameTime logs the mode name as the event and the number as its label.
        MyGame.mHandler.gameTime("mode3", 4);
        assertTrue(event("mode3 label=4"));
    }

    @Test
    public void halfScreenDialogWhenNoNetworkInterstitialIsReady() throws Exception {
        Config.GDT_INTER_ID = "";
        a = GameHost.launch();
        // With no GDT interstitial id, a pass opens the half-screen GameAdDialog, and pass_count
        // is still reset to 0.
        a.gamePause(2, "l");
        GameHost.frames(0.1f);
        GameAdDialog dialog = (GameAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, pass_count);
        assertTrue(event("show_half_banner label=Half H")); // landscape: halfH
        opened();
        dialog.findViewById(R.id.adimg).performClick();
        // A click on the dialog's image opens exactly one link.
        assertEquals(Set.of("market://details?id=com.example.halfh"), opened());
        dialog.findViewById(R.id.close).performClick();
        GameHost.until(() -> !dialog.isShowing(), 5);
    }

    @Test
    public void withNothingToShowTheCountIsKept() throws Exception {
        Config.GDT_INTER_ID = "";
        a = start("single.json"); // no half-screen entries
        // The second pause would normally show an ad. With nothing to show, pause_count ends at 1
        // rather than 0, and no GameAdDialog is opened.
        a.gamePause(1, "l");
        a.gamePause(1, "l");
        GameHost.frames(0.1f);
        assertEquals(1, pause_count);
        assertFalse(ShadowDialog.getLatestDialog() instanceof GameAdDialog);
    }

    @Test
    public void clicksBeyondTheDailyLimitBlockTheirAds() throws Exception {
        a = GameHost.launch();
        SDK sdk = SDK.getInstance();
        // The first two clicks of each kind return false, and the banner limit is still off after
        // them.
        for (int i = 0; i < 2; i++) {
            assertFalse(sdk.onInterClick(false));
            assertFalse(sdk.onBannerClick(false));
        }
        assertFalse(sdk.isBannerLimit(false));
        assertTrue(sdk.onInterClick(false)); // 第三次点击达到每天上限
        assertTrue(sdk.onBannerClick(false));
        assertTrue(sdk.isBannerLimit(false));

        long shown = interShown();
        a.gamePause(2, "l");
        GameHost.frames(0.1f);
        // With inter clicks at the limit, a pass shows no interstitial and opens GameAdDialog.
        assertEquals(shown, interShown());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameAdDialog);

        GameHost.finish(); // the next start today loads no GDT banner
        a = GameHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GameHost.frames(0.2f);
        assertEquals(0, a.layout.getChildCount());
    }

    /** On SelectScreen at a locked picture: taps it, then the unlock dialog's unlock button. */
    static void tapUnlock(int level) {
        MyGame.mGame.setScreen(new SelectScreen(0, level));
        // Fixed child positions are assumed: root child 2 is the picture scroll pane and root
        // child 3 holds the dialog, with its window at child 1 and the unlock button at child 3
        // inside. Any change to the SelectScreen layout breaks these indices.
        ScrollPane pane = (ScrollPane) GameHost.stage().getRoot().getChild(2);
        // Waits for scrolling to settle so the tap lands on the lock's final position.
        GameHost.until(() -> pane.getVisualScrollX() == pane.getScrollX(), 5);
        GameHost.tap(pane.findActor("lock" + level).getParent());
        Group window = (Group) ((Group) GameHost.stage().getRoot().getChild(3)).getChild(1);
        // Waits for the window's opening actions to end before tapping its button.
        GameHost.until(() -> !window.hasActions(), 5);
        GameHost.tap(window.getChild(3));
    }

    @Test
    public void rewardVideoUnlocksThePictureOnTheGameThread() throws Exception {
        a = GameHost.launch();
        tapUnlock(2);
        assertNull(GameHost.stage().getRoot().findActor("lock2"));
        // The key is image_<first SelectScreen argument>_<level> and reads false once unlocked.
        // The default true is what a still-locked picture reads, as lock6 shows below.
        assertFalse(Settings.prefs.getBoolean("image_0_2", true));
        assertEquals("恭喜, 成功解锁改图片!", ShadowToast.getTextOfLatestToast());
        assertTrue(event("unlock label=2"));

        SelectScreen screen = (SelectScreen) GameHost.screen();
        assertTrue(a.playVideoAd(screen, 4));
        shadowOf(Looper.getMainLooper()).idle(); // rewarded: the unlock waits for the game's frame
        assertNotNull(GameHost.stage().getRoot().findActor("lock4"));
        // One game frame is enough to apply the pending unlock.
        GameHost.frame();
        assertNull(GameHost.stage().getRoot().findActor("lock4"));

        // Four reward clicks reach the reward limit, so no video is available and the unlock
        // attempt only shows the not-ready toast.
        for (int i = 0; i < 4; i++) SDK.getInstance().onRewardClick(false);
        assertFalse(a.isVideoAvaiable());
        tapUnlock(6);
        assertEquals("视频还没准备好，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Four root children means the dialog group at index 3 is still attached.
        assertEquals(4, GameHost.stage().getRoot().getChildren().size); // the unlock dialog stays
        assertNotNull(GameHost.stage().getRoot().findActor("lock6"));
        assertTrue(Settings.prefs.getBoolean("image_0_6", true));
    }

    @Test
    public void fontPixmapIsTheTextInItsSizeAndColour() throws Exception {
        a = GameHost.launch(); // the text stand-in: a character is 1 px wide, a line the text size high
        // Width is the character count and height the FreePaint size: "Hello" at 40 gives 5×40,
        // "Hi" at 20 gives 2×20, and empty text still gets a height of 30.
        Pixmap plain = a.getFontPixmap("Hello", new FreePaint(40, Color.RED));
        assertEquals(5, plain.getWidth());
        assertEquals(40, plain.getHeight());
        assertEquals(Color.rgba8888(Color.RED), plain.getPixel(2, 20));
        Pixmap stroked = a.getFontPixmap("Hi", new FreePaint(20, Color.BLUE, Color.YELLOW, 3));
        assertEquals(2, stroked.getWidth());
        assertEquals(20, stroked.getHeight());
        // The middle pixel carries blue, the second argument, not yellow.
        assertEquals(Color.rgba8888(Color.BLUE), stroked.getPixel(1, 10));
        assertEquals(30, a.getFontPixmap("", new FreePaint(30)).getHeight());
    }
}
