/*
 * Modal popup over StartScreen's stage that switches child mode. It stacks the shared dim layer
 * under a centered dialog that scales in. OK flips the mode, refreshes the screen's button and
 * closes; cancel and close only remove the popup. The constructor adds the popup to screen.stage
 * itself, so creating it shows it.
 */
package com.pellalia.paint;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

/**
 * 家长模式弹窗: 显示切换后的模式图标, 确定则切换儿童模式.
 */
public class ParentMode extends Group {

    public ParentMode(final StartScreen screen) {
        addActor(PopWindows.getZhezhao());
        Group window = new Group();
        TImage bg = new TImage(PopWindows.getRegion("dialog_bg")).add(window);
        window.setSize(bg.getWidth(), bg.getHeight());
        // Read once, so the icon and OK both work from the mode at opening time.
        final boolean childMode = MyGame.mHandler.isChildMode();
        new TImage(Assets.menuAtlas.findRegion("btn_parent" + (childMode ? 1 : 0)))
                .pos(window.getWidth() / 2, 250, Align.center).disableTouch().add(window);
        new TImage(PopWindows.getRegion("btn_cancel")).pos(90, 65).add(window).isButton(image -> remove(), 1);
        new TImage(PopWindows.getRegion("btn_ok")).pos(300, 65).add(window).isButton(image -> {
            MyGame.mHandler.setChildMode(!childMode);
            screen.updateButton();
            remove();
        }, 1);
        new TImage(PopWindows.getRegion("btn_close")).pos(498, 345).add(window).isButton(image -> remove(), 1);
        addActor(window);
        MyUtils.setCenterOrigin(window);
        MyUtils.setScreenCenter(window);
        PopWindows.setWindowScaleUpAction(window);
        screen.stage.addActor(this);
    }
}
