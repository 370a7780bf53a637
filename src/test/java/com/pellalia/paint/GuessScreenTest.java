/*
 * Plays GuessScreen through its rounds: the tip shows, the boxes shuffle, tapping the cat's box
 * earns stars and a round with more boxes, and a wrong box ends the game on a dialog with no
 * success word.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find the cat, as a caller opens GuessScreen. */
@RunWith(RobolectricTestRunner.class)
public class GuessScreenTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    /**
     * Returns the first box whose hasCat matches; the AssertionError fails the test when there is
     * none.
     */
    static GuessScreen.Box box(GuessScreen s, boolean cat) {
        for (GuessScreen.Box b : s.boxes) if (b.hasCat == cat) return b;
        throw new AssertionError();
    }

    static void awaitChoice(GuessScreen s, int boxes) {
        // A round is ready once it has the expected number of boxes and every one of them accepts
        // taps.
        GameHost.until(() -> s.boxes.size() == boxes && s.boxes.stream().allMatch(b -> b.touchable), 12);
    }

    @Test
    public void theRightBoxEarnsStarsAndANextRoundAWrongOneEnds() throws Exception {
        GameHost.launch();
        GuessScreen s = new GuessScreen();
        MyGame.mGame.setScreen(s);
        assertNotNull(HitScreenTest.shown("tip1"));
        GameHost.until(() -> s.isStart, 4);
        float hidden = box(s, true).getX();
        awaitChoice(s, 2);
        // After the shuffle, the cat's box must sit more than 1 point from where it began.
        assertNotEquals(hidden, box(s, true).getX(), 1);

        s.roundNum = 5; // the last round of the first tiers: two stars, and the next round has three boxes
        GameHost.tap(box(s, true).box);
        GameHost.until(() -> s.starNum == 2, 3);
        awaitChoice(s, 3);
        assertEquals(6, s.roundNum);

        GuessScreen.Box cat = box(s, true);
        GameHost.tap(box(s, false).box);
        GameHost.until(() -> HitScreenTest.shown("dialog_bg") != null, 3);
        // After the wrong tap, the cat's box is above y 0 and the star count stays at 2.
        assertTrue(cat.box.getY() > 0);
        assertNull(HitScreenTest.shown("word_success"));
        assertEquals(2, s.starNum);
        GameHost.frames(0.5f);
        GameHost.tap(HitScreenTest.shown("btn_menu"));
        assertTrue(GameHost.screen() instanceof StartScreen);
    }
}
