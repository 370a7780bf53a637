/*
 * Exercises SelectScreen's paged picture scroller and its locked pictures through simulated
 * Android touches. slide drags slowly and holds still before release so the pane snaps instead of
 * flinging. picture finds a page's image by index, lock finds an actor by the name "lock" plus
 * level, and dialogButton reads the top dialog's window once it stops animating. The tests cover
 * snapping, unlocking by the reward video (which lasts after the set is reopened), the case where
 * no video is ready, and ads turned off by empty Config ids set before launch.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.jallerel.mysdk.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectScreenTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    /** The picture shown on page `level`. */
    static Actor picture(SelectScreen select, int level) {
        // Page `level` is the level-th child of the pane's group, and its picture is child 1 of
        // that page's level_entry.
        return ((SelectScreen.Page) ((Group) select.scrollPane.getActor()).getChild(level)).level_entry.getChild(1);
    }

    /** Drags the pages slowly by dx, holds still (no fling), lets go and waits for the snap. */
    static void slide(float dx) {
        ScrollPane pane = ((SelectScreen) GameHost.screen()).scrollPane;
        GameHost.touch(MotionEvent.ACTION_DOWN, 800, 330);
        // Ten moves of dx/10 each, with 0.02 of frames between them; dx = -200 gives x 780, 760,
        // …, 600.
        for (int i = 1; i <= 10; i++) {
            GameHost.touch(MotionEvent.ACTION_MOVE, 800 + dx * i / 10, 330);
            GameHost.frames(0.02f);
        }
        // Holding still for 12 × 0.015 = 0.18 before letting go lets the drag velocity die down,
        // so the release snaps rather than flings.
        for (int i = 0; i < 12; i++) GameHost.frames(0.015f);
        GameHost.touch(MotionEvent.ACTION_UP, 800 + dx, 330);
        // The snap has ended when the pane is not flinging and its visual scroll has caught up
        // with the target scroll.
        GameHost.until(() -> !pane.isFlinging() && pane.getVisualScrollX() == pane.getScrollX(), 5);
    }

    static float shown(SelectScreen select) {
        return select.scrollPane.getVisualScrollX();
    }

    @Test
    public void pagesScrollAndSnap() throws Exception {
        GameHost.launch();
        SelectScreen select = StartScreenTest.openSet(0);
        slide(-200);
        // A 200-pixel drag to the left lands on page 1 at scroll 568; the centred page is at scale
        // 1 and the page beside it is at 0.7.
        assertEquals(568, shown(select), 0);
        assertEquals(1, picture(select, 1).getParent().getScaleX(), 0.01f);
        assertEquals(0.7f, picture(select, 0).getParent().getScaleX(), 0.01f);
        slide(-100);
        assertEquals("a short drag snaps back", 568, shown(select), 0);
        slide(250);
        assertEquals(0, shown(select), 0);
    }

    static Actor lock(int level) {
        return GameHost.stage().getRoot().findActor("lock" + level);
    }

    /** A button of the dialog on top (the stage's last group, its window's children), once it has popped up. */
    static Actor dialogButton(int index) {
        // The dialog is the root's last child and its window is child 1; buttons are read only
        // after the pop-in actions end, so taps hit them where they will stay.
        Group window = (Group) ((Group) GameHost.stage().getRoot().getChildren().peek()).getChild(1);
        GameHost.until(() -> !window.hasActions(), 5);
        return window.getChild(index);
    }

    /** Taps the centred picture and the dialog's unlock button; closes the success dialog. */
    static void unlock() {
        // (568, 330) is the centred picture; in the lock dialog button 3 unlocks and button 2
        // closes.
        GameHost.tap(568, 330);
        GameHost.tap(dialogButton(3));
        GameHost.tap(dialogButton(2));
    }

    @Test
    public void videoBadgedPicturesUnlockForGoodAfterTheRewardVideo() throws Exception {
        GameHost.launch();
        StartScreenTest.openSet(0);
        for (int level = 0; level < 15; level++) {
            // Of the 15 pictures in set 0, only levels 2, 4, 6, 9, 12 and 14 carry a lock actor.
            assertEquals("badge on " + level, Arrays.asList(2, 4, 6, 9, 12, 14).contains(level), lock(level) != null);
        }
        // Two 250-pixel slides to the left centre page 2, the first locked picture.
        slide(-250);
        slide(-250);
        GameHost.tap(568, 330);
        // Button 2 of the lock dialog cancels: the lock stays and the ScrollPane is again the
        // root's top child.
        GameHost.tap(dialogButton(2));
        assertTrue("cancel keeps it locked", lock(2) != null);
        assertTrue(GameHost.stage().getRoot().getChildren().peek() instanceof ScrollPane);
        unlock();
        assertNull(lock(2));
        assertEquals("恭喜, 成功解锁改图片!", ShadowToast.getTextOfLatestToast());
        slide(-250);
        slide(-250);
        unlock();
        assertNull("the next video loads after one closes", lock(4));

        // (49, 597) is the back button; reopening set 0 rebuilds the pages, yet 2 and 4 stay
        // unlocked while 6 keeps its lock.
        GameHost.tap(9 + 40, 562 + 35);
        StartScreenTest.openSet(0);
        assertNull("unlocked for good", lock(2));
        assertNull(lock(4));
        assertTrue(lock(6) != null);
        slide(-250);
        slide(-250);
        GameHost.tap(568, 330);
        assertTrue(GameHost.screen() instanceof DoodleScreen);
    }

    @Test
    public void withNoVideoReadyThePictureStaysLocked() throws Exception {
        // An empty reward id before launch leaves no video to show, so tapping unlock only raises
        // a toast.
        Config.GDT_REWARD_ID = "";
        GameHost.launch();
        StartScreenTest.openSet(3);
        slide(-250);
        slide(-250);
        GameHost.tap(568, 330);
        GameHost.tap(dialogButton(3));
        GameHost.frames(0.2f);
        assertEquals("视频还没准备好，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(lock(2) != null);
        // The exact class check tells the dialog's plain Group apart from the ScrollPane that
        // returns once it closes.
        assertEquals("the dialog stays", Group.class, GameHost.stage().getRoot().getChildren().peek().getClass());
    }

    @Test
    public void withAdsOffNothingIsLocked() throws Exception {
        // An empty app id before launch means no picture in set 1 gets a lock actor.
        Config.GDT_APP_ID = "";
        GameHost.launch();
        StartScreenTest.openSet(1);
        for (int level = 0; level < 15; level++) assertNull(lock(level));
    }
}
