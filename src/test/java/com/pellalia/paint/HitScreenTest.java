/*
 * Plays the whack-a-mole levels and the level map. On HitScreen level 20, three mole kinds are hit
 * and the score and star display are checked, and timing out shows the result dialog. A successful
 * level raises the "burger_" preference that MapScreen reads to decide which LevelButtons get a
 * listener. Helpers walk the current stage tree for images by region and for level buttons, choose
 * a hole with no mole, and wait for the hammer before each hit.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The whack-a-mole map and its levels, as a caller opens them. */
@RunWith(RobolectricTestRunner.class)
public class HitScreenTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    /** The visible image on the current stage that shows the main atlas region of that name, or null. */
    static Image shown(String region) {
        // Regions are compared with ==, so the image must hold the very object that
        // PopWindows.getRegion returns.
        return shown(GameHost.stage().getRoot(), PopWindows.getRegion(region));
    }

    static Image shown(Group group, Object region) {
        for (Actor a : group.getChildren()) {
            // An invisible actor hides its children too, so its subtree is skipped.
            if (!a.isVisible()) continue;
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == region) return (Image) a;
            // Searches depth-first and returns the first match in child order.
            Image found = a instanceof Group ? shown((Group) a, region) : null;
            if (found != null) return found;
        }
        return null;
    }

    static Array<MapScreen.LevelButton> levelButtons() {
        Array<MapScreen.LevelButton> all = new Array<>();
        collect(GameHost.stage().getRoot(), all);
        return all;
    }

    static void collect(Group g, Array<MapScreen.LevelButton> all) {
        for (Actor a : g.getChildren()) {
            // Collects buttons in tree order, which the tests use as level indexes; nothing inside
            // a LevelButton is searched.
            if (a instanceof MapScreen.LevelButton) all.add((MapScreen.LevelButton) a);
            else if (a instanceof Group) collect((Group) a, all);
        }
    }

    static HitScreen.MoleGroup freeHole(HitScreen s) {
        // The first hole in allMoleGroup without a mole; fails when every hole is taken.
        for (HitScreen.MoleGroup g : s.allMoleGroup) if (!g.hasMole()) return g;
        throw new AssertionError("no free hole");
    }

    /** Waits until the mole is up and the hammer free, then hits the hole. */
    static void hit(HitScreen s, HitScreen.MoleGroup g) {
        // Taps only once the hammer has no running actions and the mole's top has risen above 60,
        // then aims 129 right of and 80 above the hole's origin.
        GameHost.until(() -> s.hammer.getActions().size == 0 && g.findActor("mole").getTop() > 60, 3);
        GameHost.tap(g.getX() + 129, g.getY() + 80);
    }

    @Test
    public void molesScoreStarsAndTheTimerUnlocksTheNextLevel() throws Exception {
        GameHost.launch();
        HitScreen s = new HitScreen(20);
        MyGame.mGame.setScreen(s);
        assertNotNull(shown("tip2"));
        GameHost.until(() -> s.isStart, 5);
        assertNull(shown("tip2"));
        int up = 0;
        for (HitScreen.MoleGroup g : s.allMoleGroup) if (g.hasMole()) up++;
        // Level 20 starts with two moles up.
        assertEquals(2, up);

        s.targetScore = 80;
        HitScreen.MoleGroup pirate = freeHole(s);
        // Kind 3 needs three hits: two leave the score at 0 and show pirate2, and the third adds
        // 40 and shows the first star.
        pirate.addMole(3);
        hit(s, pirate);
        hit(s, pirate);
        assertEquals(0, s.score);
        assertNotNull(shown(pirate, PopWindows.getRegion("pirate2")));
        hit(s, pirate);
        assertEquals(40, s.score);
        assertTrue(s.stars[0].isVisible() && !s.stars[1].isVisible());

        HitScreen.MoleGroup bomb = freeHole(s);
        bomb.addMole(1);
        // A kind 1 mole takes 30 off the score, 40 → 10, and hides the first star; kind 2 then
        // adds 30, back to 40.
        hit(s, bomb);
        assertEquals(10, s.score);
        assertFalse(s.stars[0].isVisible());
        HitScreen.MoleGroup jap = freeHole(s);
        jap.addMole(2);
        hit(s, jap);
        assertEquals(40, s.score);

        // One unit of time left ends the level quickly; success stores the next level, 20 + 1 =
        // 21, in "burger_".
        s.left_time = 1;
        GameHost.until(() -> shown("dialog_bg") != null, 3);
        assertNotNull(shown("word_success"));
        assertEquals(21, Settings.prefs.getInteger("burger_", 0));
        GameHost.frames(0.5f);
        GameHost.tap(shown("btn_menu"));
        assertTrue(GameHost.screen() instanceof MapScreen);
        Array<MapScreen.LevelButton> buttons = levelButtons();
        assertEquals(30, buttons.size);
        // Only unlocked levels have a click listener, so button 21 has one and button 22 has none.
        assertEquals(1, buttons.get(21).getListeners().size);
        assertEquals(0, buttons.get(22).getListeners().size);
        // The map pane is the root's first child. Dragging it left and waiting until it settles
        // brings button 21 into reach.
        ScrollPane map = (ScrollPane) GameHost.stage().getRoot().getChild(0);
        GameHost.drag(900, 300, 600, 300, 300, 300);
        GameHost.until(() -> !map.isFlinging() && map.getVisualScrollX() == map.getScrollX(), 3);
        GameHost.tap(buttons.get(21));
        GameHost.until(() -> GameHost.screen() instanceof HitScreen, 1);
        assertEquals(21, ((HitScreen) GameHost.screen()).level);
    }

    @Test
    public void mapOpensOnlyUnlockedLevelsAndAFailedLevelIsReplayed() throws Exception {
        GameHost.launch();
        // With "burger_" at 2, levels up to 2 are open, so tapping button 3 leaves the map
        // showing.
        Settings.prefs.putInteger("burger_", 2).flush();
        MyGame.mGame.setScreen(new MapScreen());
        GameHost.frame();
        Array<MapScreen.LevelButton> buttons = levelButtons();
        GameHost.tap(buttons.get(3));
        GameHost.frames(0.3f);
        assertTrue(GameHost.screen() instanceof MapScreen);
        GameHost.tap(buttons.get(2));
        GameHost.until(() -> GameHost.screen() instanceof HitScreen, 1);
        HitScreen s = (HitScreen) GameHost.screen();
        assertEquals(2, s.level);

        GameHost.until(() -> s.isStart, 5);
        HitScreen.MoleGroup bomb = freeHole(s);
        bomb.addMole(1);
        hit(s, bomb);
        // A bomb hit at score 0 leaves the score at 0.
        assertEquals(0, s.score);
        s.left_time = 1;
        GameHost.until(() -> shown("dialog_bg") != null, 3);
        assertNull(shown("word_success"));
        // A failed level leaves "burger_" unchanged.
        assertEquals(2, Settings.prefs.getInteger("burger_", 0));
        GameHost.frames(0.5f);
        // btn_next replays the failed level 2 rather than moving on.
        GameHost.tap(shown("btn_next"));
        HitScreen again = (HitScreen) GameHost.screen();
        assertEquals(2, again.level);
        GameHost.until(() -> again.isStart, 5);
        GameHost.tap(shown("btn_back"));
        assertTrue(GameHost.screen() instanceof MapScreen);
        // Level 3 is still locked; a second back goes from the map to StartScreen.
        assertEquals(0, levelButtons().get(3).getListeners().size);
        GameHost.tap(shown("btn_back"));
        assertTrue(GameHost.screen() instanceof StartScreen);
    }
}
