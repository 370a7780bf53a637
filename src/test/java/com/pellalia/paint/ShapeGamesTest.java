/*
 * Plays GameScreen, FallScreen, MatchScreen and PairScreen with drags between actor centres and
 * reads each outcome from what is on stage. find walks the root's tree recursively and collects
 * the Images whose drawable holds exactly a given region object. stars builds on find: it gives -1
 * while no dialog_bg image is shown, otherwise the number of star images tinted white. Some tests
 * set level data fields (lvldata, levData) or a preference after constructing a screen and before
 * setScreen.
 */
package com.pellalia.paint;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** GameScreen, FallScreen, MatchScreen and PairScreen, each started by a caller and played to its result popup. */
@RunWith(RobolectricTestRunner.class)
public class ShapeGamesTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    static Vector2 centre(Actor a) {
        // Converts the local centre through the actor's parents; an unrotated, unscaled 100×60
        // actor at stage (200, 300) gives (250, 330).
        return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
    }

    /** Drags from one actor's centre (brought in front of pieces that cross it) onto another's, resting there a few moves. */
    static void drag(Actor from, Actor to) {
        // Brought to the front so the touch-down lands on this actor and not on another piece
        // drawn above it.
        from.toFront();
        Vector2 a = centre(from), b = centre(to);
        // Path: start, midpoint, then the target three times, so the drop happens while the touch
        // rests on the target.
        GameHost.drag(a.x, a.y, (a.x + b.x) / 2, (a.y + b.y) / 2, b.x, b.y, b.x, b.y, b.x, b.y);
    }

    /** The images on screen that show the region. */
    static List<Image> find(TextureRegion region) {
        List<Image> found = new ArrayList<>();
        find(GameHost.stage().getRoot(), region, found);
        return found;
    }

    static void find(Group g, TextureRegion region, List<Image> found) {
        for (Actor a : g.getChildren()) {
            // Regions are compared by identity (==), so only images built from that exact region
            // object count.
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == region) found.add((Image) a);
            // Recursing into groups also finds images nested inside popups and windows.
            if (a instanceof Group) find((Group) a, region, found);
        }
    }

    /** Lit stars of the result popup; -1 while no popup shows. */
    static int stars() {
        // Returning -1 before the popup exists keeps a wait on stars() == 0 from passing too
        // early.
        if (find(PopWindows.getRegion("dialog_bg")).isEmpty()) return -1;
        int n = 0;
        // Only stars whose colour equals Color.WHITE count as lit; any other tint counts as unlit.
        for (Image star : find(PopWindows.getRegion("star"))) if (star.getColor().equals(Color.WHITE)) n++;
        return n;
    }

    static GameScreen.MyShape ready(GameScreen game) {
        // Gives the first front piece that is neither growing nor moving, or null when there is
        // none.
        for (GameScreen.MyShape p : game.frontArray) if (!p.isGrowing && !p.isMoveing) return p;
        return null;
    }

    @Test
    public void gameScreenEachModePlaysToTheResult() throws Exception {
        GameHost.launch();
        for (int mode : new int[]{GameScreen.MODE1, GameScreen.MODE2, GameScreen.MODE3}) {
            GameScreen game = new GameScreen(mode);
            MyGame.mGame.setScreen(game);
            while (true) {
                // Waits until a piece can be dragged or the small levels have run out; a null
                // piece then ends the mode.
                GameHost.until(() -> ready(game) != null || game.small_level >= game.max_level, 5);
                GameScreen.MyShape piece = ready(game);
                if (piece == null) break;
                int holes = game.bottomArray.size;
                // Drops the piece on the first matching hole; success is the piece starting to
                // grow and bottomArray losing exactly one hole.
                for (GameScreen.MyShape hole : game.bottomArray) if (hole.isMatch(piece)) { drag(piece, hole); break; }
                assertTrue("mode " + mode + " piece " + piece.type, piece.isGrowing);
                assertEquals(holes - 1, game.bottomArray.size);
            }
            // Each mode ends with three stars and no pieces left in front.
            GameHost.until(() -> stars() == 3, 2);
            assertEquals(0, game.frontArray.size);
        }
        // 末记号是完成数: 每小关从零数起
        GameScreen counted = new GameScreen(GameScreen.MODE1);
        // Two injected small levels: the first row lists one piece and the second lists three
        // while its last entry is 2, so one piece of the second level is left unplayed, as the
        // assert after the loop checks.
        counted.lvldata = new String[][]{{"0", "b000-002", "t000-030", "1"},
                {"b101-002", "b202-012", "b303-022", "t101-000", "t202-010", "t303-030", "2"}};
        MyGame.mGame.setScreen(counted);
        while (true) {
            GameHost.until(() -> ready(counted) != null || counted.small_level >= counted.max_level, 5);
            if (counted.small_level >= counted.max_level) break;
            GameScreen.MyShape piece = ready(counted);
            for (GameScreen.MyShape hole : counted.bottomArray) if (hole.isMatch(piece)) { drag(piece, hole); break; }
            // Waits for the dragged piece to leave frontArray before picking another, so the same
            // piece is never dragged twice.
            GameHost.until(() -> !counted.frontArray.contains(piece, true), 5);
        }
        GameHost.until(() -> stars() == 3, 2);
        assertEquals(1, counted.frontArray.size);
    }

    static MatchShape2 nextPiece(FallScreen fall) {
        // Waits for a falling piece and takes the newest child of frontGroup.
        GameHost.until(() -> fall.frontGroup.getChildren().size > 0, 3);
        return (MatchShape2) fall.frontGroup.getChildren().peek();
    }

    @Test
    public void fallScreenMatchesCostHeartsAndEnd() throws Exception {
        GameHost.launch();
        // levData {3, 5} gives two holes; the piece is moved to y 300 before it is dragged.
        FallScreen fall = new FallScreen(12);
        fall.levData = new int[]{3, 5};
        MyGame.mGame.setScreen(fall);
        GameHost.until(() -> fall.bottomArray.size == 2, 2);
        MatchShape2 piece = nextPiece(fall), hole = fall.bottomArray.get(0);
        piece.setY(300);
        drag(piece, hole);
        // A match counts at once and removes its hole from bottomArray; after 0.3 of frames both
        // piece and hole are gone from the stage.
        assertEquals(1, fall.match_count);
        assertEquals(1, fall.bottomArray.size);
        GameHost.frames(0.3f);
        assertNull(piece.getParent());
        assertNull(hole.getParent());
        // 漏下去的图形扣一颗心, 也去掉它的空位; 全部落完出结算, 星数 = 剩下的心
        nextPiece(fall).setY(95);
        // Setting y to 95 makes the piece count as missed: hearts drop from 3 to 2, its hole goes,
        // and the final stars equal the 2 hearts left.
        GameHost.until(() -> fall.hearts.size() == 2, 1);
        assertEquals(0, fall.bottomArray.size);
        GameHost.until(() -> stars() == 2, 2);

        // 心扣光就结束, 新空位补上下一个图形
        FallScreen fall2 = new FallScreen(12);
        // Five shapes but four holes at first, so after the first miss the freed hole is refilled
        // with the fifth shape, 7.
        fall2.levData = new int[]{1, 2, 4, 6, 7};
        MyGame.mGame.setScreen(fall2);
        GameHost.until(() -> fall2.bottomArray.size == 4, 2);
        // Drops the next three pieces in turn, waiting for the hearts to fall to 2, 1, then 0 and
        // for each piece to leave the stage.
        for (int hearts = 2; hearts >= 0; hearts--) {
            MatchShape2 falling = nextPiece(fall2);
            falling.setY(95);
            final int left = hearts;
            GameHost.until(() -> fall2.hearts.size() == left, 1);
            if (hearts == 2) assertEquals(7, fall2.bottomArray.peek().shape);
            GameHost.until(() -> falling.getParent() == null, 1);
        }
        assertEquals(3, fall2.match_count);
        GameHost.until(() -> stars() == 0, 1);
    }

    @Test
    public void matchScreenWrongHoleSlidesBackThreeMatchesEnd() throws Exception {
        GameHost.launch();
        MatchScreen match = new MatchScreen();
        MyGame.mGame.setScreen(match);
        // Waits until the last hole's intro action ends so drops land on holes that are in place.
        GameHost.until(() -> !match.bottomShapes.peek().hasActions(), 2);
        // Child 3 of the root holds the three bouncing pieces.
        Group front = (Group) GameHost.stage().getRoot().getChild(3); // show() 里的 frontGroup: 三个弹跳的图形
        MatchShape first = (MatchShape) front.getChild(0);
        // Dropped on a non-matching hole, the piece stays unmatched and, once it stops moving,
        // ends within 5 pixels of lastX, lastY.
        for (MatchShape hole : match.bottomShapes) if (!hole.isMatch(first)) { drag(first, hole); break; }
        assertFalse(first.isMatched);
        GameHost.until(() -> !first.isMoveing, 1);
        assertEquals(0, Vector2.dst(first.lastX, first.lastY, first.getX(), first.getY()), 5);
        // Iterating a copy of the children keeps the loop unaffected if matching changes the
        // group.
        for (Actor a : front.getChildren().toArray()) {
            MatchShape piece = (MatchShape) a;
            for (MatchShape hole : match.bottomShapes) if (hole.isMatch(piece)) drag(piece, hole);
            assertTrue(piece.isMatched);
        }
        assertEquals(3, match.matchCount);
        GameHost.until(() -> stars() == 3, 2);
    }

    @Test
    public void pairScreenWrongPairShakesThreePairsEnd() throws Exception {
        GameHost.launch();
        // Stored as 3 before the screen is built; after a three-star result the value is still 3.
        Settings.prefs.putInteger("burger_", 3).flush();
        PairScreen pair = new PairScreen(7);
        MyGame.mGame.setScreen(pair);
        GameHost.frames(0.2f);
        PairScreen.PairButton[] b = new PairScreen.PairButton[6];
        // Indexes the six buttons by position 0–5, so b[0..2] and b[3..5] are the two sides paired
        // below.
        for (Actor a : pair.itemGroup.getChildren()) b[((PairScreen.PairButton) a).position] = (PairScreen.PairButton) a;
        // A wrong pair matches neither button, rotates the target (a shake) and draws no line.
        drag(b[0], b[1]);
        assertFalse(b[0].matched || b[1].matched);
        assertNotEquals(0, b[1].getRotation(), 0.01f);
        assertEquals(0, pair.lineGroup.getChildren().size);
        for (int i = 0; i < 3; i++)
            for (int j = 3; j < 6; j++) if (b[j].type == b[i].type) drag(b[i], b[j]);
        assertEquals(3, pair.lineGroup.getChildren().size);
        assertEquals(6, pair.matchCount);
        GameHost.until(() -> stars() == 3, 2);
        assertEquals(3, Settings.prefs.getInteger("burger_", 0));
        // Waits 0.5 so the popup's buttons are ready; next opens the PairScreen of level 8.
        GameHost.frames(0.5f);
        GameHost.tap(HitScreenTest.shown("btn_next"));
        assertEquals(8, ((PairScreen) GameHost.screen()).level);
    }
}
