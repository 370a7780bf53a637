/*
 * Drives LevelScreen through real taps and drags on a Robolectric-hosted game and checks tracing
 * stroke by stroke. The helpers pick a shape, drag through the centres of the balls now shown, and
 * assert that those balls sit at the StrokesData points offset by (368, 140). The first test
 * traces shapes 0 and 1 in order, makes an out-of-order move that sends the shape back to its
 * first stroke, and leaves by the game button. The second swaps every sound for a recorder and
 * exercises the sound, crayon, eraser, reset and back buttons.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Align;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Tracing shapes, as a caller opens LevelScreen. */
@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {

    /**
     * Finishing the host after each test keeps one launch's game state out of the next test.
     */
    @After
    public void tearDown() {
        GameHost.finish();
    }

    /**
     * Taps the letter image at index `shape`, then waits until step is 2 and the root takes
     * touches again, so later asserts see the chosen shape's first stroke and not a transition.
     */
    static void choose(LevelScreen s, int shape) {
        GameHost.tap(s.letterImages.get(shape));
        GameHost.until(() -> s.step == 2 && s.stage.getRoot().isTouchable(), 2);
    }

    /** Drags through the balls from..to-1 of the stroke now shown. */
    static void trace(LevelScreen s, int from, int to) {
        // Two floats per ball: from=0, to=4 gives eight values x0,y0,…,x3,y3, all fed as one drag
        // path.
        float[] xy = new float[2 * (to - from)];
        for (int i = from; i < to; i++) {
            xy[2 * (i - from)] = s.allBalls.get(i).getX(Align.center);
            xy[2 * (i - from) + 1] = s.allBalls.get(i).getY(Align.center);
        }
        GameHost.drag(xy);
    }

    static void traceShape(LevelScreen s) {
        // Runs once per stroke still to do (stokeIndex up to maxStoke-1), each time through every
        // ball shown; this relies on a full trace replacing allBalls with the next stroke's balls.
        for (int k = s.stokeIndex; k < s.maxStoke; k++) trace(s, 0, s.allBalls.size());
    }

    /** The balls shown are those of the shape's stroke, placed over the shape's picture. */
    static void assertStroke(LevelScreen s, int shape, int stroke) {
        // Each ball's centre must be its stroke point plus (368, 140); for example point (10, 20)
        // is expected at (378, 160), within 0.01.
        int[][] points = StrokesData.STROKES[shape][stroke];
        assertEquals(stroke, s.stokeIndex);
        assertEquals(points.length, s.allBalls.size());
        for (int i = 0; i < points.length; i++) {
            assertEquals(368 + points[i][0], s.allBalls.get(i).getX(Align.center), 0.01);
            assertEquals(140 + points[i][1], s.allBalls.get(i).getY(Align.center), 0.01);
        }
    }

    static void awaitSuccess(LevelScreen s) {
        // Success counts only once the success_bg image is on stage and input is enabled again.
        GameHost.until(() -> HitScreenTest.shown("success_bg") != null && s.stage.getRoot().isTouchable(), 4);
    }

    @Test
    public void tracingInOrderCompletesShapesAndOutOfOrderStartsOver() throws Exception {
        GameHost.launch();
        LevelScreen s = new LevelScreen();
        MyGame.mGame.setScreen(s);
        GameHost.frame();
        // After one frame the screen offers seven shapes to choose from.
        assertEquals(7, s.letterImages.size());
        choose(s, 0);
        assertFalse(s.allLettersGroup.isVisible());
        assertStroke(s, 0, 0);
        traceShape(s);
        awaitSuccess(s);
        assertNotNull(HitScreenTest.shown("word_success"));

        GameHost.tap(HitScreenTest.shown("btn_next"));
        assertEquals(1, s.current_num);
        assertStroke(s, 1, 0);
        // Tracing balls 0 to 3 finishes stroke 0 of shape 1 (the next assert sees stroke 1), then
        // ball 0 of stroke 1 is selected on its own.
        trace(s, 0, 4);
        trace(s, 0, 1);
        assertStroke(s, 1, 1);
        assertEquals(1, s.selectedBalls.size());
        // Jumping to ball 2 and skipping ball 1 shows "wrong" and restarts the whole shape at
        // stroke 0 with no balls selected, not just the current stroke.
        trace(s, 2, 3);
        assertNotNull(HitScreenTest.shown("wrong"));
        assertStroke(s, 1, 0);
        assertEquals(0, s.selectedBalls.size());
        // Input is off while the wrong feedback plays; tracing before it returns would be ignored.
        GameHost.until(() -> s.stage.getRoot().isTouchable(), 3);
        traceShape(s);
        awaitSuccess(s);
        GameHost.tap(HitScreenTest.shown("btn_game"));
        assertTrue(GameHost.screen() instanceof SelectScreen);
    }

    @Test
    public void crayonEraserResetSoundAndBack() throws Exception {
        GameHost.launch();
        // Counted before the screen exists, so the final assert shows that the screen's stage and
        // batch gave back their shader.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        List<String> played = new ArrayList<>();
        // Each named sound becomes a proxy that records its name on play() and answers 0L as the
        // sound id.
        for (String name : Assets.SoundsName) {
            Assets.allsounds.put(name, (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{Sound.class},
                    (p, m, a) -> m.getName().equals("play") && played.add(name) ? 0L : null));
        }
        LevelScreen s = new LevelScreen();
        MyGame.mGame.setScreen(s);
        GameHost.frame();
        choose(s, 2);
        // Clearing drops the sounds played on entry, so only the sound button's play is checked.
        played.clear();
        GameHost.tap(HitScreenTest.shown("btn_sound"));
        assertEquals(List.of("shape2"), played);

        // Opening the crayons slides pensGroup in; once its actions end its x is 1136 - 344 = 792.
        GameHost.tap(HitScreenTest.shown("btn_crayon"));
        GameHost.until(() -> s.pensGroup.getActions().size == 0, 1);
        assertEquals(1136 - 344, s.pensGroup.getX(), 0.1);
        // Picking pen 3 sets selectColor to 3 and slides the group back out to x 1136 once moving
        // turns false.
        GameHost.tap(s.pensImages.get(3));
        assertEquals(3, s.selectColor);
        GameHost.until(() -> !s.moving, 2);
        assertEquals(1136, s.pensGroup.getX(), 0.1);

        // Stroke 0 of shape 2 has four balls here, so it completes; two balls of stroke 1 are then
        // selected before the eraser.
        trace(s, 0, 4);
        assertStroke(s, 2, 1);
        trace(s, 0, 2);
        // The eraser here goes back to stroke 0 and clears the selection, the same result reset
        // gives below.
        GameHost.tap(HitScreenTest.shown("btn_era"));
        assertStroke(s, 2, 0);
        assertEquals(0, s.selectedBalls.size());
        trace(s, 0, 4);
        trace(s, 0, 2);
        played.clear();
        // Besides returning to stroke 0, reset plays the shape's sound again.
        GameHost.tap(HitScreenTest.shown("btn_reset"));
        assertStroke(s, 2, 0);
        assertEquals(0, s.selectedBalls.size());
        assertEquals(List.of("shape2"), played);

        // The first back returns to the shape choice (step 0, letters shown, word hidden, stroke
        // balls removed); the second leaves for StartScreen.
        GameHost.tap(HitScreenTest.shown("btn_back"));
        assertEquals(0, s.step);
        assertTrue(s.allLettersGroup.isVisible());
        assertFalse(s.word.isVisible());
        assertEquals(0, s.stokeGroup.getChildren().size);
        GameHost.tap(HitScreenTest.shown("btn_back"));
        assertTrue(GameHost.screen() instanceof StartScreen);
        assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms()); // 舞台和它的批处理都已释放
    }
}
