/*
 * Builds the level-select map. show() creates a stage with a horizontally scrolling 2272x640
 * background group holding thirty level buttons, plus a back button and a particle layer drawn
 * above them. Each LevelButton reads the stored "burger_" progress value to decide whether its
 * level is locked. An unlocked button, when tapped, pulses and switches the game to a HitScreen
 * for that level. hide() disposes the stage, so this screen's actors live only from show() until
 * the screen is replaced, and startEffectAt needs show() to have run first.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

public class MapScreen implements Screen {
    /**
     * Lower-left positions of the thirty level buttons inside the 2272-wide scrolling group,
     * indexed by level number; show() reads exactly 30 rows, so the array length and the loop
     * bound must stay equal.
     */
    final int[][] pos = {{25, 430}, {72, 313}, {139, 193}, {267, 201}, {352, 303}, {393, 420}, {489, 494}, {572, 398},
            {609, 280}, {648, 174}, {778, 128}, {858, 243}, {880, 370}, {963, 472}, {1080, 412}, {1107, 289},
            {1162, 160}, {1282, 192}, {1302, 316}, {1338, 433}, {1468, 444}, {1503, 321}, {1535, 203}, {1654, 145},
            {1740, 246}, {1776, 370}, {1850, 478}, {1972, 434}, {2011, 315}, {2044, 206}};

    MyStage stage;
    /**
     * Added after the scroll pane and back button, so effects started through startEffectAt draw
     * over them.
     */
    ParticleActor particleActor;

    @Override
    public void show() {
        MyGame.mHandler.showBanner();

        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);

        Group group = new Group();
        group.addActor(new TImage(MyUtils.getTexture("level_bg.png")).add(stage));
        // The group is twice the width of the 1136-wide pane set below, which gives the pane its
        // horizontal scroll range; overscroll is off, so dragging stops at either end.
        group.setSize(2272, 640);
        for (int i = 0; i < 30; i++) {
            LevelButton button = new LevelButton(i);
            button.setPosition(pos[i][0], pos[i][1]);
            group.addActor(button);
        }
        ScrollPane pane = new ScrollPane(group);
        pane.setOverscroll(false, false);
        pane.setSize(1136, 640);
        stage.addActor(pane);

        // Leaving through this button triggers hide(), which disposes this screen's stage.
        new TImage(PopWindows.getRegion("btn_back")).add(stage).pos(9, 562).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage image) {
                MyGame.mGame.setScreen(new StartScreen());
            }
        }, 1);

        particleActor = new ParticleActor();
        stage.addActor(particleActor);
    }

    public void showSuccess() {
        PopWindows.showSuccess(stage.getRoot(), 3, 3, 1);
    }

    public void startEffectAt(float x, float y) {
        // A new effect is loaded from "particle/star.p" on every call, with its images resolved
        // from the "particle" folder, and it is handed to particleActor so the stage updates and
        // draws it.
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle"));
        effect.setPosition(x, y);
        particleActor.addParticle(effect);
        effect.start();
    }


    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    @Override
    public void hide() {
        // The stage is gone after hiding, and only a new call to show() rebuilds it.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }


    @Override
    public void pause() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    public class LevelButton extends Group {

        public LevelButton(final int lev) {
            // A level is open when its zero-based index is at most the stored value, which
            // defaults to 0, so only the first level is open at first; for a stored 2, levels 0 to
            // 2 are open and show the numbers 1 to 3.
            boolean locked = lev > Settings.prefs.getInteger("burger_", 0);
            TImage image;
            if (locked) {
                image = new TImage(PopWindows.getRegion("btn_level1"));
            } else {
                image = new TImage(PopWindows.getRegion("btn_level0"));
            }
            // Size comes from the chosen image and is set before the centre origin, so the click
            // pulse scales about the button's middle.
            setSize(image.getWidth(), image.getHeight());
            MyUtils.setCenterOrigin(this);
            addActor(image);
            // Locked buttons get neither a number nor a click listener, so they ignore taps.
            if (!locked) {
                ImageFont font = new ImageFont(PopWindows.getRegion("num_level"), 0.8f)
                        .color(MyUtils.getColor(116, 84, 0));
                font.setText(lev + 1 + "").setPosition(getWidth() / 2 - 3, getHeight() / 2, Align.center);
                addActor(font);

                // 点击事件
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Shrinks to 0.9 and back over 0.2 seconds in total, and only then plays
                        // the sound and switches screens, so the press feedback shows before the
                        // map is left.
                        addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyUtils.playSound(Assets.sound_btnDown);
                                        MyGame.mGame.setScreen(new HitScreen(lev));
                                    }
                                })));
                    }
                });
            }
        }
    }
}
