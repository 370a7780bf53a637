/*
 * Wraps an Image in a Group that acts as a button. A press tints the image grey and plays a sound.
 * A drag keeps the grey only while the pointer is over the group. A release restores white and
 * calls the BClickListener only if it lands inside.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pellalia.paint.Assets;

//改变背景色，看起来像是被点了下，但自身大小不变
public class ButtonGroup extends Group {
    final Color GREY_COLOR = new Color(0.90f, 0.90f, 0.90f, 1f);


    public interface BClickListener {
        void onClicked(ButtonGroup group);
    }


    public ButtonGroup(final Image background, final BClickListener clickListener) {
        addActor(background);
        // The group takes the image's size, so hit tests match the picture.
        setSize(background.getWidth(), background.getHeight());
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                MyUtils.playSound(Assets.sound_btnDown);
                background.setColor(GREY_COLOR);
                // Returning true claims the touch, so this listener also gets the drag and release
                // of the same pointer.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (ButtonGroup.this.hit(x, y, true) != null) {
                    background.setColor(GREY_COLOR);
                } else {
                    background.setColor(Color.WHITE);
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // hit checks the children, so a release over the background counts as a click; a
                // release outside only restores the color.
                if (ButtonGroup.this.hit(x, y, true) != null) {
                    if (clickListener != null) {
                        clickListener.onClicked(ButtonGroup.this);
                    }
                }
                background.setColor(Color.WHITE);
            }
        });
    }

}
