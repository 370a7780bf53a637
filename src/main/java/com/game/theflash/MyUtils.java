/*
 * Static helpers shared by the game screens: sound playback gated by a saved on/off flag, a button
 * that toggles that flag and the background music, placement on the 1136x640 stage, and creation
 * of colors, textures and screen captures. The flag lives in Settings.prefs and is read on every
 * play, so a toggle takes effect at once. Textures and Pixmaps returned here are new objects that
 * the caller must dispose.
 */
package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.pellalia.paint.Assets;
import com.pellalia.paint.Settings;

public class MyUtils {
    /**
     * Preference key read by isSoundOn and written by the toggle in initMusicBtn; an absent key
     * means sound on.
     */
    static final String SOUND_KEY = "sound";

    //声音和音乐的开关，保存在 Settings.prefs
    static boolean isSoundOn() {
        return Settings.prefs.getBoolean(SOUND_KEY, true);
    }

    public static void playSound(Sound sound) {
        // A null sound is ignored rather than failing.
        if (sound != null && isSoundOn()) sound.play();
    }

    //没有加载的名字不播放
    public static void playSound(String name) {
        playSound(Assets.getSound(name));
    }

    public static void playBgMusic(Music music) {
        // Does nothing while sound is off; music must not be null.
        if (isSoundOn()) {
            music.setLooping(true);
            music.play();
        }
    }

    //按钮显示当前开关，点击切换开关并保存，同时开/停背景音乐
    public static void initMusicBtn(final CheckButton button, final Music music) {
        button.setCheck(isSoundOn());
        button.setAction(new MyAction() {
            @Override
            public void doSomething() {
                // Toggles the stored value rather than the button state, so the preference stays
                // the single source; flush writes it to storage immediately.
                boolean on = !isSoundOn();
                Settings.prefs.putBoolean(SOUND_KEY, on).flush();
                button.setCheck(on);
                if (on) {
                    playBgMusic(music);
                } else {
                    music.stop();
                }
            }
        });
    }

    public static void setCenterOrigin(Actor actor) {
        actor.setOrigin(Align.center);
    }

    //放到 1136x640 舞台的中央
    public static void setScreenCenter(Actor actor) {
        // 568,320 is half of 1136x640; Align.center puts the actor's center there, not its corner.
        actor.setPosition(568, 320, Align.center);
    }

    //调试用：拖动 actor，松手时打印位置
    public static void setTouchTrack(final Actor actor) {
        actor.addListener(new InputListener() {
            // Press position in actor-local coordinates. Because moveBy shifts the actor under the
            // finger, later local coordinates stay relative to it and startX/startY never need
            // updating.
            float startX, startY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                startX = x;
                startY = y;
                // Returning true makes this actor receive the drag and up events for the pointer.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                actor.moveBy(x - startX, y - startY);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log("position", actor.getX() + "," + actor.getY());
            }
        });
    }

    //0-255
    public static Color getColor(int r, int g, int b) {
        // Alpha is always 1; e.g. (255, 128, 0) gives about (1, 0.502, 0).
        return new Color(r / 255f, g / 255f, b / 255f, 1);
    }

    public static Color getColor(int[] rgb) {
        // Needs at least three entries; extra ones are ignored.
        return getColor(rgb[0], rgb[1], rgb[2]);
    }

    //新建的纹理，由调用者释放
    public static Texture getTexture(String internalPath) {
        Texture texture = new Texture(Gdx.files.internal(internalPath));
        // Linear filtering keeps scaled drawing smooth.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    //纯色小纹理
    public static Texture getColorPointTexture(Color color) {
        // 2x2 is enough because the fill is uniform, so stretching it to any size keeps one color;
        // the pixmap is freed once the Texture has been built from it.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return Vector2.dst(x1, y1, x2, y2);
    }

    //截取舞台上的一块区域（舞台坐标，1136x640 拉伸到屏幕），上下翻正，由调用者释放
    public static Pixmap getScreenPixmap(int x, int y, int width, int height) {
        // Stage units to back-buffer pixels; e.g. a 2272x1280 buffer gives sx = sy = 2, so region
        // (100, 50, 200, 100) reads pixels (200, 100, 400, 200).
        float sx = Gdx.graphics.getBackBufferWidth() / 1136f;
        float sy = Gdx.graphics.getBackBufferHeight() / 640f;
        int w = Math.round(width * sx), h = Math.round(height * sy);
        // The last argument flips rows, since the framebuffer origin is bottom-left while a
        // Pixmap's is top-left.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(Math.round(x * sx), Math.round(y * sy), w, h, true);
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        // The bytes are RGBA, 4 per pixel, the same layout as RGBA8888, so they copy straight
        // across.
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        return pixmap;
    }

    //把 region 横向等分成 cols 块
    public static TextureRegion[] getSplitTextureRegions(TextureRegion region, int cols) {
        // Integer division drops leftover pixels on the right: width 100 with cols 3 gives three
        // 33-pixel tiles and one unused column; [0] takes the only row.
        return region.split(region.getRegionWidth() / cols, region.getRegionHeight())[0];
    }
}
