/*
 * Runs a matching round: shapes fall from the top in three lanes while target shapes pop out of up
 * to four fixed hole slots. The constructor picks a difficulty tier from the level and draws the
 * whole sequence of shape kinds at once. show() builds the interface and schedules the hole spawns
 * and the timed falls as actions on frontGroup. Each falling shape gets a reference to this
 * screen. The public methods matched, lostHeart and addHole advance the round. The round ends once
 * every shape is matched or every heart is lost.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class FallScreen implements Screen{

	MyStage stage;
	Group frontGroup,bottomGroup;
	int level;
	TImage progress;
	/**
	 * Positions of the four hole slots; holeIndex marks a slot 1 once a hole occupies it.
	 */
	final int[][] hole_pos = {{60,134},{60,340},{923,134},{923,340}};
	ArrayList<TImage> hearts = new ArrayList<TImage>();
	int match_count = 0;
	int hole_index,fall_index;
	int max_hole;
	int[] holeIndex = new int[]{0,0,0,0};
	boolean isFinish = false;
	int totalCount,totalKind;
	Array<MatchShape2> bottomArray = new Array<MatchShape2>();
	float speed;
	float delayTime;
	int[] levData;
	public FallScreen(int level) {
		this.level = level;
		// Three tiers. Below 5: 8 shapes, 2 holes, 4 s apart. Below 12: 15 shapes, 3 holes, 3 s
		// apart. Otherwise: 25 shapes, 4 holes, 2 s apart. MathUtils.random(n) includes n, so the
		// lowest tier draws kinds 0 to 3.
		if(level<5){
			totalCount = 8;
			max_hole = 2;
			speed = .7f;
			totalKind = 3;
			delayTime = 4;
		}else if(level<12){
			totalCount = 15;
			max_hole = 3;
			speed = 1f;
			totalKind = 5;
			delayTime = 3;
		}else {
			speed = 1.5f;
			totalCount = 25;
			max_hole = 4;
			totalKind = 7;
			delayTime = 2;
		}
		// Holes and falling shapes both walk this array in order, so the n-th hole and the n-th
		// falling shape share a kind.
		levData = new int[totalCount];
		for(int i=0;i<totalCount;i++)
			levData[i] = MathUtils.random(totalKind);
	}
	
	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		new TImage(MyUtils.getTexture("game_bg2.png")).add(stage); 
		// The level shows one-based: level 0 displays 1.
		new ImageFont(PopWindows.getRegion("num_game"),.7f)
		.setText(""+(level+1)).pos(593, 579)
		.addTo(stage.getRoot());
		new TImage(PopWindows.getRegion("game_bottom")).add(stage);
		new TImage(PopWindows.getRegion("word_left")).pos(858, 591).add(stage);
		progress = new TImage(PopWindows.getRegion("game_progress")).pos(916, 600).add(stage);
		bottomGroup = new Group();
		frontGroup = new Group();
		stage.addActor(bottomGroup);
		stage.addActor(frontGroup);
		new TImage(PopWindows.getRegion("game_top"))
		.pos(568,557,Align.bottom)
		.add(stage);
		
		new TImage(PopWindows.getRegion("btn_back")).add(stage)
		.pos(7, 566).isButton(new TImage.TClickListener(){
			@Override
			public void onClicked(TImage image) {
				MyGame.mGame.setScreen(new SelectScreen(2));
			}
		}, 1);
		
		new ImageFont(PopWindows.getRegion("num_game"),.7f).setText(""+(level+1))
		.color(MyUtils.getColor(125, 121, 35))
		.pos(442,596)
		.addTo(stage.getRoot());
		for(int i=0;i<3;i++){
			hearts.add(new TImage(PopWindows.getRegion("game_heart"))
			.origonCenter().pos(536+i*75, 577).add(stage.getRoot())
			);	
		}
		
		// Staggers the opening holes 0.3 s apart; with three holes they appear at 0, 0.3 and 0.6
		// s.
		for(int i=0;i<max_hole;i++){
			frontGroup.addAction(Actions.delay(i*.3f, new Action(){

				@Override
				public boolean act(float delta) {
					addHole();
					return true;
				}
				
			}));
		}
		// Drops one shape, then waits delayTime, once per entry; in the lowest tier eight shapes
		// fall at 0, 4, up to 28 s. The bound check keeps fall_index inside levData.
		frontGroup.addAction(
				Actions.repeat(levData.length, 
						Actions.sequence(new Action(){
							@Override
							public boolean act(float delta) {
								if(fall_index<levData.length){
									addShape();
									fall_index++;
								}
								return true;
							}
						}
						, Actions.delay(delayTime)
						)
						)
						);
	}

	private void addShape() {
		// Picks one of three lanes at x 300, 480 or 660 and starts at y 640; the negative speedY
		// sends the shape downward.
		int index = MathUtils.random(2);
		MatchShape2 ms = new MatchShape2(levData[fall_index],
				MathUtils.random(7), false);
		ms.setScreen(this);
		ms.setPosition(300+index*180,640);
		ms.speedY = -speed;
		frontGroup.addActor(ms);
		// Shrinks the bar to the share still to fall, counting this shape as gone: with 8 shapes
		// the first call sets 7/8 and the last sets 0.
		progress.setScaleX((levData.length-fall_index-1)*1f/levData.length);
	}

	public void matched(){
		match_count++;
		// isFinish keeps the result popup from opening more than once when later matches arrive.
		if(match_count>=levData.length||hearts.size()==0){
			if(!isFinish){
				isFinish = true;
				PopWindows.showSuccess(stage.getRoot(), hearts.size(), 2, level);
			}
		}
	}

	public void addHole() {
		// Stops once every levData entry has had a hole.
		if(hole_index>=levData.length) return;
		// Gathers free slots and shuffles them so a random one is taken; at least one slot must be
		// free, since get(0) is read without a check.
		Array<Integer> indexArray = new Array<Integer>();
		for(int i=0;i<holeIndex.length;i++)
			if(holeIndex[i]==0) 
				indexArray.add(i);
		if(indexArray.size>1)
			indexArray.shuffle();
		MatchShape2 ms = new MatchShape2(levData[hole_index], 
				0, true);
		ms.setScale(0);
		ms.setPosition(hole_pos[indexArray.get(0)][0], 
				hole_pos[indexArray.get(0)][1]);
		ms.hole_index = indexArray.get(0);
		holeIndex[indexArray.get(0)] = 1;
		ms.comeOut(0);
		hole_index++;
		bottomGroup.addActor(ms);
		bottomArray.add(ms);
	}

	public void lostHeart() {
		if(hearts.size()>0){
			MyUtils.playSound("lost_heart");
			// Removing from the list lowers hearts.size() at once, which matched() reads, while
			// the actor slides down and fades for 0.3 s before leaving the stage.
			hearts.remove(hearts.size()-1).addAction(
					Actions.sequence(
							Actions.parallel(Actions.moveBy(0, -100, .3f),
									Actions.alpha(0, .3f)),
									Actions.removeActor()
									));
		}
	}
	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
	}
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
		// The stage is disposed whenever the screen is hidden, e.g. after the back button switches
		// screens, so this instance is not shown again.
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
