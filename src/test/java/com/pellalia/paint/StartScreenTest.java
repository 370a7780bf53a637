/*
 * Drives StartScreen's menu: opening each of the four picture sets, the music toggle and whether
 * its state lasts over a restart, and the back key. openSet waits until root child 1 stops
 * animating, then taps child 1 + i, so the set buttons are children 1 to 4 and the music button is
 * child 5. countClicks replaces the button-down sound with a proxy that counts play() calls and
 * hands back the one-element counter. The restart in the music test finishes and relaunches the
 * host within the same test.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jallerel.ui.FullExitDialog;
import com.jallerel.ui.KingExitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    /** On StartScreen: waits for the sets to slide in and taps set i (0..3). */
    static SelectScreen openSet(int i) {
        // Child 1 stops animating when the sets have slid in; tapping before that could miss a
        // moving button.
        GameHost.until(() -> GameHost.stage().getRoot().getChild(1).getActions().isEmpty(), 5);
        GameHost.tap(GameHost.stage().getRoot().getChild(1 + i));
        return (SelectScreen) GameHost.screen();
    }

    static TextureRegion region(Actor image) {
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion();
    }

    @Test
    public void eachSetOpensItsPicturesAndBackReturns() throws Exception {
        GameHost.launch();
        for (int i = 0; i < 4; i++) {
            SelectScreen select = openSet(i);
            // Sets 0 and 1 take their pictures from othersAtlas1, sets 2 and 3 from othersAtlas2;
            // page 0 shows exactly the region found for photo_name[i] at index 1.
            TextureAtlas atlas = i < 2 ? Assets.othersAtlas1 : Assets.othersAtlas2;
            assertSame(atlas.findRegion(SelectScreen.photo_name[i], 1), region(SelectScreenTest.picture(select, 0)));
            // (49, 597) is the back button, which returns to StartScreen.
            GameHost.tap(9 + 40, 562 + 35);
            assertTrue(GameHost.screen() instanceof StartScreen);
        }
    }

    /** Counts the button clicks' sound. */
    static int[] countClicks() {
        // A one-element array lets the proxy's lambda increment a count the caller can read.
        int[] plays = {0};
        Assets.sound_btnDown = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{Sound.class},
                (p, m, a) -> {
                    if (m.getName().equals("play")) plays[0]++;
                    // Methods returning long get 0L; all others get null.
                    return m.getReturnType() == long.class ? 0L : null;
                });
        return plays;
    }

    @Test
    public void musicButtonSwitchesMusicAndSoundsAndTheChoiceSurvivesARestart() throws Exception {
        GameHost.launch();
        assertTrue(Assets.music_bgmain.isPlaying());
        int[] clicks = countClicks();
        // Tapping the music button stops the music and still plays one click.
        GameHost.tap(GameHost.stage().getRoot().getChild(5));
        assertFalse(Assets.music_bgmain.isPlaying());
        assertEquals(1, clicks[0]);

        GameHost.finish();
        GameHost.launch();
        Actor button = GameHost.stage().getRoot().getChild(5);
        // After the restart the button shows btn_sound1 and the music stays off, so the choice was
        // kept.
        assertSame(Assets.menuAtlas.findRegion("btn_sound1"), region(button));
        assertFalse(Assets.music_bgmain.isPlaying());
        clicks = countClicks();
        GameHost.tap(button);
        // With sounds off the tap plays no click, yet it turns the music back on and the icon back
        // to btn_sound0.
        assertEquals("sounds were off", 0, clicks[0]);
        assertTrue(Assets.music_bgmain.isPlaying());
        assertSame(Assets.menuAtlas.findRegion("btn_sound0"), region(button));
    }

    @Test
    public void backKeyOpensTheExitDialog() throws Exception {
        GameHost.launch();
        // Either of two exit dialog classes may appear; the test only needs one to be showing.
        GameHost.back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof KingExitDialog || dialog instanceof FullExitDialog);
        assertTrue(dialog.isShowing());
    }
}
