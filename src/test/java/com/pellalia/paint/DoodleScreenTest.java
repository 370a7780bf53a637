/*
 * Opens a picture on the painting screen, drives it with taps and drags in stage coordinates, and
 * reads the results back. The checks read the canvas pixmap, the sticker group and list, the files
 * written by save, and the analytics log. Helpers turn stage points into pixmap pixels, count
 * white pixels, resolve palette colours and turn a tool button's corner into its tap point. Every
 * helper reads the doodle field that open sets, so open must run first in each test. The tests
 * cover the brush and eraser sizes, all eighteen colours, fill and clear, stickers, saving and
 * reopening, and the back button's dialog and pass/fail events.
 */
package com.pellalia.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.game.theflash.MyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoodleScreenTest {
    /**
     * Packed as RGBA8888, the same int form that getPixel returns and that the pixel buffer holds
     * per pixel.
     */
    static final int WHITE = Color.rgba8888(Color.WHITE);
    DoodleScreen doodle;

    @After
    public void tearDown() {
        GameHost.finish();
        Arrays.fill(Assets.thumbTextures, null); // a saved thumbnail would show in later tests
    }

    /** From StartScreen: set `mode`, its first picture. */
    DoodleScreen open(int mode) {
        StartScreenTest.openSet(mode);
        GameHost.tap(568, 330);
        // Keeps the screen in the field that pixel, whites and colour read.
        return doodle = (DoodleScreen) GameHost.screen();
    }

    /** The painting's pixel under the stage point (the canvas is 688x550 at 224,90; pixmap rows go down). */
    int pixel(int x, int y) {
        // Stage y grows upward and pixmap rows grow downward: stage (450, 200) maps to pixmap
        // (226, 440), and stage (224, 640) maps to (0, 0).
        return doodle.paintImage.getPixmap().getPixel(x - 224, 640 - y);
    }

    int whites() {
        ByteBuffer pixels = doodle.paintImage.getPixmap().getPixels();
        int n = 0;
        // Each pixel is four bytes read as one int. White's four bytes are all equal, so the
        // buffer's byte order cannot change the match.
        for (int i = 0; i < pixels.limit(); i += 4) if (pixels.getInt(i) == WHITE) n++;
        return n;
    }

    int colour(int index) {
        // Converts the palette entry into the same RGBA8888 form that pixel returns.
        return Color.rgba8888(MyUtils.getColor(doodle.all_colors[index]));
    }

    void tool(int x, int y) {
        // Taps 50 right of and 55 above the given button corner; for example, tool(114, 95) taps
        // (164, 150).
        GameHost.tap(x + 50, y + 55);
    }

    @Test
    public void penAndEraserDrawAndEraseInThreeSizes() throws Exception {
        GameHost.launch();
        open(0);
        int c = colour(doodle.color_index);
        for (int s = 0; s < 3; s++) {
            // The 32-point offset taps the middle of size button s.
            GameHost.tap(doodle.focus_pos[s][0] + 32, doodle.focus_pos[s][1] + 32);
            int y = 200 + s * 150, r = doodle.size[s] / 2;
            GameHost.drag(300, y, 400, y, 500, y);
            // Horizontal strokes at y 200, 350 and 500 must cover r − 1 above the line but not r +
            // 1, which pins the pen width for each size.
            assertEquals(c, pixel(450, y + r - 1));
            assertEquals(WHITE, pixel(450, y + r + 1));
        }
        // Switches to the eraser, so the vertical strokes below remove paint.
        tool(114, 95);
        for (int s = 0; s < 3; s++) {
            GameHost.tap(doodle.focus_pos[s][0] + 32, doodle.focus_pos[s][1] + 32);
            int x = 330 + s * 60, r = doodle.size[s] / 2;
            GameHost.drag(x, 150, x, 350, x, 560);
            for (int y = 200; y <= 500; y += 150) {
                // Each eraser stroke at x 330, 390 or 450 crosses all three painted lines: white
                // just inside half its width, still coloured just outside.
                assertEquals(WHITE, pixel(x + r - 1, y));
                assertEquals(c, pixel(x + r + 1, y));
            }
        }
    }

    @Test
    public void eachOfTheEighteenColoursPaints() throws Exception {
        GameHost.launch();
        open(0);
        Group colours = (Group) doodle.colorPane.getActor();
        // Children 17 down to 8 are tapped first. Before child 7, a palette drag followed by a
        // wait until the pane rests at maxY brings the rest into reach.
        for (int i = 17; i >= 0; i--) {
            if (i == 7) {
                GameHost.drag(1020, 150, 1020, 300, 1020, 500);
                ScrollPane pane = doodle.colorPane;
                GameHost.until(() -> !pane.isFlinging() && pane.getVisualScrollY() == pane.getMaxY(), 5);
            }
            GameHost.tap(colours.getChild(i));
            // Gives each colour its own canvas spot; for example, i = 10 taps (330, 400).
            int x = 260 + (i % 9) * 70, y = 200 + (i / 9) * 200;
            GameHost.tap(x, y);
            assertEquals("colour " + i, colour(i), pixel(x, y));
        }
    }

    @Test
    public void fillFloodsTheAreaAndClearEmptiesTheCanvas() throws Exception {
        GameHost.launch();
        open(2);
        int c = colour(doodle.color_index);
        // 这张图是半圆的轮廓 (画布上 x 376..760, 弦在 y 269, 顶在 y 461): 笔画的方框在半圆里面
        GameHost.drag(480, 300, 656, 300, 656, 400, 480, 400, 480, 300);
        // Tool button at (164, 267); the next tap floods the closed square drawn just above.
        tool(114, 212);
        GameHost.tap(568, 350);
        assertEquals(c, pixel(500, 320));
        assertEquals(c, pixel(630, 380));
        // A point between the square and the outline, and one outside the picture, stay white.
        assertEquals(WHITE, pixel(460, 350));
        assertEquals(WHITE, pixel(300, 200));

        GameHost.tap(((Group) doodle.colorPane.getActor()).getChild(10));
        // A fill outside the outline reaches both (300, 200) and the far corner (800, 600).
        GameHost.tap(300, 200);
        assertEquals(colour(10), pixel(300, 200));
        assertEquals(colour(10), pixel(800, 600));
        assertEquals(WHITE, pixel(460, 350)); // 填色停在图的轮廓上
        // Places one sticker so that clear has a sticker to remove.
        tool(10, 95);
        GameHost.tap(700, 500);
        assertEquals(1, doodle.allWidgets.size);
        GameHost.tap(18 + 45, 470 + 40);
        // Clearing restores all 688 × 550 = 378,400 canvas pixels to white and empties both the
        // sticker group and the list.
        assertEquals(688 * 550, whites());
        assertEquals(0, doodle.widgets.getChildren().size + doodle.allWidgets.size);
    }

    @Test
    public void stickersArePlacedDraggedAndDeletedOnTheBin() throws Exception {
        GameHost.launch();
        open(0);
        tool(10, 95);
        GameHost.tap(((Group) doodle.widgetPane.getActor()).getChild(15));
        // Two taps place two stickers, and allWidgets keeps the first one first.
        GameHost.tap(500, 300);
        GameHost.tap(700, 300);
        Image first = doodle.allWidgets.first();
        assertEquals("widget_15", first.getName());
        assertEquals(2, doodle.widgets.getChildren().size);
        GameHost.drag(500, 300, 520, 320, 540, 340);
        // Each sticker sits 274 left of and 140 below its tap: the first goes 500 → 226 and 300 →
        // 160, then the 40-point drag moves it to (266, 200).
        assertEquals(266, first.getX(), 0);
        assertEquals(200, first.getY(), 0);

        GameHost.touch(MotionEvent.ACTION_DOWN, 540, 340);
        // Holds for 0.4 s before moving, so the press drags the sticker to (568, 600) and drops it
        // on the bin there.
        GameHost.frames(0.4f);
        GameHost.touch(MotionEvent.ACTION_MOVE, 568, 600);
        GameHost.touch(MotionEvent.ACTION_UP, 568, 600);
        GameHost.frames(0.7f);
        assertFalse(first.hasParent());
        assertEquals(1, doodle.allWidgets.size);
        // The sticker that is left is the one tapped at 700, still at 426.
        assertEquals(426, doodle.allWidgets.first().getX(), 0);
    }

    void save() {
        GameHost.tap(125 + 45, 470 + 40);
        // Saving has finished once frontUI is again the top child of the stage root.
        GameHost.until(() -> doodle.stage.getRoot().getChildren().peek() == doodle.frontUI, 10);
    }

    void back() {
        GameHost.tap(32 + 40, 556 + 38);
    }

    @Test
    public void saveWritesPaintingThumbnailAndStickersAndReopeningShowsThem() throws Exception {
        GameHost.launch();
        open(1);
        int c = colour(doodle.color_index);
        GameHost.drag(300, 300, 500, 300);
        tool(10, 95);
        GameHost.tap(600, 400);
        // Moves the sticker by (13, −23) before saving.
        GameHost.drag(600, 400, 613, 377);
        save();
        assertTrue(Gdx.files.local("b16.png").exists());
        Pixmap thumb = new Pixmap(Gdx.files.local("s16.png"));
        // The thumbnail is checked by area: 300 × 240 = 72,000 pixels.
        assertEquals(300 * 240, thumb.getWidth() * thumb.getHeight());
        thumb.dispose();
        assertTrue(Gdx.files.local("photo.txt").readString().contains("widget15"));

        back();
        SelectScreen select = (SelectScreen) GameHost.screen();
        // Back on the set's picture list, the first picture uses the cached thumbnail texture.
        assertSame(Assets.thumbTextures[15], StartScreenTest.region(SelectScreenTest.picture(select, 0)).getTexture());
        GameHost.tap(568, 330);
        doodle = (DoodleScreen) GameHost.screen();
        // The stroke at y 300 was reloaded, and 20 above it is still white.
        assertEquals(c, pixel(400, 300));
        assertEquals(WHITE, pixel(400, 320));
        Image sticker = doodle.allWidgets.first();
        assertEquals("widget_19", sticker.getName());
        assertEquals(339, sticker.getX(), 0);
        assertEquals(237, sticker.getY(), 0);

        // Relaunching with the cache cleared shows the thumbnail is rebuilt from the files that
        // save wrote.
        GameHost.finish();
        Arrays.fill(Assets.thumbTextures, null);
        GameHost.launch();
        select = StartScreenTest.openSet(1);
        assertSame(Assets.thumbTextures[15], StartScreenTest.region(SelectScreenTest.picture(select, 0)).getTexture());
    }

    String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        // Searches from the newest "MobclickAgent" entry backwards for the latest onEvent message.
        for (int i = logs.size() - 1; ; i--) if (logs.get(i).msg.startsWith("onEvent")) return logs.get(i).msg;
    }

    @Test
    public void backWithUnsavedChangesAsksToSave() throws Exception {
        GameHost.launch();
        open(0);
        int c = colour(doodle.color_index);
        // A single tap paints a dot, which counts as an unsaved change.
        GameHost.tap(300, 300);
        back();
        // Button 4 closes the dialog and stays; button 3 saves, leaves and reports a pass.
        GameHost.tap(SelectScreenTest.dialogButton(4));
        assertSame("close stays", doodle, GameHost.screen());
        back();
        GameHost.tap(SelectScreenTest.dialogButton(3));
        GameHost.until(() -> GameHost.screen() instanceof SelectScreen, 10);
        assertEquals("onEvent pass_level label=0_0", lastEvent());

        GameHost.tap(568, 330);
        doodle = (DoodleScreen) GameHost.screen();
        assertEquals("saved", c, pixel(300, 300));
        GameHost.tap(500, 300);
        back();
        // Button 2 leaves without saving, so the new dot is gone when the picture is reopened.
        GameHost.tap(SelectScreenTest.dialogButton(2));
        assertTrue(GameHost.screen() instanceof SelectScreen);
        GameHost.tap(568, 330);
        doodle = (DoodleScreen) GameHost.screen();
        assertEquals("not saved", WHITE, pixel(500, 300));
    }

    @Test
    public void backWithNothingChangedLeavesAndReportsPassOrFail() throws Exception {
        GameHost.launch();
        open(0);
        back();
        assertTrue(GameHost.screen() instanceof SelectScreen);
        // Leaving an unchanged picture reports fail_level.
        assertEquals("onEvent fail_level label=0_0", lastEvent());
        GameHost.tap(568, 330);
        doodle = (DoodleScreen) GameHost.screen();
        GameHost.tap(300, 300);
        save();
        while (doodle.use_time <= 30) GameHost.frame();
        // After a save and more than 30 units of use_time, the same back reports pass_level.
        back();
        assertTrue(GameHost.screen() instanceof SelectScreen);
        assertEquals("onEvent pass_level label=0_0", lastEvent());
    }
}
