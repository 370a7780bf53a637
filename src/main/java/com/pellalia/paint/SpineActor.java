/*
 * Wraps a Spine skeleton in a scene2d actor. The constructors take skeleton data from Assets by
 * role index, from a caller, or from atlas and JSON files, and all of them run init. init builds
 * the renderer, skeleton and animation state. It starts the happy expression on track 0 and
 * schedules repeating, randomly delayed blink and eye animations on track 1. act advances the
 * animation only while the actor is visible. Position, color and scale setters are mirrored onto
 * the skeleton so it follows the actor.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.game.theflash.MyUtils;

public class SpineActor extends Actor {

    public SkeletonRenderer renderer;
    public Skeleton skeleton;
    public AnimationState animationState;
    public AnimationStateData animationStateData;

    SkeletonData skeletonData;
    TextureAtlas atlas;
    float scale = 1f;
    Rectangle bounds = new Rectangle();
    /**
     * Pixels trimmed from the bottom of the rectangle returned by getBounds.
     */
    int boundsOffset = 15;

    /**
     * changeExp indexes this for track 0; index 4 and the eye animations are played on track 1 by
     * the timers.
     */
    final String[] animString = {"happy", "normal", "unhappy", "angry", "eyeball"};
    final String[] soundsName = {"little_boy", "little_girl", "man", "old_man", "girl", "woman"};
    final String EYE = "eye";

    /**
     * Set only by the role constructor; the other constructors leave 0, so their sounds use the
     * first name.
     */
    int role_index;
    int exp_index = 0;

    public SpineActor(){
        super();
    }

    public SpineActor(int _role_index){
        super();
        scale = 1f;
        role_index = _role_index;
        skeletonData = Assets.skeletonData[role_index];
        init(skeletonData);
    }

    public SpineActor (SkeletonData _skeletonData, float _scale) {
        super();
        scale = _scale;
        skeletonData = _skeletonData;
        init(_skeletonData);
    }

    public SpineActor (String atlasFile, String skeletonFile, float _scale) {
        super();
        scale = _scale;
        // Only this constructor loads an atlas, so only its instances release anything in dispose.
        atlas = new TextureAtlas(Gdx.files.internal(atlasFile));
        SkeletonJson skeletonJson = new SkeletonJson(atlas);
        skeletonJson.setScale(scale);
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(skeletonFile));
        init(skeletonData);
    }

    public SpineActor (String atlasFile, String skeletonFile) {
        this(atlasFile, skeletonFile, 1f);
    }

    /**
     * Any index of 0 or more replaces the track 0 animation and must be below 5. Index 2 also
     * plays the role's sound with suffix 1 (role 1 gives little_girl1). Index -1 only plays the
     * suffix 2 sound and leaves the animation as it is.
     */
    public void changeExp(int _exp_index){
        exp_index = _exp_index;

        if (_exp_index >= 0) {
            animationState.setAnimation(0, animString[exp_index], false);
        }

        if (exp_index == 2){  //unhappy
            MyUtils.playSound(soundsName[role_index] + "1");
        }
        else if (exp_index == -1){
            MyUtils.playSound(soundsName[role_index] + "2");
        }

    }

    public int getExpIndex(){
        return exp_index;
    }

    public void init(SkeletonData skeletonData) {
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(false);
        skeleton = new Skeleton(skeletonData);
        animationStateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(animationStateData);
        animationState.setAnimation(0, animString[0], false);

        skeleton.setToSetupPose();
        // The skeleton origin is placed at the actor's horizontal middle; positionChanged keeps
        // the same half-width offset.
        skeleton.setPosition(skeletonData.getWidth()*scale/2f, 0);

        setSize(skeletonData.getWidth()*scale, skeletonData.getHeight()*scale);

        blink();
        changeEyeballPos();
    }

    private void blink(){
        // Each firing starts the eyeball animation on track 1 and schedules the next one, then
        // returns true so the finished delay is dropped. The eye timer also uses track 1, so
        // whichever fires later replaces the other's animation.
        addAction(Actions.delay(getRanTime(), new Action() {
            public boolean act(float delta) {
                animationState.setAnimation(1, animString[4], false);
                blink();
                return true;
            }
        }));
    }

    private void changeEyeballPos(){
        addAction(Actions.delay(getRanTime(), new Action() {
            public boolean act(float delta) {
                // Random whole number from 1 to 7 picks one of the eye1 to eye7 animations.
                animationState.setAnimation(1, EYE+ MathUtils.random(1,7), false);
                changeEyeballPos();
                return true;
            }
        }));
    }

    /**
     * Whole seconds, 3 to 6 inclusive.
     */
    public int getRanTime(){
        return MathUtils.random(3, 6);
    }

    public void setPlayOnce(){
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            public void start (AnimationState.TrackEntry entry) {
            }

            public void end (AnimationState.TrackEntry entry) {
            }

            public void complete (AnimationState.TrackEntry entry) {
                // Hiding after the track 0 animation completes also stops updates, since act only
                // animates visible actors.
                if (entry.getTrackIndex() == 0) setVisible(false);
            }

            public void event (AnimationState.TrackEntry entry, Event event) {
            }
        });
    }

    public void dispose(){
        if (atlas != null) atlas.dispose();
    }

    public void setMix(AnimationStateData animationStateData, String now, String next, float time){
        Animation nowAnimation = animationStateData.getSkeletonData().findAnimation(now);
        Animation nextAnimation = animationStateData.getSkeletonData().findAnimation(next);

        // Quietly does nothing when either animation name is not in the skeleton data.
        if (nowAnimation == null || nextAnimation == null) return;

        animationStateData.setMix(nowAnimation, nextAnimation, time);
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if (isVisible()) {
            // Steps are capped at 1/30 s, so a 0.5 s frame advances the animation only about 0.033
            // s.
            animationState.update(Math.min(delta, 1 / 30f));
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        batch.setColor(getColor());
        // The batch has to be a PolygonSpriteBatch or this cast fails.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    protected void positionChanged () {
        skeleton.setPosition(getX() + skeletonData.getWidth()*scale/2f, getY());
    }

    public Rectangle getBounds(){
       // Offsets by the parent's position only, then trims boundsOffset from the bottom: parent at
       // (100,50), actor at (20,10), size 200x300 gives (120, 75, 200, 285). The same Rectangle is
       // reused on every call, and the actor needs a parent.
       return bounds.set(getParent().getX() + getX(), getParent().getY() + getY() + boundsOffset, getWidth(), getHeight() - boundsOffset);
    }

    @Override
    public void setColor (Color color) {
        super.setColor(color);
        // Every slot is tinted too, since draw renders slot colors.
        for (Slot slot:skeleton.getSlots())
            slot.getColor().set(color);
    }

    public void setColor (float r, float g, float b, float a) {
        super.setColor(r, g, b, a);
        for (Slot slot:skeleton.getSlots())
            slot.getColor().set(r, g, b, a);
    }

    @Override
    public void setScale (float scaleXY) {
        // The root bone carries the visible scale; the actor's own scale is kept in step.
        skeleton.getRootBone().setScale(scaleXY);
        super.setScale(scaleXY);
    }

    @Override
    public void setScale (float scaleX, float scaleY) {
        skeleton.getRootBone().setScale(scaleX, scaleY);
        super.setScale(scaleX, scaleY);
    }

    @Override
    public void setScaleX (float scaleX) {
        skeleton.getRootBone().setScaleX(scaleX);
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY (float scaleY) {
        skeleton.getRootBone().setScaleY(scaleY);
        super.setScaleY(scaleY);
    }
}
