package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The cat and the mice, as a caller opens MouseScreen. */
@RunWith(RobolectricTestRunner.class)
public class MouseScreenTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    /** Mice move a step a frame: frames (without pause, or paced as the host draws them) until the condition holds. */
    static void run(boolean paced, BooleanSupplier condition) {
        // Gives up after 3000 frames and dumps the host's state into the failure message.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 3000) throw new AssertionError("timed out; " + GameHost.dump());
            GameHost.frame();
            if (paced) GameHost.sleep(15);
        }
    }

    @Test
    public void theCatCatchesMiceForStarsMiceThatGetThroughCostTime() throws Exception {
        GameHost.launch();
        MouseScreen s = new MouseScreen();
        MyGame.mGame.setScreen(s);
        assertNotNull(HitScreenTest.shown("tip0"));
        GameHost.until(() -> s.isStart, 4);
        // the leading mouse nears the hole, nobody catches it: the first to get through costs its time
        run(false, () -> s.mouses.stream().anyMatch(x -> x.getX() > 880));
        List<MouseScreen.Mouse> passed = new ArrayList<>();
        float before = 0;
        // Steps one frame at a time until left_time falls by at least 1 within a frame. Mice that
        // turn dead during that frame are the ones that got through.
        for (int i = 0; i < 200 && before - s.left_time < 1; i++) {
            List<MouseScreen.Mouse> alive = new ArrayList<>(s.mouses);
            alive.removeIf(x -> x.dead);
            before = s.left_time;
            GameHost.frame();
            GameHost.sleep(15);
            for (MouseScreen.Mouse x : alive) if (x.dead) passed.add(x);
        }
        MouseScreen.Mouse first = passed.get(0);
        // The drop is the first passer's punish plus the frame's own 1/60. For example, a punish
        // of 3 gives 3.0167.
        assertEquals(first.mouse_type_punish[first.mouse_type] + 1 / 60f, before - s.left_time, 0.001);

        // the cat strikes the row of a mouse near the hole
        run(false, () -> s.mouses.stream().anyMatch(x -> !x.dead && x.getX() >= 680 && x.getX() < s.mouse_kill_x));
        // Only a mouse between 680 and mouse_kill_x is picked, so it can be struck once it reaches
        // mouse_kill_x.
        MouseScreen.Mouse m = s.mouses.stream().filter(x -> !x.dead && x.getX() >= 680 && x.getX() < s.mouse_kill_x).findFirst().get();
        GameHost.until(() -> m.getX() >= s.mouse_kill_x, 2);
        // Snapshot taken before the strike, so the star sum covers the mice present when the cat
        // struck.
        List<MouseScreen.Mouse> all = new ArrayList<>(s.mouses);
        // x = 500 at 40 above the base y of the mouse's row.
        GameHost.tap(500, m.MOUSE_POS_Y[m.pos_index] + 40);
        GameHost.until(() -> s.starNum > 0, 3);
        assertEquals(2, m.drawable_index); // caught (a mouse caught beside it on its row counts too)
        assertEquals(all.stream().filter(x -> x.drawable_index == 2).mapToInt(x -> x.mouse_type_reward[x.mouse_type]).sum(), s.starNum);

        // Almost no time left: the game ends within a second and its dialog appears.
        s.left_time = 0.05f;
        GameHost.until(() -> HitScreenTest.shown("dialog_bg") != null, 1);
        assertFalse(s.isStart);
        GameHost.frames(0.5f);
        GameHost.tap(HitScreenTest.shown("btn_menu"));
        assertTrue(GameHost.screen() instanceof StartScreen);
    }
}
