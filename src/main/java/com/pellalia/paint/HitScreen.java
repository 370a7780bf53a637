/*
 * Runs one timed whack-a-mole round: nine MoleGroup holes on a stage, a tap listener on a
 * full-screen TimeGroup that swings the hammer and hits any hole containing the tap, and a
 * countdown that ends the round with a star rating. The constructor fixes difficulty from the
 * level, and show builds the stage and starts the intro tip. The tip's final action sets isStart
 * and calls initMole. From then on each mole that is hit or retreats unhit calls genMole to fill
 * another empty hole, so the number of moles up stays at max_mole. Hits feed updateScore, which
 * moves the progress bar and star icons, and getStarNum turns the same score into the final
 * rating.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyAnimation;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.ScissorGroup;
import com.game.theflash.TImage;

public class HitScreen implements Screen {

    MyStage stage;
    boolean isStart = false;

    /**
     * Bottom-left corners of the nine holes in stage coordinates, indexed by MoleGroup.index;
     * updateScore also uses them to place score popups over the hit hole.
     */
    final int[][] pos
            = new int[][]
            {
                    {10, 10},
                    {300, 10},
                    {585, 10},
                    {870, 10},

                    {100, 180},
                    {435, 180},
                    {780, 180},

                    {245, 360},
                    {600, 360}
            };
    /**
     * Seconds on the clock; it is also the repeat count of the countdown action built in show, so
     * it must hold its full value when show runs.
     */
    int left_time = 45;
    int level;
    Array<MoleGroup> allMoleGroup = new Array<MoleGroup>();

    /**
     * Exclusive level bounds of the four difficulty tiers, paired with each tier's target score in
     * max_score; the constructor picks the tier.
     */
    final int[] level_type = new int[]{6, 14, 20, 31};
    final int[] max_score = new int[]{150, 200, 300, 400};
    int max_type;
    /**
     * How many moles are up at once; each mole that leaves is replaced, so the count holds for the
     * whole round.
     */
    int max_mole;
    int targetScore = 200;

    TImage[] stars = new TImage[3];
    /**
     * Fractions of targetScore needed for one, two and three stars.
     */
    final float[] score_rate = new float[]{0.5f, 0.8f, 1.0f};
    ParticleActor particleActor;

    /**
     * Cumulative percent thresholds per tier, read by getMoleType: tier row i allows mole types 0
     * to i, and every row ends at 100 so every roll matches an entry.
     */
    final int[][] rate
            = new int[][]
            {
                    {100},
                    {70, 100},
                    {50, 75, 100},
                    {40, 60, 80, 100},
            };

    /**
     * Clamps level to 29, so the tier loop always breaks before the last bound: with level 10, 10
     * < 6 fails, 10 < 14 holds, k = 1, max_type = 2 and targetScore = 200. Levels above 15 raise
     * max_mole to 2.
     */
    public HitScreen(int level) {
        super();
        this.level = level;
        if (level > 29) {
            this.level = 29;
        }
        // tier index: first level_type bound above the level, or the last tier
        int k = 0;
        for (int i = 0; i < level_type.length; i++) {
            k = i;
            if (this.level < level_type[i]) {
                break;
            }
        }
        max_type = k + 1;
        max_mole = 1;
        targetScore = max_score[max_type - 1];

        if (this.level > 15) {
            max_mole = 2;
        }
    }


    @Override
    public void show() {
        MyGame.mHandler.hideBanner();
        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);

        new TImage(MyUtils.getTexture("game_bg.png")).add(stage);

        // Adding from index 8 down to 0 draws the upper rows (y 360) first so lower rows overlap
        // them; allMoleGroup therefore holds groups in reverse index order, which callers tolerate
        // because they pick at random or scan all.
        for (int i = 8; i >= 0; i--) {
            MoleGroup group = new MoleGroup();
            group.index = i;
            group.setPosition(pos[i][0], pos[i][1]);
            stage.addActor(group);
            allMoleGroup.add(group);
        }


        new TImage(PopWindows.getRegion("main_top")).pos(568, 640, Align.top).add(stage);
        TimeGroup timeGroup = new TimeGroup();
        stage.addActor(timeGroup);
        hammer = new TImage(PopWindows.getRegion("wood_hummer0"));
        hammer.setOrigin(206, 49);
        timeGroup.setSize(1136, 640);
        // TimeGroup spans the whole 1136x640 screen at the origin, so touch coordinates here match
        // the stage coordinates kept in each MoleGroup.rectangle.
        timeGroup.addListener(new InputListener() {
                                  @Override
                                  public boolean touchDown(InputEvent event, float sx, float sy,
                                                           int pointer, int button) {

                                      // A swing starts only when the hammer has no action left.
                                      // The hammer is a child of TimeGroup, which acts only while
                                      // isStart is true, so a swing does not advance before the
                                      // round starts or after it ends, and further taps are
                                      // ignored then.
                                      if (hammer.getActions().size == 0) {
                                          hammer.setPosition(sx - 30, sy);
                                          timeGroup.addActor(hammer);
                                          hammer.addAction(Actions.sequence(Actions.rotateBy(30, 0.1f),
                                                  Actions.rotateBy(-30, 0.1f), Actions.removeActor()));
                                          // Every hole whose rectangle contains the tap is hit, so
                                          // a tap where two rectangles overlap hits both.
                                          for (int i = 0; i < allMoleGroup.size; i++) {
                                              if (allMoleGroup.get(i).rectangle.contains(sx, sy)) {
                                                  allMoleGroup.get(i).beHit();
                                                  MyUtils.playSound("hit" + MathUtils.random(1, 4));
                                              }
                                          }
                                      }

                                      return true;
                                  }
                              }
        );

        leftTime =
                new ImageFont(PopWindows.getRegion("num_level"), 0.8f).color(MyUtils.getColor(155, 2, 35)).setText(left_time + "").pos(405, 595).addTo(timeGroup);
        // Ticks once per second inside TimeGroup, so the countdown begins with the round. At zero,
        // clearing isStart freezes TimeGroup (timer and hammer) and shows the result window with
        // the current star count.
        leftTime.addAction(Actions.repeat(left_time, Actions.delay(1, new Action() {

            @Override
            public boolean act(float delta) {
                left_time--;
                leftTime.setText(left_time + "");
                if (left_time == 0 && isStart) {
                    isStart = false;
                    PopWindows.showSuccess(stage.getRoot(), getStarNum(), 0, level);
                }

                return true;
            }
        })));

        // Levels are zero-based, so the label shows level + 1; the group's width is the text width
        // times its 0.6 scale so Align.bottom centres it on x 505.
        ImageFont levelText = new ImageFont(PopWindows.getRegion("num_level"), 0.8f).color(MyUtils.getColor(155, 2, 35)).setText((level + 1) + "");
        Group levelGroup = new Group();
        levelGroup.setScale(0.6f);
        levelGroup.addActor(levelText);
        levelGroup.setSize(levelText.getWidth() * 0.6f, 10);
        levelGroup.setPosition(505, 587, Align.bottom);
        timeGroup.addActor(levelGroup);

        // The bar starts at zero width; updateScore sets its x scale to the score fraction.
        progress = new TImage(PopWindows.getRegion("progress")).pos(553, 599).add(timeGroup).scale(0, 1);

        int[][] starsPos = new int[][]{
                {654, 561},
                {723, 561},
                {771, 561}
        };
        new TImage(PopWindows.getRegion("bar")).pos(665, 589).add(timeGroup);
        new TImage(PopWindows.getRegion("star1")).pos(654, 561).add(timeGroup);

        new TImage(PopWindows.getRegion("bar")).pos(734, 589).add(timeGroup);
        new TImage(PopWindows.getRegion("star1")).pos(723, 561).add(timeGroup);


        new TImage(PopWindows.getRegion("bar")).pos(780, 589).add(timeGroup);
        new TImage(PopWindows.getRegion("star1")).pos(771, 561).add(timeGroup);

        // Filled stars start hidden over the empty ones; updateScore shows the first getStarNum of
        // them.
        for (int i = 0; i < 3; i++) {
            stars[i] = new TImage(PopWindows.getRegion("star0")).pos(starsPos[i][0], starsPos[i][1]).add(timeGroup).visiable(false);
        }


        new TImage(PopWindows.getRegion("btn_back")).add(stage).pos(9, 562).isButton(new TImage.TClickListener() {

            @Override
            public void onClicked(TImage b) {
                MyGame.mGame.setScreen(new MapScreen());
            }
        }, 1);


        particleActor = new ParticleActor();
        stage.addActor(particleActor);
        showTip();
    }

    ImageFont leftTime;
    int score;
    TImage progress;

    /**
     * type is the mole type of the hit hole and index its MoleGroup.index. Type 0 adds 10, type 1
     * (bomb) subtracts 30, type 2 adds 30 and type 3 adds 40; the popup rises 50 units over the
     * hole, fades and removes itself.
     */
    public void updateScore(int type, int index) {
        TImage img;
        switch (type) {
            case 0:
                score += 10;
                img = new TImage(PopWindows.getRegion("add_score1"));
                break;
            case 1:
                img = new TImage(PopWindows.getRegion("add_score0"));
                score -= 30;
                break;
            case 2:
                img = new TImage(PopWindows.getRegion("add_score2"));
                score += 30;
                break;
            case 3:
                img = new TImage(PopWindows.getRegion("add_score3"));
                score += 40;
                break;
            default:
                score += 10;
                img = new TImage(PopWindows.getRegion("add_score1"));
                break;
        }
        img.pos(pos[index][0] + 88, pos[index][1] + 100).add(stage);
        img.addAction(Actions.sequence(Actions.moveBy(0, 50, 0.5f), Actions.alpha(0, 0.3f), Actions.removeActor()));
        // Score never drops below zero: a bomb hit at 20 leaves 0, not -10.
        if (score <= 0) {
            score = 0;
        }

        float percent = score * 1.0f / targetScore;
        if(percent > 1){
            percent = 1;
        }

        int num = getStarNum();
        for (int i = 0; i < 3; i++) {
            stars[i].visiable(num > i);
        }

        progress.setScaleX(percent);
    }

    /**
     * Counts the score_rate thresholds the capped fraction reaches: with targetScore 200 and score
     * 170 the fraction is 0.85, passing 0.5 and 0.8, so two stars; three need the full target.
     */
    public int getStarNum() {
        float percent = score * 1.0f / targetScore;
        if (percent > 1) {
            percent = 1;
        }
        int num = 0;
        for (int i = 0; i < score_rate.length; i++) {
            if (percent >= score_rate[i]) {
                num = i + 1;
            }
        }
        return num;
    }

    TImage hammer;

    /**
     * After 2 seconds the tip dips 30 units then flies 750 up, and only then does the final action
     * start the round, place the first moles and remove the overlay.
     */
    public void showTip() {
        final Group container = new Group();
        container.addActor(PopWindows.getZhezhao());
        new TImage(PopWindows.getRegion("tip2")).pos(568, 320, Align.center).add(container).addAction(Actions.sequence(Actions.delay(2),
                Actions.moveBy(0, -30, 0.2f),
                Actions.moveBy(0, 750, 0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        isStart = true;
                        initMole();
                        container.remove();
                        return true;
                    }
                }));
        stage.addActor(container);
    }

    public void showSuccess() {
        PopWindows.showSuccess(stage.getRoot(), getStarNum(), 3, 1);
    }

    /**
     * Loads the star particle file from internal files on each call and hands the new effect to
     * particleActor at the given stage point.
     */
    public void startEffectAt(float ex, float ey) {
        ParticleEffect pe = new ParticleEffect();
        pe.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle"));
        pe.setPosition(ex, ey);
        particleActor.addParticle(pe);
        pe.start();
    }

    /**
     * Advances and draws the stage each frame; all game timing runs through stage actions.
     */
    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    /**
     * Shuffles all nine hole indices and fills the first max_mole, so the starting moles sit in
     * distinct holes.
     */
    private void initMole() {
        Array<Integer> indexs = new Array<Integer>();
        for (int i = 0; i < 9; i++) {
            indexs.add(i);
        }
        indexs.shuffle();
        for (int i = 0; i < max_mole; i++) {
            allMoleGroup.get(indexs.get(i)).addMole(getMoleType());
        }
    }

    /**
     * MathUtils.random(100) gives 0 to 100 inclusive, and the first threshold at or above the roll
     * picks the type. In tier 2, row {70, 100}, rolls 0 to 70 give type 0 and 71 to 100 give a
     * bomb.
     */
    public int getMoleType() {
        int type = MathUtils.random(100);
        for (int i = 0; i < rate[max_type - 1].length; i++) {
            int r = rate[max_type - 1][i];
            if (type <= r) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Picks a random empty hole. Callers run it while their own mole is still attached, so the
     * hole being vacated never receives the replacement.
     */
    public void genMole() {
        Array<Integer> indexs = new Array<Integer>();
        for (int i = 0; i < 9; i++) {
            if (!allMoleGroup.get(i).hasMole()) {
                indexs.add(i);
            }
        }
        indexs.shuffle();
        allMoleGroup.get(indexs.get(0)).addMole(getMoleType());
    }

    /**
     * One hole: a back image, a ScissorGroup raised 25 units holding the mole, and a front image
     * drawn over it. heart counts hits left on the current mole, rectangle mirrors the group's
     * stage bounds for hit testing, and animation is the hit effect reused on each hit.
     */
    class MoleGroup extends Group {
        ScissorGroup scissorGroup;
        int startY;
        int mole_type;
        Rectangle rectangle;
        int heart;
        MyAnimation animation;
        int index = 0;

        public MoleGroup() {
            heart = 1;
            rectangle = new Rectangle();
            scissorGroup = new ScissorGroup();
            new TImage(PopWindows.getRegion("land1")).add(this);
            addActor(scissorGroup);
            scissorGroup.setY(25);
            scissorGroup.setWidgetAreaBounds(0, 0, 258, 190);
            new TImage(PopWindows.getRegion("land0")).add(this);
            rectangle.setSize(258, 160);
            setSize(258, 160);
            animation = new MyAnimation(0.1f,
                    PopWindows.getRegion("hammer0"),
                    PopWindows.getRegion("hammer1"),
                    PopWindows.getRegion("hammer2"));
            animation.setRemoveWhenFinish(true);
            animation.reset();
        }

        /**
         * Keeps the hit rectangle in step with the group; it is in the parent's coordinates, which
         * are stage coordinates since the groups are added directly to the stage.
         */
        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            rectangle.setPosition(x, y);
        }

        /**
         * The mole image starts with its bottom at startY below the scissor group's origin, rises
         * by -startY, waits (0.3 s for type 2, 1 s otherwise), sinks back and is removed. If no
         * hit finished it, heart is still above 0 and the closing action spawns a replacement
         * elsewhere. Type 3 gets three hearts. The name "mole" is how hasMole and beHit find it.
         */
        public void addMole(int type) {
            this.mole_type = type;
            heart = 1;
            switch (type) {
                case 0:
                    startY = -140;
                    new TImage(PopWindows.getRegion("dishu_mormal")).pos(getWidth() / 2, startY, Align.bottom)
                            .add(scissorGroup).name("mole")
                            .addAction(Actions.sequence(Actions.moveBy(0, -startY, 0.5f),
                                    Actions.delay(1), Actions.moveBy(0, startY, 0.5f), new Action() {

                                        @Override
                                        public boolean act(float delta) {
                                            if (heart > 0) {
                                                genMole();
                                            }
                                            getActor().remove();
                                            return true;
                                        }
                                    }));
                    break;
                case 1:
                    startY = -120;
                    new TImage(PopWindows.getRegion("bomb")).pos(getWidth() / 2, startY, Align.bottom).add(scissorGroup).name("mole")
                            .addAction(Actions.sequence(Actions.moveBy(0, -startY, 0.5f), Actions.delay(1), Actions.moveBy(0, startY, 0.5f), new Action() {

                                @Override
                                public boolean act(float delta) {
                                    if (heart > 0) {
                                        genMole();
                                    }
                                    getActor().remove();
                                    return true;
                                }
                            }));

                    break;
                case 2:
                    startY = -160;
                    new TImage(PopWindows.getRegion("jap")).pos(getWidth() / 2, startY, Align.bottom).add(scissorGroup).name("mole")
                            .addAction(Actions.sequence(Actions.moveBy(0, -startY, 0.5f), Actions.delay(0.3f),
                                    Actions.moveBy(0, startY, 0.5f), new Action() {

                                        @Override
                                        public boolean act(float delta) {
                                            if (heart > 0) {
                                                genMole();
                                            }
                                            getActor().remove();
                                            return true;
                                        }
                                    }));
                    break;
                case 3:
                    startY = -150;
                    heart = 3;
                    new TImage(PopWindows.getRegion("pirate0")).pos(getWidth() / 2, startY, Align.bottom).add(scissorGroup).name("mole")
                            .addAction(Actions.sequence(Actions.moveBy(0, -startY, 0.5f), Actions.delay(1), Actions.moveBy(0, startY, 0.5f), new Action() {

                                @Override
                                public boolean act(float delta) {
                                    if (heart > 0) {
                                        genMole();
                                    }
                                    getActor().remove();
                                    return true;
                                }
                            }));
                    break;
                default:
                    break;
            }
        }

        public boolean hasMole() {
            return findActor("mole") != null;
        }

        /**
         * Ignores holes with no mole, a mole already finished, or a mole whose top edge in the
         * scissor group's coordinates is not above 60, so a mole barely out or mostly back down
         * cannot be hit.
         */
        public void beHit() {
            if (findActor("mole") != null) {
                final Actor mole = findActor("mole");
                if (heart == 0) {
                    return;
                }

                if (mole.getTop() > 60) {
                    animation.reset();
                    animation.setPosition(getWidth() / 2, mole.getTop(), Align.bottom);
                    addActor(animation);
                    // The last heart scores the hit. Clearing the mole's actions drops its
                    // scheduled retreat callback, so genMole runs here instead, once. The retreat
                    // takes 0.5 s per 160 units: a fully raised type 0 mole at y 0 with startY
                    // -140 sinks in 140 * 0.5 / 160 = 0.4375 s.
                    if (heart == 1) {
                        heart -= 1;
                        if (mole_type == 1) {
                            MyUtils.playSound("minus");
                        } else {
                            MyUtils.playSound("hitmouse");
                        }
                        updateScore(mole_type, index);

                        mole.clearActions();
                        mole.addAction(Actions.sequence(Actions.moveBy(0, startY - mole.getY(), (mole.getY() - startY) * 0.5f / 160), new Action() {

                                    @Override
                                    public boolean act(float delta) {
                                        mole.remove();
                                        return true;
                                    }
                                }
                        ));
                        genMole();
                    } else {
                        // Only type 3 reaches here: hearts going 3 to 2 shows pirate1, 2 to 1
                        // shows pirate2, and the next hit scores.
                        heart -= 1;
                        ((TImage) mole).setDrawable(new TextureRegionDrawable(PopWindows.getRegion("pirate" + (3 - heart))));
                    }
                }
            }
        }

    }


    @Override
    public void resize(int width, int height) {

    }

    /**
     * Disposes the stage whenever the screen is hidden, as when the back button sets MapScreen.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Acts its children only while isStart is true, which gates both the countdown and the hammer
     * swing.
     */
    class TimeGroup extends Group {
        @Override
        public void act(float delta) {
            if (isStart) {
                super.act(delta);
            }
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

}
