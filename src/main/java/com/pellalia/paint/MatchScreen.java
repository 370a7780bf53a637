/*
 * Builds a shape-matching screen on a fresh stage each time it is shown: three randomly chosen
 * holes scale in at the top, three shapes with random speeds sit below, and a back button returns
 * to StartScreen. Layer order follows the order of adding: background images, holes in
 * bottomGroup, shapes in frontGroup, back button, then particleActor on top. Shapes get a
 * reference to this screen through setScreen.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

/**
 * 形状匹配: 上方三个空位, 三个图形在屏幕里弹跳, 拖到同形状的空位上.
 */
public class MatchScreen implements Screen {

    MyStage stage;
    /**
     * The three holes, left to right.
     */
    Array<MatchShape> bottomShapes = new Array<MatchShape>();
    int matchCount = 0;
    ParticleActor particleActor;

    @Override
    public void show() {
        MyGame.mHandler.showBanner();
        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);
        new TImage(MyUtils.getTexture("game_bg2.png")).add(stage);
        new TImage(PopWindows.getRegion("game_bottom")).add(stage);
        Group bottomGroup = new Group();
        Group frontGroup = new Group();
        stage.addActor(bottomGroup);
        stage.addActor(frontGroup);

        // 8种形状里随机取3种
        Array<Integer> kinds = new Array<Integer>();
        for (int i = 0; i < 8; i++) {
            kinds.add(i);
        }
        // Shuffling eight kinds and taking the first three gives three distinct kinds.
        kinds.shuffle();
        for (int i = 0; i < 3; i++) {
            MatchShape hole = new MatchShape(kinds.get(i), 0, true);
            // x of 284, 568 and 852 splits the 1136-wide stage into quarters; y 470 is the top
            // row.
            hole.setPosition(284 + i * 284, 470, Align.center);
            // Starts at scale 0 before comeOut(i) is applied.
            hole.setScale(0);
            bottomShapes.add(hole.comeOut(i).add(bottomGroup));
        }
        for (int i = 0; i < 3; i++) {
            // (i + 1) % 3 gives kinds 1, 2, 0, so each hole kind appears once among the shapes but
            // never directly below its own hole; MathUtils.random(7) is 0..7 inclusive.
            MatchShape shape = new MatchShape(kinds.get((i + 1) % 3), MathUtils.random(7), false);
            shape.setScreen(this);
            shape.setPosition(284 + i * 284, 220, Align.center);
            shape.bottom_height = 85;
            // Each component is 1 to 2 with a random sign, so neither is ever zero.
            shape.speedX = MathUtils.randomSign() * MathUtils.random(1f, 2f);
            shape.speedY = MathUtils.randomSign() * MathUtils.random(1f, 2f);
            shape.add(frontGroup);
        }

        new TImage(PopWindows.getRegion("btn_back")).add(stage).pos(7, 566).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage image) {
                MyGame.mGame.setScreen(new StartScreen());
            }
        }, 1);

        particleActor = new ParticleActor();
        stage.addActor(particleActor);
    }

    public void showSuccess() {
        // Type 2 adds no next button and sends the menu button to StartScreen.
        PopWindows.showSuccess(stage.getRoot(), 3, 2, 0);
    }

    public void startEffectAt(float x, float y) {
        ParticleEffect effect = new ParticleEffect();
        // Each call loads a new effect; ParticleActor disposes it once complete.
        effect.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle"));
        effect.setPosition(x, y);
        particleActor.addParticle(effect);
        effect.start();
    }

    @Override
    public void render(float delta) {
        // act() without an argument uses the graphics delta time, capped at 1/30 s.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
        // Hiding frees the stage; a later show builds a new one.
        dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
