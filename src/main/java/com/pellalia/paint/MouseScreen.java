/*
 * Runs a timed whack-a-mouse round: after a two-second tip, mice spawn at random intervals on four
 * lanes and run right, and a tap moves the cat's hammer to the tapped lane. The hammer kills mice
 * in that lane that are past a set x, which awards stars. A mouse that reaches the hole costs
 * seconds from a 90-second clock. Cat, Mouse and the screen share the mouses list, starNum and
 * left_time. render drives spawning, culling and the clock with a fixed 1/60 s step per frame, and
 * shows the result when time runs out.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class MouseScreen implements Screen{
    /**
     * Hammer actor with two phases after each tap: a 0.1 s swing ("hiting") that ends by striking
     * its lane, then a 0.5 s held strike frame ("hit").
     */
    public class Cat extends Actor{
        TextureRegion[] textureRegions=new TextureRegion[2];
        final float aniTime=0.1f;
        final float stayTime=0.5f;
        float tempTime=0;

        boolean hit=false;
        boolean hiting=false;

        final int[] CAT_POS_Y={116,222,338,445};
        /**
         * Lane the hammer last struck; -1 means none, so no mouse can match it.
         */
        int catPosIndex=-1;
        public Cat(){
            for(int i=0;i<2;++i){
                textureRegions[i]=new TextureRegion(PopWindows.getRegion("wood_hummer"+i));
            }
            setSize(textureRegions[0].getRegionWidth(),textureRegions[0].getRegionHeight());
            setPosition(826,300);

            setTouchable(Touchable.disabled);
        }

        /**
         * Mice are only checked once, at the moment the swing ends, so a mouse that enters the
         * kill zone during the 0.5 s hold survives.
         */
        public void act(float delta){
            super.act(delta);
            if(hiting){
                tempTime+=delta;
                if(tempTime>=aniTime){
                    tempTime=0;
                    hiting=false;
                    hit=true;
                    for(int i=0;i<mouses.size();++i){
                        if(mouses.get(i).pos_index==catPosIndex){
                            // Only mice at x >= 747 in the same lane are hit, so the hammer covers
                            // just the right end of each lane.
                            if(mouses.get(i).getX()>=mouse_kill_x){
                                mouses.get(i).beKilled();
                            }
                        }
                    }
                }
            }else{
                if(hit){
                    tempTime+=delta;
                    if(tempTime>=stayTime){
                        tempTime=0;
                        hit=false;
                    }
                }
            }
        }

        /**
         * Maps the touch y to a lane: y<=196 gives 0, up to 311 gives 1, up to 418 gives 2, higher
         * gives 3; for example y=300 gives lane 1, which puts the cat at y=222. A new tap restarts
         * the swing even mid-animation.
         */
        public void setHit(float mouseY){
            tempTime=0;
            hit=false;
            hiting=true;
            int index=0;
            if(mouseY<=196){
                MyUtils.playSound("hit1");
                index=0;
            }else if(mouseY>196&&mouseY<311){
                index=1;
                MyUtils.playSound("hit2");
            }else if(mouseY>=311&&mouseY<=418){
                index=2;
                MyUtils.playSound("hit3");
            }else{
                index=3;
                MyUtils.playSound("hit4");
            }
            setY(CAT_POS_Y[index]);
            catPosIndex=index;
        }

        public void draw(Batch batch, float parentAlpha) {
            batch.draw(textureRegions[hit?1:0],getX(),getY());
        }

        public void reset(){
            setPosition(233,638);
            tempTime=0;
            hit=false;
            hiting=false;

            catPosIndex=-1;
        }
    }

    /**
     * Runner actor whose type, lane, speed, star reward and time penalty are all fixed when it is
     * built.
     */
    public class Mouse extends Actor{
        final int[] mouse_type_rate={60,90,100};//mouse分为三种,[0,60]的normal,(60,90]为blue,(90,100]为red

        final float[] mouse_type_speed={240/100f,400/100f,850/100f};//三种老鼠对应的速度
        final int[] mouse_type_reward={1,2,3};//三种老鼠的奖励星星
        final int[] mouse_type_punish={2,5,5};//三种老鼠的惩罚时间
        final float[] mouse_ani_time={0.2f,0.1f,0.05f};
        TextureRegion[] textureRegions=new TextureRegion[3];//mouse的两张图+死亡效果一张
        final int[] MOUSE_POS_Y={96,205,317,425};//mouse出现时的位置
        boolean dead=false;//为true时老鼠会被移出列表
        int drawable_index=0;//老鼠的贴图下标,两张走路贴图为0,1,死亡贴图固定绘制下标2


        int pos_index;
        final int MOUSE_NORMAL=0;
        final int MOUSE_BLUE=1;
        final int MOUSE_RED=2;
        public Mouse(){
            super();

            mouse_type=genMouseIndex();

            for(int i=0;i<textureRegions.length;++i){
                if(mouse_type==MOUSE_NORMAL){
                    textureRegions[i]=new TextureRegion(PopWindows.getRegion("cat_mouse_yellow"+i));
                }else if(mouse_type==MOUSE_BLUE){
                    textureRegions[i]=new TextureRegion(PopWindows.getRegion("cat_mouse_blue"+i));
                }else{
                    textureRegions[i]=new TextureRegion(PopWindows.getRegion("cat_mouse_red"+i));
                }
            }
            setSize(textureRegions[0].getRegionWidth(),textureRegions[0].getRegionHeight());

            // MathUtils.random(3) is inclusive, so the lane is any of the four entries.
            pos_index=MathUtils.random(3);
            // Starts just off the left edge so it walks into view.
            setPosition(-118,MOUSE_POS_Y[pos_index]);
        }

        int mouse_type;
        /**
         * MathUtils.random(100) returns 0..100 inclusive: 0-60 gives normal, 61-90 gives blue,
         * 91-100 gives red.
         */
        public int genMouseIndex(){
            int v=MathUtils.random(100);
            for(int i=0;i<mouse_type_rate.length;++i){
                if(v<=mouse_type_rate[i]){
                    return i;
                }
            }
            return 0;
        }

        float temp_time=0;
        final int change_way_x=300;
        boolean changeWay=false;
        @Override
        public void act(float delta) {
            super.act(delta);

            if(!dead){
                temp_time+=delta;
                // Flips between the two walk frames every mouse_ani_time seconds; for a normal
                // mouse at t=0.3, 0.3/0.2=1.5, 1.5%2=1.5 and the cast gives frame 1.
                drawable_index=(int)((temp_time/mouse_ani_time[mouse_type])%2);
                // Speed is applied per act call, not scaled by delta, so a red mouse moves 8.5 px
                // each frame.
                moveBy(mouse_type_speed[mouse_type],0);
                // Blue mice change lane once, diagonally up or down, when they cross x=300.
                if(getX()>=change_way_x&&!changeWay&&mouse_type==1){//当mouse到达change_way_x时,做上对角线或下对角线位移
                    changeWay=true;
                    int way=MathUtils.randomSign();
                    int y=MOUSE_POS_Y[pos_index];
                    pos_index+=way;
                    // Out of range reflects to the other side; for example lane 3 with +1 gives 4,
                    // then 4-2=2.
                    if(pos_index<0||pos_index>=MOUSE_POS_Y.length){
                        pos_index-=way*2;
                    }
                    // pos_index updates at once, so the hammer counts the new lane for the whole
                    // 0.2 s slide.
                    addAction(Actions.moveBy(0,MOUSE_POS_Y[pos_index]-y,0.2f));
                }
            }

        }

        public void beKilled(){//被猫砸到
            MyUtils.playSound("hitmouse");
            MyUtils.playSound("coin2");
            // Marks the mouse for removal from mouses on the next updateMouseArray, while the
            // actor stays visible to fade out for 0.3 s.
            dead=true;
            drawable_index=2;
            moveBy(30,0);
            addAction(Actions.sequence(Actions.alpha(0,0.3f),Actions.removeActor()));
            addStar(getX()+30,getY()+70,mouse_type_reward[mouse_type]);
        }

        public void setPass(){//走到老鼠洞了
            // Removes the actor at once; dead lets updateMouseArray drop it from the list next
            // frame.
            dead=true;
            remove();
            decreaseTime(getX()+30,getY()+70,mouse_type_punish[mouse_type]);
        }

        public void draw(Batch batch, float parentAlpha) {
            batch.draw(textureRegions[drawable_index],getX(),getY());
        }
    }

    /**
     * Seconds between spawns, picked by getGenTimeIndex with the weights in gen_time_rate.
     */
    final int[] gen_time={5,4,3,2};//老鼠产生的时间间隔
    final int[] gen_time_rate={40,70,90,100};//各时间间隔的产生几率

    ParticleActor particleActor;

    Cat cat;
    Group mouseGroup=new Group();
    ArrayList<Mouse> mouses=new ArrayList<Mouse>();

    TImage progress;

    ImageFont starFont;

    final int mouse_pass_x=930;
    final int mouse_kill_x=747;

    boolean isStart=false;

    public void showSuccess(){
        PopWindows.showSuccess(stage.getRoot(),3,3,1);
    }

    public void startEffectAt(float x,float y){
        ParticleEffect pe=new ParticleEffect();
        pe.load(Gdx.files.internal("particle/star.p"),Gdx.files.internal("particle"));
        pe.setPosition(x,y);
        particleActor.addParticle(pe);
        pe.start();
    }

    /**
     * Walks backwards so remove(i) does not shift entries still to be visited; mice past x=930 are
     * passed this frame and dropped on the next one.
     */
    public void updateMouseArray(){
        for(int i=mouses.size()-1;i>=0;--i){
            Mouse mouse=mouses.get(i);
            if(mouse.dead){
                mouses.remove(i);
            }else{
                if(mouse.getX()>=mouse_pass_x){
                    mouse.setPass();
                }
            }
        }
    }

    /**
     * Flies a penalty badge to the clock and takes num seconds off left_time once it lands,
     * clamping at zero.
     */
    public void decreaseTime(float x,float y,int num){
        Image image=null;
        if(num==2){
            image=new Image(PopWindows.getRegion("time_minus0"));
        }else{
            image=new Image(PopWindows.getRegion("time_minus1"));
        }
        final int v= MathUtils.randomSign();
        image.setPosition(x,y);
        stage.addActor(image);

        float delayTime=setDesTimeAction(image,v);
        // The deduction is queued on mouseGroup so it runs when the badge's 0.9 s flight ends.
        mouseGroup.addAction(Actions.delay(delayTime, new Action(){
            public boolean act(float delta) {
                MyUtils.playSound("minus");

                left_time-=num;
                if(left_time<=0){
                    left_time=0;
                }
                return true;
            }
        }));
    }

    /**
     * Bounce and slide (0.2 s), pause (0.2 s), then fly to the clock while shrinking (0.5 s); the
     * returned 0.9 matches that total.
     */
    public float setDesTimeAction(Actor image,int v){
        image.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(Actions.moveBy(0,50,0.1f),Actions.moveBy(0,-50,0.1f)),
                        Actions.sequence(Actions.moveBy(-200,0,0.2f, Interpolation.sine))
                ),
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.moveTo(54,747+148,0.5f),Actions.scaleBy(-0.7f,-0.7f,0.5f)
                ),
                Actions.removeActor())
        );
        return 0.9f;
    }

    int starNum=0;
    /**
     * Spawns num stars at the first num offsets in pos (five are listed, rewards go up to 3), then
     * adds num to the score once after the delay.
     */
    public void addStar(float x,float y,final int num){
        int[][] pos=new int[][]{{-20,0},{20,0},{0,40},{40,20},{-40,20}};
        float delayTime=0;
        int v=MathUtils.randomSign();
        for(int i=0;i<num;++i){
            Image temp=new Image(PopWindows.getRegion("star"));
            temp.setPosition(pos[i][0]+x,pos[i][1]+y);
            stage.addActor(temp);

            delayTime=setGetStarAction(temp,i,v);
        }
        // delayTime holds the value from the last star, which is 1 s, slightly after each star's
        // 0.9 s flight ends.
        mouseGroup.addAction(Actions.delay(delayTime, new Action(){
            public boolean act(float delta) {
                MyUtils.playSound("coin1");

                starNum+=num;
                starFont.setText(""+starNum);
                return true;
            }
        }));
    }
    /**
     * Same flight as the penalty badge but aimed at the star counter; scaleBy of zero keeps the
     * size unchanged.
     */
    public float setGetStarAction(Actor image,int index,int v){
        image.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(Actions.moveBy(0,50,0.1f),Actions.moveBy(0,-50,0.1f)),
                        Actions.sequence(Actions.moveBy(-200,0,0.15f,Interpolation.sine))
                ),

                Actions.delay(0.2f),

                Actions.parallel(
                        Actions.moveTo(53+602,544+41,0.5f),Actions.scaleBy(-0.0f,-0.0f,0.5f)
                ),
                Actions.removeActor())
        );
        return 1f;
    }
    @Override
    public void show() {
        MyGame.mHandler.showBanner();

        stage=new MyStage();
        Gdx.input.setInputProcessor(stage);

        new TImage(MyUtils.getTexture("game_bg.png")).add(stage);
        new TImage(PopWindows.getRegion("dingbu")).pos(0,640,Align.topLeft).add(stage);
        new TImage(PopWindows.getRegion("paodao")).pos(0,90).add(stage);

        stage.addActor(mouseGroup);
        mouseGroup.setSize(1136,640);
        // The group is sized to the full screen so it receives taps anywhere; taps at y>=528 (the
        // top bar) and taps before the tip ends are ignored.
        mouseGroup.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(isStart){
                    if(y<528){
                        cat.setHit(y);
                    }
                }
                // Returning true claims the touch even when it is ignored.
                return true;
            }
        });

        new TImage(PopWindows.getRegion("zhedang")).pos(1136,640,Align.topRight).add(stage).disableTouch();

        new TImage(PopWindows.getRegion("game_bottom")).add(stage);

        cat=new Cat();
        stage.addActor(cat);

        starFont=new ImageFont(PopWindows.getRegion("num_level"),0.8f).color(MyUtils.getColor(253,228,30)).setText("0").pos(53+681,546+47).addTo(stage.getRoot());

        progress=new TImage(PopWindows.getRegion("progress")).size(195,28).pos(405,599).add(stage);

        new TImage(PopWindows.getRegion("btn_back")).add(stage).pos(9,562).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage image) {
                MyGame.mGame.setScreen(new StartScreen());
            }
        },1);

        particleActor=new ParticleActor();
        stage.addActor(particleActor);

        // Gameplay stays paused until the tip finishes.
        showTip();
    }

    public void showTip(){
        final Group container=new Group();
        container.addActor(PopWindows.getZhezhao());//添加阴影

        // Holds for 2 s, dips, slides off the top, then starts play and removes the overlay, about
        // 2.7 s in all.
        new TImage(PopWindows.getRegion("tip0")).pos(568,340,Align.center).add(container).addAction(Actions.sequence(
                Actions.delay(2),
                Actions.moveBy(0,-30,0.2f),Actions.moveBy(0,750,0.5f),
                new Action(){
                    public boolean act(float delta) {
                        isStart=true;
                        container.remove();
                        return true;
                    }
                }
        ));

        stage.addActor(container);
    }

    float temp_time;
    int next_gen_time;
    /**
     * next_gen_time starts at 0 and an empty list forces a spawn, so the first mouse appears on
     * the first playing frame and the field never stays empty.
     */
    public void genMouse(float delta){
        temp_time+=delta;
        if(temp_time>=next_gen_time||mouses.size()==0){
            temp_time=0;
            next_gen_time=gen_time[getGenTimeIndex()];
            Mouse mouse=new Mouse();
            mouses.add(mouse);
            mouseGroup.addActor(mouse);
        }
    }
    /**
     * MathUtils.random(100) is inclusive: 0-40 picks 5 s, 41-70 picks 4 s, 71-90 picks 3 s, 91-100
     * picks 2 s.
     */
    public int getGenTimeIndex(){
        int v=MathUtils.random(100);
        for(int i=0;i<gen_time_rate.length;++i){
            if(v<=gen_time_rate[i]){
                return i;
            }
        }
        return 0;
    }

    MyStage stage;
    @Override
    public void render(float delta) {
        // The stage animates with its own delta, while the game logic below advances by a fixed
        // 1/60 s each frame.
        stage.act();
        stage.draw();

        if(isStart){
            genMouse(1/60f);

            updateMouseArray();

            left_time-=1/60f;

            // On timeout the clock clamps to zero and isStart stops all game logic and taps before
            // the result is shown with the stars earned.
            if(left_time<0){
                left_time=0;
                isStart=false;

                PopWindows.showSuccess(stage.getRoot(),0,2,starNum);
            }
            // The bar shrinks with the remaining share, e.g. 45 of 90 s gives scale 0.5.
            progress.setScaleX(left_time/total_time);
        }
    }

    final float total_time=90;
    float left_time=total_time;

    public MouseScreen(){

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
        // Releases the stage whenever the screen is replaced.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
