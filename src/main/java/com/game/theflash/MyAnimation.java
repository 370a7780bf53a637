/*
 * Image that plays an Animation by swapping its drawable's region, advancing the clock inside draw
 * by the frame delta, so time passes only while the actor is drawn. It loops by default, can be
 * frozen with setStop or rewound with reset, and with setRemoveWhenFinish it removes itself once
 * finished. When clickable it grows on press and shrinks on release, and a release over it queues
 * the Action from setAction.
 */
package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.pellalia.paint.Assets;

public class MyAnimation extends Image {
    Animation<TextureRegion> animation;
    float stateTime;
    TextureRegionDrawable drawable;
    boolean STOP_ANIMATION = false;
    Action mAction;
    boolean mRemove = false;
    boolean isClickable = false;

    public MyAnimation(float frameDuration, Array<TextureRegion> keyFrames) {
        animation = new Animation<>(frameDuration, keyFrames);
        stateTime = 0f;
        init(animation.getKeyFrame(0));
    }

    public MyAnimation(float frameDuration, TextureRegion... keyFrames) {
        animation = new Animation<>(frameDuration, keyFrames);
        stateTime = 0;
        // An empty frame list throws, because the first frame sets the initial look and size.
        init(keyFrames[0]);
    }

    private void init(TextureRegion region) {
        // A throwaway Image is built only to read the region's natural width and height.
        Image tempimg = new Image(region);
        drawable = new TextureRegionDrawable(region);
        setDrawable(drawable);
        setSize(tempimg.getWidth(), tempimg.getHeight());
        MyUtils.setCenterOrigin(this);
        setPlayMode(Animation.PlayMode.LOOP);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                if (isClickable) {
                    // Press and release add 0.1 in opposite directions over 0.1 seconds, so a full
                    // click returns to the starting scale.
                    MyAnimation.this.addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f));
                }
                // Returns true even when not clickable, so the release still arrives and the
                // action can run.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (MyAnimation.this.hit(x, y, true) != null) {
                    if (mAction != null) {
                        MyUtils.playSound(Assets.sound_btnDown);
                        MyAnimation.this.addAction(mAction);
                    }
                }
                if (isClickable) {
                    MyAnimation.this.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f));
                }
            }
        });
    }

    @Override
    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    public void setPlayMode(Animation.PlayMode playMode) {
        animation.setPlayMode(playMode);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The region is updated after super.draw, so each newly chosen frame appears on the next
        // draw.
        super.draw(batch, parentAlpha);
        if (!STOP_ANIMATION) {
            stateTime += Gdx.graphics.getDeltaTime();
            drawable.setRegion(animation.getKeyFrame(stateTime));
        }
        if (mRemove && isFinish()) {
            remove();
            // clear also drops the click listener and queued actions, so a re-added actor no
            // longer reacts to touches.
            clear();
        }
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public void setAction(Action action) {
        this.mAction = action;
    }

    public void reset() {
        stateTime = 0;
        // Shows frame 0 at once instead of waiting for the next draw.
        drawable.setRegion(animation.getKeyFrame(stateTime));
    }

    public boolean isFinish() {
        return animation.isAnimationFinished(stateTime);
    }

    public boolean isAnimationFinished(float stateTime) {
        return animation.isAnimationFinished(stateTime);
    }

    public TextureRegion getKeyFrame(float stateTime) {
        return animation.getKeyFrame(stateTime);
    }

    public int getKeyFrameIndex(float stateTime) {
        return animation.getKeyFrameIndex(stateTime);
    }

    public void setStop(boolean b) {
        // While stopped, stateTime is frozen, so the frame and isFinish keep their last values.
        STOP_ANIMATION = b;
    }

    public boolean isStop() {
        return STOP_ANIMATION;
    }

    /**
     * Default: false
     */
    public void setRemoveWhenFinish(boolean remove) {
        mRemove = remove;

    }


}
