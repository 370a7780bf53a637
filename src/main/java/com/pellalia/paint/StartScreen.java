/*
 * Builds the main menu. show starts ads and the banner through the handler and makes a stage with
 * the background and four mode buttons that slide in from the left, one after another. Each mode
 * button opens SelectScreen with mode 0 to 3. show also adds the parent-mode button when the
 * handler enables it, a music toggle, a back-key handler and three policy buttons on textures this
 * screen loads itself. hide disposes the stage and those textures, so a later show reloads them.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.theflash.CheckButton;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class StartScreen implements Screen {

    MyStage stage;
    /**
     * Static, so it is shared by all instances for the life of the process; ParentMode opens by
     * itself at most once.
     */
    static boolean isFirstLogin = true;
    Texture userTex;
    Texture privacyTex;
    TImage btn_parent;
    Texture feedTex;
    /**
     * Each mode button starts this far left of its final x and moves right by the same amount;
     * mode1 goes from -1101 to 35.
     */
    int offset = 1136;

    @Override
    public void show() {

        MyGame.mHandler.initAd();
        MyGame.mHandler.showBanner();

        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);

        new TImage(Assets.menuAtlas.findRegion("menu_bg")).add(stage);

        //Mode1
        new TImage(Assets.menuAtlas.findRegion("mode1")).sizeScale(0.8f)
                .pos(35-offset,192).add(stage)
                .isButton(new TImage.TClickListener() {
                      @Override public void onClicked(TImage button) {
                          MyGame.mHandler.gamePause(1, "level");
                          MyGame.mGame.setScreen(new SelectScreen(0));
                      }
                },1)
                .addAction(
                        Actions.sequence(Actions.delay(0.9f),
                                Actions.moveBy(offset,0,0.8f, Interpolation.circleOut))
                );

        new TImage(Assets.menuAtlas.findRegion("mode2")).sizeScale(0.8f)
                .pos(316-offset,192).add(stage)
                .isButton(new TImage.TClickListener() {
                      @Override public void onClicked(TImage button) {
                          MyGame.mHandler.gamePause(1, "level");
                          MyGame.mGame.setScreen(new SelectScreen(1));
                      }
                },1)
                .addAction(
                        Actions.sequence(Actions.delay(0.6f),
                                Actions.moveBy(offset,0,0.8f, Interpolation.circleOut))
                );

        new TImage(Assets.menuAtlas.findRegion("mode3")).sizeScale(0.8f)
                .pos(596-offset,192).add(stage)
                .isButton(new TImage.TClickListener() {
                      @Override public void onClicked(TImage button) {
                          MyGame.mHandler.gamePause(1, "level");
                          MyGame.mGame.setScreen(new SelectScreen(2));
                      }
                },1)
                .addAction(
                        Actions.sequence(Actions.delay(0.3f),
                                Actions.moveBy(offset,0,0.8f, Interpolation.circleOut))
                );

        new TImage(Assets.menuAtlas.findRegion("mode4")).sizeScale(0.8f)
                .pos(870-offset,192).add(stage)
                .isButton(new TImage.TClickListener() {
                      @Override public void onClicked(TImage button) {
                          MyGame.mHandler.gamePause(1, "level");
                          MyGame.mGame.setScreen(new SelectScreen(3));
                      }
                },1)
                .addAction(
                        Actions.sequence(Actions.delay(0f),
                                Actions.moveBy(offset,0,0.8f, Interpolation.circleOut))
                );

        //btn Parent
        if (MyGame.mHandler.showMode()){
            // Child mode uses image btn_parent0, otherwise btn_parent1; updateButton repeats this
            // choice.
            int btn_parent_index = 1;
            if (MyGame.mHandler.isChildMode()){
                btn_parent_index = 0;
            }
            btn_parent = new TImage(Assets.menuAtlas.findRegion("btn_parent"+ btn_parent_index))
                    .pos(16,550).add(stage)
                    .isButton(new TImage.TClickListener() {
                        @Override public void onClicked(TImage button) {
                            new ParentMode(StartScreen.this);
                        }
                    },1);

            if (isFirstLogin){
                isFirstLogin = false;
                // Only the first show, and only in child mode, opens ParentMode without a tap.
                if (MyGame.mHandler.isChildMode()) new ParentMode(this);
            }
        }


        //声音
        CheckButton sound = new CheckButton(Assets.menuAtlas.findRegion("btn_sound0"), Assets.menuAtlas.findRegion("btn_sound1"));
        sound.setPosition(1023,544);
        // Sets up the toggle for the main background music before starting it.
        MyUtils.initMusicBtn(sound, Assets.music_bgmain);
        MyUtils.playBgMusic(Assets.music_bgmain);

        stage.addActor(sound);

        stage.setMyKeyAction(new MyStage.MyKeyAction() {
            @Override
            public void keyDownAction(int keycode) {

                // Only the platform back key is handled; it is passed to the handler's esc.
                if (keycode == Input.Keys.BACK) {
                    MyGame.mHandler.esc();
                }
            }
        });

        // These three textures belong to this screen and are released in dispose.
        userTex = getTexture("btn_user.png");
        privacyTex = getTexture("btn_private.png");
        feedTex = getTexture("btn_feed.png");
        // The three policy buttons call showPrivacy with 0, 1 and -1 and are hidden on iOS.
        new TImage(userTex).add(stage).sizeScale(0.8f).pos(150, 604)
                .isButton(clicked ->
                        MyGame.mHandler.showPrivacy(0), 0)
                .visiable(Gdx.app.getType() != Application.ApplicationType.iOS);


        new TImage(privacyTex).add(stage).sizeScale(0.8f).pos(245, 604)
                .isButton(clicked ->
                        MyGame.mHandler.showPrivacy(1), 0)
                .visiable(Gdx.app.getType() != Application.ApplicationType.iOS);

        new TImage(feedTex).add(stage).sizeScale(0.8f)
                .pos(55, 604).isButton(clicked ->
                MyGame.mHandler.showPrivacy(-1), 0)
                .visiable(Gdx.app.getType() != Application.ApplicationType.iOS);

    }

    /**
     * Each call loads a new Texture from the file; linear filtering smooths the 0.8 scaling.
     */
    Texture getTexture(String fileName){
        Texture texture = new Texture(fileName);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }


    /**
     * btn_parent exists only when showMode() was true during show, so this must not be called
     * otherwise.
     */
    public void updateButton(){
        int btn_parent_index = 1;
        if (MyGame.mHandler.isChildMode()){
            btn_parent_index = 0;
        }
        btn_parent.setDrawable(new TextureRegionDrawable(
                Assets.menuAtlas.findRegion("btn_parent"+ btn_parent_index)));
    }

    private Action getSmokeAction() {
        // Repeats a 2 s cycle forever, restarting each time at scale 0.5, position (242,186) and
        // full alpha. Over the cycle it grows by 1.2, moves to (432,232) and fades to 0.
        return Actions.forever(
                Actions.parallel(
                        Actions.sequence(Actions.scaleTo(0.5f, 0.5f), Actions.scaleBy(1.2f, 1.2f, 2)),
                        Actions.sequence(Actions.moveTo(242,186), Actions.moveTo(432,232, 2)),
                        Actions.sequence(Actions.alpha(1), Actions.alpha(0, 2))
                        )
                );
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        // Disposed here because hide calls dispose whenever the screen is left.
        userTex.dispose();
        privacyTex.dispose();
        feedTex.dispose();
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
}
