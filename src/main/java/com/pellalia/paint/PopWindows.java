/*
 * Builds popups from the main atlas: a shared dim overlay that blocks touches below it, a scale-up
 * entrance, and the result dialog used by game screens. showSuccess first saves map progress, then
 * assembles the overlay, dialog, three stars that pop in one after another, and buttons whose
 * targets depend on type and on whether the current screen is HitScreen, and adds the group to the
 * given parent.
 */
package com.pellalia.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class PopWindows {

    public static TextureRegion getRegion(String name) {
        return Assets.mainAtlas.findRegion(name);
    }

    /**
     * Created on first use and shared by every overlay.
     */
    static Texture dim;

    // 遮罩: 全屏半透明黑色, 吞掉下层的点击 (纹理共用)
    public static Actor getZhezhao() {
        if (dim == null) dim = MyUtils.getColorPointTexture(new Color(0, 0, 0, 0.6f));
        // Each call makes a new TImage over the shared texture, sized to the whole stage.
        TImage zhezhao = new TImage(dim).size(1136, 640);
        zhezhao.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming touchDown keeps the touch from reaching actors underneath; the popup
                // still gets its clicks because it is added after the dim and so is hit first.
                return true;
            }
        });
        return zhezhao;
    }

    // 弹窗放大出现
    public static void setWindowScaleUpAction(Actor window) {
        window.setScale(0.1f);
        // 0.1 to 1.1 in 0.2 s, then back to 1 in 0.1 s; callers center the origin first so it
        // grows from the middle.
        window.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sine),
                Actions.scaleTo(1, 1, 0.1f, Interpolation.sine)));
    }

    /**
     * 结算弹窗. type 0 为地图关卡 (HitScreen): 有星即通关, 解锁下一关.
     */
    public static void showSuccess(Group parent, int stars, final int type, final int level) {
        // type 0 也是 PairScreen 的结算: 只有 HitScreen 记地图进度
        final boolean map = type == 0 && MyGame.mGame.getScreen() instanceof HitScreen;
        if (map && stars > 0) {
            // Stores the highest level unlocked: clearing level 4 saves at least 5, and replaying
            // an earlier level never lowers it.
            Settings.prefs.putInteger("burger_", Math.max(Settings.prefs.getInteger("burger_", 0), level + 1)).flush();
        }
        final Group group = new Group();
        group.addActor(getZhezhao());
        Group window = new Group();
        TImage bg = new TImage(getRegion("dialog_bg")).add(window);
        window.setSize(bg.getWidth(), bg.getHeight());
        if (stars > 0) {
            new TImage(getRegion("word_success")).pos(95, 180).add(window);
        }
        for (int i = 0; i < 3; i++) {
            // With stars 2, i 0 and 1 are lit and i 2 is dark.
            final boolean lit = i < stars;
            // x offsets of -110, 0 and +110 around the dialog center.
            new TImage(getRegion("star")).pos(window.getWidth() / 2 + (i - 1) * 110, 305, Align.center)
                    .color(lit ? Color.WHITE : Color.DARK_GRAY).origonCenter().scale(0).add(window)
                    .addAction(Actions.sequence(Actions.delay(0.3f + 0.3f * i), Actions.run(() -> {
                        if (lit) MyUtils.playSound("dialog_star");
                    }), Actions.scaleTo(1, 1, 0.2f)));
        }
        // 菜单: 地图关卡回地图, 其余回首页
        new TImage(getRegion("btn_menu")).pos(90, 65).add(window).isButton(image ->
                MyGame.mGame.setScreen(map ? new MapScreen() : new StartScreen()), 1);
        // 下一关 (未通关则重玩本关)
        if (type == 0) {
            // On the map a cleared level advances, capped at 29 (so clearing 29 reloads 29), and a
            // failed one replays; elsewhere the next PairScreen level is level + 1.
            new TImage(getRegion("btn_next")).pos(300, 65).add(window).isButton(image ->
                    MyGame.mGame.setScreen(map ? new HitScreen(stars > 0 ? Math.min(level + 1, 29) : level)
                            : new PairScreen(level + 1)), 1);
        }
        // Closing only removes the popup; the screen below stays.
        new TImage(getRegion("btn_close")).pos(498, 345).add(window).isButton(image -> group.remove(), 1);
        group.addActor(window);
        MyUtils.setCenterOrigin(window);
        MyUtils.setScreenCenter(window);
        setWindowScaleUpAction(window);
        MyUtils.playSound(stars > 0 ? "success" : "over");
        // Added last to the caller's group, so it draws over what is already there.
        parent.addActor(group);
    }
}
