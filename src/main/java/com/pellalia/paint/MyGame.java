/*
 * Boots the game: starts asset loading and shows a coloured loading page with a bouncing logo
 * while assets stream in. Once loading ends and a 1.5-second minimum splash has passed, and the
 * platform handler reports its splash finished, it opens StartScreen and then delegates each frame
 * to the active screen. The static handler and game reference are set in the constructor so
 * screens can reach them.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.IActivityRequestHandler;
import com.game.theflash.MyStage;
import com.game.theflash.TImage;

public class MyGame extends Game {
	public static boolean inGame=false;
	public static IActivityRequestHandler mHandler;

	public static ShapeRenderer shapeRenderer;

	public static MyGame mGame;
	
	boolean loadingPageReady=false;

	public MyGame(IActivityRequestHandler handler){
		super();
		mHandler=handler;
		mGame=this;
	}

	@Override
	public void create () {
		stage=new MyStage();

		Assets.load();

		shapeRenderer=new ShapeRenderer();
	}

	public class LoadingProgressBar extends Actor{
		TextureRegion textureRegion;
		public LoadingProgressBar(){
			super();

			textureRegion=new TextureRegion();

			setSize(textureRegion.getRegionWidth(),textureRegion.getRegionHeight());

			setProgress(0);
		}

		/**
		 * Sets the drawn width to a fraction of the actor width, e.g. 0.5 of 200 gives 100 px.
		 */
		public void setProgress(float px){
			textureRegion.setRegionWidth((int)(getWidth()*px));
		}

		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(textureRegion,getX(),getY());
		}
	}

	MyStage stage;
	static boolean isLoading=true;
	private boolean firstIn=true;
	private float splashDelay=0;
	@Override
	public void render () {
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		if(firstIn){
			// Counted from the first frame, so the splash delay also overlaps loading.
			splashDelay+=Gdx.graphics.getDeltaTime();
		}

		// Screens render only after both loading has finished and the splash has handed off; until
		// then this class draws its own loading stage.
		if(!isLoading&&!firstIn){
			//资源加载结束且启动页不再显示
			super.render();
		}else{
			//资源加载未结束或启动页显示
			stage.act();
			stage.draw();

			// update() advances loading a step each frame and returns true once all queued assets
			// are loaded.
			if(Assets.assetManager.update()){//加载结束
				// The flag makes the asset getters run once, the first frame loading is done.
				if(isLoading){
					isLoading=false;

					//这里加载游戏游戏资源
					Assets.getLoading();
					Assets.getGameAtlas();
					Assets.getMusic();
				}

				if(firstIn) {
					if(splashDelay>1.5f){
						// The switch waits on the platform handler as well, and is retried each
						// frame until it agrees.
						if(mHandler.splashFinished()){
							firstIn = false;
							setScreen(new StartScreen());
						}
					}
				}
			}else{
				// The loading page is built once, on the first frame loading is still in progress.
				if(!loadingPageReady){
					loadingPageReady=true;

					TImage.makeColorImage(new Color(154/255f,226/255f,242/255f,1)).add(stage);
					TImage logo=new TImage("logo.png").add(stage).pos(568,300,Align.bottom);
					logo.addAction(Actions.forever(Actions.sequence(
							Actions.moveBy(0,70,0.5f, Interpolation.sineOut),
							Actions.moveBy(0,-70,0.5f, Interpolation.sineIn))
					));
				}
			}
		}


	}
}
