/*
 * Image that shows one of two drawables for a checked or unchecked look, and runs a MyAction with
 * a click sound when a touch is released over it. Clicking never flips isActivited or the look;
 * only setCheck changes them.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pellalia.paint.Assets;

public class CheckButton extends Image {
    MyAction action = null;
    boolean isActivited = false;
    /**
     * Alias of this, used inside the anonymous listener, where this means the listener.
     */
    CheckButton mybutton = this;
    Drawable disableDrawable;
    Drawable enableDrawable;

    public CheckButton(Drawable _upDrawable, Drawable _downDrawable) {
        super(_upDrawable);
        this.enableDrawable = _upDrawable;
        this.disableDrawable = _downDrawable;
        addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The sound plays only when an action is set.
                if (mybutton.hit(x, y, true) != null) {
                    if (action != null) {
                        MyUtils.playSound(Assets.sound_btnDown);
                        action.doSomething();
                    }
                }
            }
        });
    }


    public CheckButton(TextureAtlas.AtlasRegion region) {
        // Both drawables come from one region, so setCheck makes no visible change.
        this(new TextureRegionDrawable(region), new TextureRegionDrawable(region));
    }


    //when the button is not checked,we may need to draw the region is another color
    public CheckButton(TextureAtlas.AtlasRegion... region) {
        // Java prefers the fixed one- and two-region constructors, so this one runs for three or
        // more regions or an array. Only the first two are used, and fewer than two throws
        // ArrayIndexOutOfBoundsException.
        this(new TextureRegionDrawable(region[0]), new TextureRegionDrawable(region[1]));
    }

    public CheckButton(TextureAtlas.AtlasRegion region1, TextureAtlas.AtlasRegion region2) {
        this(new TextureRegionDrawable(region1), new TextureRegionDrawable(region2));

    }

    public void setAction(MyAction action) {
        this.action = action;
    }

    public void setCheck(boolean _isActivited) {
        this.isActivited = _isActivited;
        // true shows the first drawable passed in, false the second.
        setDrawable(isActivited ? enableDrawable : disableDrawable);
    }

}
