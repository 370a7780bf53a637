/*
 * Runs a shape-tracing paint level. show builds a grid of seven shape buttons, and tapping one
 * calls showStokeGroup, which lays a PaintImage canvas under the shape picture and loads the first
 * stroke's checkpoints from StrokesData into allBalls. The canvas listener paints each touch point
 * and collects checkpoints in order into selectedBalls. A full stroke loads the next one, and the
 * last stroke opens the success panel from showSuccess. The fields current_num, stokeIndex, step
 * and moving, together with the root's Touchable flag, are shared by all the listeners as the
 * level's state and input lock. show must run first, because it creates the stage and the ball
 * texture that the stroke view needs.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;
import com.game.theflash.TImage.TClickListener;

import java.util.ArrayList;

/**
 * A libGDX Screen that owns its stage, the shader program and the loaded shape texture, and
 * releases them when it is hidden.
 */
public class LevelScreen implements Screen {
    MyStage stage;
    PaintImage paintImage;
    ParticleActor particleActor;
    Group pensGroup;

    /**
     * The letter buttons are the seven shape buttons of the grid, the animal images are cleared
     * whenever the view changes, the pen images are indexed like PenColors, and each NumberBall is
     * one checkpoint of the current stroke.
     */
    ArrayList<TImage> letterImages = new ArrayList<>();
    ArrayList<TImage> animalImages = new ArrayList<>();
    ArrayList<TImage> pensImages = new ArrayList<>();
    ArrayList<NumberBall> allBalls = new ArrayList<>();
    /**
     * Holds the checkpoints already touched, in order, so its size is also the index of the next
     * ball the player must reach.
     */
    ArrayList<NumberBall> selectedBalls = new ArrayList<>();
    /**
     * A value of 0 means the shape grid is showing and 2 means the tracing view is showing; the
     * back button uses it to choose between returning to the grid and leaving the screen.
     */
    int step = 0;
    int selectColor = 0;
    /**
     * Index of the stroke being traced within the current shape; it runs from 0 up to maxStoke,
     * the number of strokes that StrokesData holds for that shape.
     */
    int stokeIndex =0;
    int maxStoke;
    int current_num = 0;
    Group allLettersGroup = new Group();
    Group frontGroup = new Group();
    Group stokeGroup = new Group();
    Texture numTexture;
    Texture ballTexture;
    /**
     * The eight entries line up by index with the eight pen icons in initPenGroup, and selectColor
     * picks the color that is painted.
     */
    final Color PenColors[]= new Color[]{
            Color.RED,Color.ORANGE,Color.YELLOW,Color.GREEN,MyUtils.getColor(18,102,255),Color.ROYAL,Color.PURPLE,Color.PINK
    };
    TImage[] wordImage = new TImage[2];
    final int LetterPosition[][] = new int[][]{
            {163,483},{281,482},{409,482},{552,480},{671,481},{794,482},{919,484},
            {165,352},{278,353},{417,351},{558,350},{679,354},{798,353},{927,354},
            {161,221},{287,216},{419,223},{556,221},{679,220},{796,220},
            {165,96},{285,96},{420,94},{556,92},{680,93},{800,95}
    };
    final int [][]NumColor={
         {254, 36, 35},   // #FE2423 - 亮红色
         {255, 112, 16},  // #FF7010 - 鲜橙色
         {255, 225, 4},   // #FFE104 - 明黄色
         {50, 233, 44},   // #32E92C - 亮绿色
         {0, 84, 252},    // #0054FC - 亮蓝色
         {0, 0, 152},     // #000098 - 深蓝色
         {111, 19, 254}   // #6F13FE - 紫色
    };
    /**
     * Wraps the index with a modulo, so any non-negative i maps to a row of NumColor; for example,
     * i = 9 gives 9 % 7 = 2, the third color.
     */
    private Color getColor(int i){
        int tagIndex = i%NumColor.length;
        return MyUtils.getColor(NumColor[tagIndex][0],NumColor[tagIndex][1],NumColor[tagIndex][2]);
    }
    /**
     * Seconds of clamped frame time since the last success; showSuccess reports it and then resets
     * it to zero.
     */
    float duration = 0;
    /**
     * True while the pen drawer or a pen icon is animating; painting and all drawer-related
     * buttons ignore input until it goes back to false.
     */
    boolean moving = false;
    ShaderProgram program;


    /**
     * Compiles the shader pair used only by WhiteImage and logs the compiler output if compilation
     * fails, without stopping construction.
     */
    public LevelScreen() {
        program = new ShaderProgram(Gdx.files.internal("vertex.glsl"),Gdx.files.internal("fragment.glsl"));

        if (!program.isCompiled()) {
            Gdx.app.error("compile error:", program.getLog());
        }
    }

    @Override
    public void show() {
        // The actors are added in order board, letters, stroke view, front group, so the front
        // group, with its particles, overlays and back button, draws on top.
        MyGame.inGame = true;
        MyGame.mHandler.showBanner();
        stage = new MyStage(new PolygonSpriteBatch());
        Gdx.input.setInputProcessor(stage);
        new TImage(Assets.getTexture("board")).add(stage);
        stage.addActor(allLettersGroup);
        stage.addActor(stokeGroup);
        stage.addActor(frontGroup);
        particleActor =new ParticleActor();
        frontGroup.addActor(particleActor);
        ballTexture = MyUtils.getTexture("ball.png");
        for (int i = 0; i < 7; i++) {
            final int index = i;
            // Lays the seven buttons out four per row: the x value is (i % 4) * 230 + 150 and the
            // y value is 370 - (i / 4) * 250, so i = 5 gets (380, 120).
            TImage letterBtn = new TImage(PopWindows.getRegion("shape" + i))
                    .add(allLettersGroup)
                    .origon(Align.center)
                    .pos((i%4) * 230 +150, 370 - (i/4) * 250);
            letterBtn.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Touch is blocked on the whole stage while the 0.2 s press pulse plays, so a
                    // second tap cannot open another shape before the first has finished.
                    stage.getRoot().setTouchable(Touchable.disabled);
                    current_num = index;
                    playCurrentNum();
                    letterBtn.addAction(
                            Actions.sequence(
                                    Actions.scaleBy(0.2f,0.2f,0.1f),
                                    Actions.scaleBy(-0.2f,-0.2f,0.1f),
                                    new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            showStokeGroup(index);
                                            stage.getRoot().setTouchable(Touchable.enabled);
                                            return true;
                                        }
                                    }
                                    )
                    );
                    return true;
                }
            });
            letterImages.add(letterBtn);
        }

        new TImage(PopWindows.getRegion("btn_back")).pos(7,530).add(frontGroup).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                // In the tracing view the button returns to the grid and clears the canvas, the
                // checkpoints and the shape texture; from the grid it leaves for StartScreen.
                if(step==2){
                    showLevels();
                    step = 0;
                    stokeGroup.clear();
                    if(paintImage!=null){
                        paintImage.clearWithColor(Color.CLEAR);
                        selectedBalls.clear();
                        allBalls.clear();
                    }
                    if(numTexture!=null){
                        numTexture.dispose();
                        numTexture=null;
                    }
                }else{
                    MyGame.mGame.setScreen(new StartScreen());
                }
            }
        },1);
    }

    /**
     * Shows the grid again and hides the shape's word image; it is only called after
     * showStokeGroup, which is where word is created.
     */
    private void showLevels(){
        allLettersGroup.setVisible(true);
        word.setVisible(false);

        for (int i = animalImages.size()-1; i >=0 ; i--) {
            animalImages.remove(i).remove();
        }
        for (int i = this.wordImage.length-1; i >=0 ; i--) {
            if(wordImage[i]!=null)wordImage[i].remove();
        }
    }

    /**
     * Loads a fresh star particle effect on each call and hands it to the particle actor in the
     * front group, so it draws above the level.
     */
    private void startEffectAt(float x,float y){
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particle/star.p"),Gdx.files.internal("particle"));
        effect.setPosition(x,y);
        particleActor.addParticle(effect);
        effect.start();
    }

    /**
     * Fades in the wrong-answer overlay and clears the painted strokes once it is fully opaque.
     * Touch stays blocked until the overlay has faded out again, about 1.6 s in total, and then
     * the overlay removes itself.
     */
    private void showWrong(){
        MyUtils.playSound("wrong");
        stage.getRoot().setTouchable(Touchable.disabled);
        new TImage(PopWindows.getRegion("wrong")).add(frontGroup).pos(568,320,Align.center).alpha(0).addAction(
                Actions.sequence(
                        Actions.alpha(1,0.3f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                paintImage.clearWithColor(Color.CLEAR);
                                return true;
                            }
                        },
                        Actions.delay(1),
                        Actions.alpha(0,0.3f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                stage.getRoot().setTouchable(Touchable.enabled);
                                return true;
                            }
                        },
                        Actions.removeActor()
                )
        );
    }

    TImage word;
    /**
     * Plays the completion sequence: particles and sound at once, the shape's sound after 0.5 s,
     * and the panel popping in at 2 s. The stars then appear at 2.4 s, 2.7 s and 3.0 s.
     */
    private  void showSuccess(){
        // The cast applies to duration before the division, so 125.7 seconds becomes 125 and then
        // 12 under integer division.
        MyGame.mHandler.gameTime("mode3",(int)duration/10);
        duration = 0;
        stage.getRoot().setTouchable(Touchable.disabled);
        startEffectAt(568,320);
        MyUtils.playSound("correct");
        frontGroup.addAction(Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                playCurrentNum();
                MyGame.mHandler.gamePause(2,"-1");
                return true;
            }
        }));
        Group container = new Group();
        // The container holds the dimming layer and the panel and stays invisible until the
        // panel's scale-in begins, so neither shows during the first two seconds.
        container.addActor(PopWindows.getZhezhao());
        Group g =new Group();
        TImage successBg = new TImage(PopWindows.getRegion("success_bg")).add(g);
        g.setSize(successBg.getWidth(),successBg.getHeight());
        MyUtils.setCenterOrigin(g);
        g.setPosition(568-g.getWidth()/2,100);
        container.setVisible(false);
        // The panel scales up to 1.2 over 0.2 s and settles back to 1.0 over 0.1 s, and touch is
        // enabled again only after that.
        g.addAction(Actions.sequence(
                Actions.delay(2),
                Actions.scaleTo(0.1f,0.1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        container.setVisible(true);
                        return true;
                    }
                },
                Actions.scaleTo(1.2f,1.2f,0.2f, Interpolation.sine),
                Actions.scaleBy(-0.2f,-0.2f,0.1f, Interpolation.sine),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        stage.getRoot().setTouchable(Touchable.enabled);
                        return true;
                    }
                }
        ));
        container.addActor(g);
        frontGroup.addActor(container);
        int points[][] =new int[][]{{195,312},{306,310},{417,312}};
        for (int i = 0; i < 3; i++) {
            TImage star = new TImage(PopWindows.getRegion("star")).pos(points[i][0],points[i][1]).visiable(false)
                    .origonCenter().scale(0).add(g);
            star.addAction(Actions.sequence(
                    Actions.delay(2.4f+0.3f*i),
                    Actions.visible(true),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            MyUtils.playSound("star");
                            return true;
                        }
                    },
                    Actions.scaleBy(1,1,0.3f)
            ));
        }
        TImage targetWords = new TImage(PopWindows.getRegion("word_success")).pos(242,208).add(g);
        TImage re_playBtn = new TImage(PopWindows.getRegion("btn_next")).add(g).pos(500,70).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                container.remove();
                // Moves on to the next shape and wraps around after the last one, so shape 6 is
                // followed by 0; the teardown matches the reset button's before the tracing view
                // is rebuilt.
                current_num=  (current_num+1)%7;
                stokeGroup.clear();
                if(paintImage!=null){
                    paintImage.clearWithColor(Color.CLEAR);
                    selectedBalls.clear();
                    allBalls.clear();
                }
                if(numTexture!=null){
                    numTexture.dispose();
                    numTexture=null;
                }
                for (int i = wordImage.length-1; i >=0; i--) {
                    if(wordImage[i]!=null)wordImage[i].remove();
                }
                showStokeGroup(current_num);
                playCurrentNum();
            }
        },1);
        TImage home_playBtn = new TImage(PopWindows.getRegion("btn_menu")).add(g).pos(70,70).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                MyGame.mGame.setScreen(new StartScreen());
            }
        },1);
        TImage select_playBtn = new TImage(PopWindows.getRegion("btn_game")).add(g).pos(267,70).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                // MathUtils.random(int, int) includes both ends, so SelectScreen receives 0, 1 or
                // 2.
                int random = MathUtils.random(0,2);
                MyGame.mGame.setScreen(new SelectScreen(random));
            }
        },1);
    }

    /**
     * Builds the tracing view for shape num: the word image, a canvas that is created once and
     * reused, the shape picture, the checkpoints of stroke 0, the pen drawer and four tool
     * buttons. Callers that re-enter it must clear stokeGroup and the ball lists first, as the
     * reset and next handlers do.
     */
    private void showStokeGroup(int num){
        allLettersGroup.setVisible(false);
        current_num = num;
        step = 2;
        stokeIndex=0;
        // The word actor is created once and from then on only gets a new drawable, so repeated
        // entries never stack copies.
        if(word==null){
            word = new TImage(PopWindows.getRegion("word"+current_num)).pos(70,245).add(frontGroup);
        }else{
            word.setDrawable(new TextureRegionDrawable(PopWindows.getRegion("word"+current_num)));
            word.setVisible(true);
        }


        for (int i = animalImages.size()-1; i >=0 ; i--) {
            animalImages.remove(i).remove();
        }
        numTexture = MyUtils.getTexture("images/shape"+num+".png");
        TImage numberImage =new TImage(numTexture).pos(568,340,Align.center).disableTouch();
        if(paintImage==null){
            // The canvas is 1136 by 555 pixels and sits at y = 85, so it reaches up to y = 640.
            paintImage=new PaintImage(new Pixmap(1136,555, Pixmap.Format.RGBA8888),new Pixmap(Gdx.files.internal("dotgray.png")));
            paintImage.setY(85);
        }
        // Removing the previous listener keeps exactly one tracing listener on the reused canvas
        // each time the view is entered.
        paintImage.clearListeners();
        paintImage.addListener(new InputListener(){
            // Set on touch-down and cleared when a stroke is finished, so the rest of that drag
            // still paints but cannot match the next stroke's checkpoints until the finger is
            // lifted and pressed again.
            boolean isEnable = false;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isEnable = true;
                onTouch(x,y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                onTouch(x,y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onTouch(x,y);
            }

            // Paints at the touch point first and then tests for checkpoints. Local coordinates
            // are shifted by the canvas position into the same space as the ball centres, and a
            // hit needs a distance under 40.
            private void onTouch(float x,float y){
                if(moving) return;
                // While the root is untouchable, because an overlay or animation is running, the
                // touch neither paints nor counts.
                if(!stage.getRoot().isTouchable())return;
                paintImage.drawWithPaint((int)x,(int)y,PenColors[selectColor]);
                if(!isEnable)return;
                for (int i = 0; i < allBalls.size(); i++) {
                    if(MyUtils.getDistance(paintImage.getX()+x,paintImage.getY()+y,allBalls.get(i).getX(Align.center),allBalls.get(i).getY(Align.center))<40){
                        //在match中了。判断是刚进来还是挪动
                        if(i>selectedBalls.size()){
                            //说明还没进到所需要的match位置，错过了，需要显示错误，并重置当前笔画的内容
                            selectedBalls.clear();
                            showWrong();
                            // A mistake made after the first stroke sends the player back to
                            // stroke 0 and rebuilds its checkpoints; during stroke 0 the existing
                            // checkpoints are kept.
                            if(stokeIndex>0){
                                stokeIndex=0;
                                allBalls.clear();
                                for (int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
                                    // Each checkpoint is a stroke-data offset added to the shape
                                    // picture's lower-left corner, which is found by centring the
                                    // picture on (568, 340).
                                    allBalls.add(new NumberBall(j).pos(StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0]+numberImage.getX(),StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1]+numberImage.getY(),Align.center));
                                }
                            }
                            return;
                        }
                        if(!selectedBalls.contains(allBalls.get(i))){
                            selectedBalls.add(allBalls.get(i));
                            // Once the selection matches the full checkpoint list, the stroke is
                            // complete; stokeIndex then either points at the next stroke or equals
                            // maxStoke.
                            if(selectedBalls.size()==allBalls.size()){
                                //检测完成，
                                stokeIndex++;
                                if(stokeIndex<maxStoke){
                                    //显示下一笔画
                                    isEnable=false;
                                    selectedBalls.clear();
                                    allBalls.clear();
                                    for (int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
                                        allBalls.add(new NumberBall(j).pos(StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0]+numberImage.getX(),StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1]+numberImage.getY(),Align.center));
                                    }
                                }else{
                                    // The 0.3 s delay is scheduled on the front group, so the
                                    // success sequence starts on a later frame, outside this touch
                                    // callback.
                                    frontGroup.addAction(Actions.delay(0.3f, new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            showSuccess();
                                            return true;
                                        }
                                    }));
                                }
                            }
                        }
                    }
                }
            }
        });

        // The canvas is added before the shape picture, so the picture draws on top; the picture
        // does not take touches, so they reach the canvas underneath.
        stokeGroup.addActor(paintImage);
        numberImage.add(stokeGroup);
        maxStoke =StrokesData.STROKES[getStokeIndex()].length;
        for (int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
            allBalls.add(new NumberBall(j).pos(StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0]+numberImage.getX(),StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1]+numberImage.getY(),Align.center));
        }

        if(pensGroup==null){
            initPenGroup();
        }
        // The drawer starts at x = 1136 on every entry; the crayon button slides it 344 to the
        // left to open it.
        pensGroup.setPosition(1136,88);

        stokeGroup.addActor(pensGroup);

        // Reset tears down the whole view, including the canvas, the picture, the drawer and the
        // buttons, and disposes the shape texture before rebuilding the same shape.
        new TImage(PopWindows.getRegion("btn_reset")).add(stokeGroup).pos(1000,500).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                if(moving)return;
                stokeGroup.clear();
                if(paintImage!=null){
                    paintImage.clearWithColor(Color.CLEAR);
                    selectedBalls.clear();
                    allBalls.clear();
                }
                if(numTexture!=null){
                    numTexture.dispose();
                    numTexture=null;
                }
                for (int i = wordImage.length-1; i >=0; i--) {
                    if(wordImage[i]!=null) wordImage[i].remove();
                }
                playCurrentNum();
                showStokeGroup(num);
            }
        },1);
        new TImage(PopWindows.getRegion("btn_crayon")).add(stokeGroup).pos(1000,400).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                if(moving)return;
                int s = 1;
                // The direction depends on where the drawer is: at 1136, which is above 900, it
                // moves by -344 to 792, and from 792 it moves by +344 back to 1136.
                if(pensGroup.getX()>900){
                    s=-1;
                }
                moving=true;
                pensGroup.addAction(Actions.sequence(Actions.moveBy(344*s,0,0.3f),new Action() {
                    @Override
                    public boolean act(float delta) {
                        moving=false;
                        return true;
                    }
                }));
            }
        },1);
        // The eraser clears the paint and the current selection, and returns to stroke 0 if the
        // player has moved past it.
        new TImage(PopWindows.getRegion("btn_era")).add(stokeGroup).pos(1000,300).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                if(moving)return;
                paintImage.clearWithColor(Color.CLEAR);
                selectedBalls.clear();
                if(stokeIndex>0){
                    stokeIndex=0;
                    allBalls.clear();
                    for (int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
                        allBalls.add(new NumberBall(j).pos(StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0]+numberImage.getX(),StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1]+numberImage.getY(),Align.center));
                    }
                }
            }
        },1);
        new TImage(PopWindows.getRegion("btn_sound")).add(stokeGroup).disableSound().pos(1000,200).isButton(new TClickListener() {
            @Override
            public void onClicked(TImage button) {
                playCurrentNum();
            }
        },1);

    }

    /**
     * Strokes are looked up by shape number, so STROKES has one entry per shape, and each entry
     * lists its strokes and then each stroke's checkpoint offsets.
     */
    private int getStokeIndex(){
        return current_num;
    }

    /**
     * Builds the drawer once with eight pen icons stacked 62 apart, starting at y = 458; the icon
     * that is currently selected is shifted 35 to the left without animation.
     */
    private void initPenGroup(){
        String penIconNames[] = new String[]{
            "cred","corange","cyellow","cgreen","cblue","cdark","cviolet","cpink"
        };

        pensGroup = new Group();
        TImage caseBg = new TImage(PopWindows.getRegion("case"));
        pensGroup.setSize(caseBg.getWidth(),caseBg.getHeight());
        pensGroup.addActor(caseBg);
        for (int i = 0; i < 8; i++) {
            final int penIndex = i;
            pensImages.add(new TImage(PopWindows.getRegion(penIconNames[i])).add(pensGroup).pos(70,458-62*i).isButton(new TClickListener() {
                @Override
                public void onClicked(TImage button) {
                    if(moving)return;
                    selectPen(penIndex);
                }
            },-1));
        }
        pensImages.get(selectColor).addAction(Actions.moveBy(-35,0));

    }

    /**
     * Slides the old pen back and the new pen out by 35 and then, after 0.5 s, closes the drawer
     * by moving it 344 to the right. moving stays true for the whole chain, so the drawer cannot
     * be moved again until it finishes. Picking the pen that is already selected does nothing.
     */
    private void selectPen(int penIndex){
        if(selectColor == penIndex)return;
        moving = true;
        int preSelectColor = selectColor;
        if(preSelectColor>=0) pensImages.get(preSelectColor).addAction(Actions.moveBy(35,0,0.2f));

        selectColor = penIndex;
        pensImages.get(selectColor).addAction(Actions.sequence(Actions.moveBy(-35,0,0.2f),Actions.delay(0.3f),new Action() {
            @Override
            public boolean act(float delta) {
                pensGroup.addAction(Actions.sequence(Actions.moveBy(344,0,0.3f),new Action() {
                    @Override
                    public boolean act(float delta) {
                        moving=false;
                        return true;
                    }
                }));
                return true;
            }
        }));
    }



    /**
     * Logs the letter buttons' positions as nested-brace text in the same shape as LetterPosition,
     * for example {{150,370},{380,370}}.
     */
    private void printNumberPos() {
        String out = "{";
        for (int i = 0; i < letterImages.size(); i++) {
            TImage animalImage = letterImages.get(i);
            out += "{"+ (int)animalImage.getX()+"," + (int)animalImage.getY()+"}";
            if(i<letterImages.size()-1)out +=",";
        }
        out+="}";
        Gdx.app.log("position",out);
    }

    private void playCurrentNum(){
        MyUtils.playSound("shape"+current_num);
    }

    /**
     * Pads single-digit numbers with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String getNumString(int num){
        return num<10?"0"+num:num+"";

    }

    @Override
    public void render(float delta) {
        // Each frame step is capped at 1/30 s, so a long stall advances animations and the play
        // timer by at most about 33 ms.
        stage.act(Math.min(delta, 1/30f));
        duration+=Math.min(delta, 1/30.f);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
       // Hiding disposes the screen, so a screen is not reused after another one replaces it; the
       // handlers always create new screens.
       dispose();
    }

    @Override
    public void dispose() {
        MyGame.inGame = false;
        stage.dispose();
        // The sprite batch created in show is disposed here along with the stage.
        stage.getBatch().dispose();
        program.dispose();
        if(numTexture!=null){
            numTexture.dispose();
            numTexture=null;
        }
        if(paintImage!=null){
            paintImage.dispose();
            paintImage=null;
        }
    }
    /**
     * A checkpoint of the current stroke; its size is taken from ballTexture, so it can only be
     * built after show has loaded that texture. Its centre is what the tracing listener measures
     * distances against.
     */
    class NumberBall extends Actor {
        int number;
        public NumberBall(int number) {
            this.number = number;
            setSize(ballTexture.getWidth(),ballTexture.getHeight());
        }
        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Draws the texture unscaled at the actor's lower-left corner, ignoring scale and
            // rotation.
            batch.draw(ballTexture,getX(),getY());
        }

        public NumberBall addTo(Group g){
            g.addActor(this);
            return this;
        }

        public NumberBall pos(float x,float y,int align){
            setPosition(x,y,align);
            return this;
        }
    }

    /**
     * 使用自定义着色器绘制纹理区域
     */
    public class WhiteImage extends Actor {
        TextureRegion mTexture;
        public WhiteImage(TextureRegion texture) {
            mTexture = texture;
            setSize(mTexture.getRegionWidth(),mTexture.getRegionHeight());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Switches the batch to the level's shader for this one draw and then restores the
            // previous shader, so later actors draw normally.
            super.draw(batch, parentAlpha);
            ShaderProgram oldShaderProgram = batch.getShader();

            batch.setShader(program);

            // The scale factors stretch the region to the actor's size; for example, a region 100
            // wide in an actor 150 wide is drawn at scale 1.5.
            batch.draw(mTexture,getX(),getY(), 0, 0, mTexture.getRegionWidth(), mTexture.getRegionHeight(), getWidth() / mTexture.getRegionWidth(), getHeight() / mTexture.getRegionHeight(), 0);
            batch.setShader(oldShaderProgram);
        }
    }
}
