/*
 * Launches the game through GameHost and checks three on-screen pieces. The first is a skeletal
 * actor's expression tracks, its idle eye animations and its play-once hiding. The second is an
 * image whose shader offset and y position follow its vertical scale. The third is the start
 * screen's parent-mode button with its confirmation dialog. Each test launches the app itself and
 * reads game statics such as MyGame.mHandler and StartScreen.isFirstLogin, which it sets before
 * the screen is built.
 */
package com.pellalia.paint;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.theflash.IActivityRequestHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** SpineActor, MaskImage and ParentMode, as a caller puts them on a screen. */
@RunWith(RobolectricTestRunner.class)
public class ActorsTest {

    @After
    public void tearDown() {
        // Destroying the activity after each test keeps its music and threads from running into
        // the next test's launch.
        GameHost.finish();
    }

    @Test
    public void spineActor() throws Exception {
        GameHost.launch();
        MyGame.mGame.setScreen(new GameScreen(GameScreen.MODE1)); // 骨骼要 PolygonSpriteBatch 画, GameScreen 的舞台就是
        SpineActor boy = new SpineActor(0);
        GameHost.stage().addActor(boy);
        boy.setPosition(100, 100);
        // Expression indexes 0 to 4 must each put the animation named at the same index of
        // animString on track 0, once 0.05 s of frames have let the state apply it.
        for (int i = 0; i < 5; i++) {
            boy.changeExp(i);
            GameHost.frames(0.05f);
            assertEquals(boy.animString[i], boy.animationState.getCurrent(0).getAnimation().getName());
        }
        // A negative expression index selects the idle "eyeball" animation on track 0.
        boy.changeExp(-1);
        assertEquals("eyeball", boy.animationState.getCurrent(0).getAnimation().getName());
        // 3 × 2.9 s gives 8.7 s of actor time, more than the longest wait, so track 1 must be
        // playing something.
        for (int i = 0; i < 3; i++) boy.act(2.9f); // 3..6 秒后眨眼、转眼珠
        assertNotNull(boy.animationState.getCurrent(1));
        boy.setPlayOnce();
        boy.animationState.setAnimation(1, "eye1", false); // 眨眼/眼珠播完不算
        GameHost.frames(0.1f);
        // A play-once actor stays visible while only track 1 runs, and is hidden once an
        // expression set afterwards has played for 0.1 s.
        assertTrue(boy.isVisible());
        boy.changeExp(1);
        GameHost.frames(0.1f);
        assertFalse(boy.isVisible());
        SpineActor half = new SpineActor(Assets.skeletonData[0], 0.5f);
        half.setPosition(10, 20);
        // At scale 0.5, setPosition(10, 20) puts the skeleton at x 60, which is 50 right of the
        // actor's x.
        assertEquals(10 + 50, half.skeleton.getX(), 0.01f);
        int textures = Texture.getNumManagedTextures();
        SpineActor fromFiles = new SpineActor("spine/boy1.atlas", "spine/boy1.json");
        // Comparing against the count taken just before shows that loading from atlas and json
        // adds exactly one managed texture and that dispose gives it back.
        assertEquals(textures + 1, Texture.getNumManagedTextures());
        fromFiles.dispose();
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void maskImage() throws Exception {
        GameHost.launch();
        // A one-element array lets the anonymous shader subclass record the last y offset it was
        // sent.
        final float[] offsetY = {0};
        ShaderProgram program = new ShaderProgram(Gdx.files.internal("vertex.glsl").readString(),
                "uniform sampler2D u_texture; uniform vec2 v_offset; varying vec2 v_texCoords;\n"
                        + "void main() { gl_FragColor = texture2D(u_texture, v_texCoords + v_offset); }") {
            @Override
            public void setUniformf(String name, float x, float y) {
                if (name.equals("v_offset")) offsetY[0] = y;
                super.setUniformf(name, x, y);
            }
        };
        MaskImage mask = new MaskImage(PopWindows.getRegion("dialog_bg"), program);
        GameHost.stage().addActor(mask);
        mask.setStartPos(100, 200);
        mask.setScale(1, 0.25f);
        // With scaleY 0.25 the offset is 1 − 0.25 = 0.75, and y moves from the start 200 to 200 −
        // 400 × 0.75 = −100.
        assertEquals(0.75f, offsetY[0], 1e-4);
        assertEquals(200 - 400 * 0.75f, mask.getY(), 1e-3);
        // scaleBy raises scaleY to 0.75, so the offset becomes 0.25 and y becomes 200 − 400 × 0.25
        // = 100.
        mask.scaleBy(0, 0.5f);
        assertEquals(0.25f, offsetY[0], 1e-4);
        assertEquals(100, mask.getY(), 1e-3);
        GameHost.frames(0.1f);
    }

    @Test
    public void parentMode() throws Exception {
        GameHost.launch();
        final boolean[] child = {false};
        final IActivityRequestHandler main = MyGame.mHandler;
        // The proxy answers showMode with true, keeps child mode in the local flag and forwards
        // every other call to the real handler, so the mode change can be read back directly.
        MyGame.mHandler = (IActivityRequestHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivityRequestHandler.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "showMode": return true;
                        case "isChildMode": return child[0];
                        case "setChildMode": child[0] = (Boolean) a[0]; return null;
                        default: return m.invoke(main, a);
                    }
                });
        StartScreen.isFirstLogin = true;
        StartScreen start = new StartScreen();
        MyGame.mGame.setScreen(start);
        GameHost.frames(0.2f);
        // With child mode off, the button shows btn_parent1.
        assertEquals(region("btn_parent1"), ((TextureRegionDrawable) start.btn_parent.getDrawable()).getRegion());
        GameHost.tap(start.btn_parent);
        // The tap opens a dialog with one btn_parent0 image; OK switches child mode on, swaps the
        // button image and closes the dialog.
        assertEquals(1, ShapeGamesTest.find(region("btn_parent0")).size());
        GameHost.tap(ShapeGamesTest.find(PopWindows.getRegion("btn_ok")).get(0));
        assertTrue(child[0]);
        assertEquals(region("btn_parent0"), ((TextureRegionDrawable) start.btn_parent.getDrawable()).getRegion());
        assertTrue(ShapeGamesTest.find(PopWindows.getRegion("btn_ok")).isEmpty());
        // 儿童模式下首次进入自动弹出, 取消不切换
        StartScreen.isFirstLogin = true;
        MyGame.mGame.setScreen(new StartScreen());
        GameHost.frames(0.3f);
        assertEquals(1, ShapeGamesTest.find(region("btn_parent1")).size());
        GameHost.tap(ShapeGamesTest.find(PopWindows.getRegion("btn_cancel")).get(0));
        assertTrue(child[0]);
        assertTrue(ShapeGamesTest.find(PopWindows.getRegion("btn_ok")).isEmpty());
        // isFirstLogin is not set again here, so this screen must open no dialog.
        MyGame.mGame.setScreen(new StartScreen());
        GameHost.frames(0.1f);
        assertTrue(ShapeGamesTest.find(PopWindows.getRegion("btn_ok")).isEmpty());
    }

    /**
     * Menu images come from menuAtlas, while dialog buttons are looked up through
     * PopWindows.getRegion.
     */
    static TextureRegion region(String name) {
        return Assets.menuAtlas.findRegion(name);
    }
}
