/*
 * A scene2d group that is either a fixed bottom slot showing one outline image, or a movable piece
 * built from a tinted fill image plus an overlay image. Pieces drift by speedX and speedY each
 * frame and bounce off the left and right edges. While a piece is touched or dragged, check()
 * searches the screen's bottomArray for a slot of the same shape whose center lies within 15
 * units; a hit snaps the piece there, removes that slot, frees its hole and notifies the screen.
 * setScreen must run before any touch or act, since both read bottomArray and fallScreen.
 */
package com.pellalia.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class MatchShape2 extends Group{

	
	String type;
	
	int hole_index;
	FallScreen fallScreen;
	Array<MatchShape2> bottomArray;
	float lastX,lastY;
	boolean isBottom=false;	
	boolean isHeld=false;
	boolean isMatched=false;
	float speedX=0,speedY=0;
	boolean isGrowing=false;
	float totalScale=1;
	boolean isMoveing=false;
	
	/**
	 * Indexed by shape; region names append "0" for the slot, "1" for the tinted fill and "2" for
	 * the overlay.
	 */
	final String[] imgName={"circle","cube","tri","pen","hex","star","heart","semi"};
	/**
	 * RGB channels in the 0 to 255 range; getColorByIndex divides them down to 0 to 1.
	 */
	final float[][] colors={{255,45,29},{254,130,48},{240,232,5},{20,181,4},{5,187,240},{7,106,198},{167,3,171},{248,108,181}};
	/**
	 * Each row becomes Rectangle(x = row[1], y = row[0], width = row[1], height = row[2]); act
	 * reads only offset.x and offset.height.
	 */
	final float[][] offset0={{3, 7, 10},{4, 8, 12},{5, 2, 14},{3, 3, 9},{8, 2, 12},{17, 7, 23},{22, 8, 28},{22, 8, 28}};
	final float[][] offset1={{4, 5, 4},{4, 3, 3},{5, 6, 3},{2, 4, 3},{7, 4, 5},{17, 5, 14},{22, 6, 2},{22, 2, 2}};
	
	int bottom_height=90;
	
	Rectangle offset;
	int  shape;
	
	public MatchShape2(int shape,
					   int colorIndex,
					   boolean isBottom){
		
		this.isBottom=isBottom;
		this.shape=shape;
		
		if(isBottom){	
			
			TImage img = new TImage(getRegion(imgName[shape] + "0"))
			.sizeScale(totalScale)
			.add(this);
			
			// For shape 0 this gives x 7, y 3, width 7, height 10.
			offset = new Rectangle(offset0[shape][1],offset0[shape][0], offset0[shape][1], offset0[shape][2]);
			setSize(img.getWidth(), img.getHeight());

		}else{

			TImage img = new TImage(getRegion(imgName[shape] + "1"))
				.sizeScale(totalScale)
				.color(getColorByIndex(colorIndex))
				.add(this);
			new TImage(getRegion(imgName[shape] + "2"))
				.sizeScale(totalScale)
				.add(this);
			
			offset = new Rectangle(offset1[shape][1],offset1[shape][0], offset1[shape][1], offset1[shape][2]);
			
			setSize(img.getWidth(), img.getHeight());
			
			addListener(new InputListener(){
			
				float touchx, touchy;

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					
					// Returning false refuses the touch, so no drag or up events follow while the
					// piece is held, sliding back or growing.
					if(isHeld||isMoveing||isGrowing) return false;
					
					MyUtils.playSound("select");
					
					// Full size while held; touchUp restores the resting 0.8.
					setScale(1);
					
					lastX = getX();
					lastY = getY();
					
					// Local coordinates. Moving the group by the offset from this grab point keeps
					// the grab point under the finger.
					touchx = x;
					touchy = y;
					isHeld=true;
					// Checking on touchDown lets a piece already resting over its slot match at
					// once.
					check();
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {

					if(isGrowing) return;
					
					// Set before the slide so act stops drifting the piece until the last action
					// clears it.
					isMoveing=true;
					
					isHeld=false;
					
					// The slide back lasts distance/1600 seconds, so a piece 400 units away
					// returns in 0.25 s.
					setScale(0.8f);
					
					// slide back to where the drag started
					addAction(Actions.sequence(
						Actions.moveBy(lastX-getX(), lastY-getY(), MyUtils.getDistance(getX(), getY(), lastX, lastY)/1600),
						new Action(){

							@Override
							public boolean act(float delta) {
								
								isMoveing=false;
								return true;
							}
						}
					));
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					
					if(isGrowing) return;
					
					moveBy(x-touchx,y-touchy);
					check();
				}
				
				
			});

		}

		
		// Centered origin makes the 0.8 scale shrink around the middle.
		MyUtils.setCenterOrigin(this);
		
		if(!isBottom){
			setScale(0.8f);
		}
	
	}

	
	
	private TextureRegion getRegion(String s) {
		return Assets.shapesAtlas.findRegion(s);
	}



	public Color getColorByIndex(int index){
		
		return new Color(colors[index][0]/255,colors[index][1]/255,colors[index][2]/255,1);
	}

	

	/**
	 * Delays are staggered by index, 0.3 s apart. scaleBy is relative and adds 1 to the current
	 * scale.
	 */
	public MatchShape2 comeOut(int index){
		
	
		this.addAction(Actions.sequence(
				Actions.delay(index*0.3f),
				new Action(){

					@Override
					public boolean act(float delta) {
						
						MyUtils.playSound("show");
						return true;
					}
				},
				Actions.scaleBy(1, 1, 0.3f),
				new Action(){

					@Override
					public boolean act(float delta) {
						
						isGrowing=false;
						return true;
					}
				}));
		
		return this;
	}
	
	
	public MatchShape2 add(Group group) {
		group.addActor(this);
		return this;
	}



	/**
	 * A match needs one slot and one piece of the same shape; color is not compared.
	 */
	public boolean isMatch(MatchShape2 matchShape){
		
		if(isBottom!=matchShape.isBottom&&matchShape.shape==this.shape){
			 
			 return true;
		 }
		 return false;
	}
	
	
	public boolean isOverlap(MatchShape2 bShape){
		
		if(MyUtils.getDistance(getX(Align.center),getY(Align.center), bShape.getX(Align.center), bShape.getY(Align.center))<15){
			
			return true;
		}
		
		return false;
	}
	

	public void setScreen(FallScreen fallScreen) {
		this.fallScreen=fallScreen;
		this.bottomArray=fallScreen.bottomArray;
	}



	private void check(){
		
		for(int i=0; i<bottomArray.size; i++){
			 if(isMatch(bottomArray.get(i))&&isOverlap(bottomArray.get(i))){
				 setPosition(bottomArray.get(i).getX(), bottomArray.get(i).getY());
				 // The loop returns right after removeIndex, so the shifted indices are never
				 // read.
				 MatchShape2 removed = bottomArray.removeIndex(i);
				 removed.remove();
				 
				 // addActor takes the piece out of its old parent and puts it into bottomGroup.
				 fallScreen.bottomGroup.addActor(this);
				 fallScreen.holeIndex[removed.hole_index]=0;
				 
				 fallScreen.addHole();
				 fallScreen.matched();
				 growUp();
				 return;
			 }
			 
		}
			
		// A growing piece that is no longer over any slot has its shrink cancelled and returns to
		// 0.8.
		if(isGrowing){
			isGrowing=false;
			clearActions();
			setScale(0.8f);
			
		}
		 

	}
	
	private void growUp(){
		
		MyUtils.playSound("match");
		// isGrowing freezes drift and input. A piece held at scale 1 shrinks by 1 to 0 over 0.2 s,
		// then is removed.
		isGrowing=true;
		
		float fourScale[]={getX(Align.center)/getWidth(),
						   (1136-getX(Align.center))/getWidth(),
					       getY(Align.center)/getHeight(),
						   (640-getY(Align.center))/getHeight()};
		
		float scale=1;
		for(int i=0; i<4; i++){
			if(scale<fourScale[i]){
				scale=fourScale[i];
			}
		}
		
		addAction(Actions.sequence(
			Actions.scaleBy(-1, -1, 0.2f),
				
			new Action(){

				@Override
				public boolean act(float delta) {
	
					
					return true;
				}
				
			},
			Actions.removeActor()
			
		));
		
	}
	
	
	
	@Override
	public void act(float delta) {

		super.act(delta);

		if(isGrowing||isMoveing||isHeld) return;

		moveBy(speedX, speedY);
		
		
		// bounce off the left and right screen edges
		if(speedX<0){
			// Mirrors the piece about x = 0. With offset.x 4 at x -10 it moves to 2, so the
			// visible edge goes from -6 to 6.
			if(getX()+(offset.x)*totalScale<0){
				
				setX(-getX()-(offset.x)*2*totalScale);
				speedX*=-1;				
			}
			
		}else{
			
			if(getRight()-(offset.x)*totalScale>1136){
				
				// 2272 is twice the 1136 width, which mirrors the overshoot back inside the right
				// edge.
				setX(2272-getRight()+(offset.x)*2*totalScale-this.getWidth());
				speedX*=-1;
			}
		}
		

		// fell past the bottom: fade out, free its hole and lose a heart
		if(speedY<0){
			if(getY()+(offset.height)*totalScale < bottom_height){
				
				// Set right away so the fade-out does not trigger again on later frames.
				isMoveing=true;
				addAction(Actions.sequence(
					Actions.alpha(0, 0.3f),
					Actions.removeActor())
				);	
				
				
				// break removes only the first slot of the same shape, whatever its color.
				for(int i=0; i<bottomArray.size; i++){
					 if(isMatch(bottomArray.get(i))){
						
						 MatchShape2 removed=bottomArray.removeIndex(i);
						 removed.remove();
						 fallScreen.holeIndex[removed.hole_index]=0;
						 break;
					 }
					 
				}
				
				fallScreen.addHole();
				fallScreen.lostHeart();
				fallScreen.matched();
				
			}
			
			
		}
		
	}

}
