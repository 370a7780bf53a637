/*
 * Queues every image atlas, background texture, skeleton atlas, music track and sound effect on
 * one static AssetManager in load(). The getter methods then copy finished assets into static
 * fields, so they must run after the manager has loaded the matching file. isLoadingAtlasReady and
 * getLoading cover the first atlas alone. getGameAtlas and getMusic take the rest. Thumbnails are
 * the exception: they are read at once from local storage. dispose releases the fields and then
 * the manager.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.game.theflash.MyUtils;

import java.util.HashMap;

public class Assets {
	
	/**
	 * load() only queues files here, and libgdx's AssetManager.get throws for an asset that has
	 * not finished loading, so each getter below depends on that order.
	 */
	public static AssetManager assetManager = new AssetManager();
	public static Label.LabelStyle fz24Style;
	public static TextureAtlas menuAtlas,mainAtlas,shapesAtlas,othersAtlas1,othersAtlas2;
	static final String SPINE_PATH="spine/";
	/**
	 * Up to 120 thumbnails from local storage named s1.png to s120.png; a slot whose file does not
	 * exist stays null.
	 */
	public static Texture[] thumbTextures = new Texture[120];
	public static TextureAtlas.AtlasRegion[] goldRegion = new TextureAtlas.AtlasRegion[6];

	public static SkeletonData[] skeletonData = new SkeletonData[6];
	public static final String[] role_name={"boy1"};
	static public void load(){
		assetManager.load("init.txt", TextureAtlas.class);
		assetManager.load("level_bg.png", Texture.class);
		assetManager.load("allphotos1.txt",TextureAtlas.class);
		assetManager.load("allphotos2.txt",TextureAtlas.class);
		assetManager.load("select_bg.png",Texture.class);
		assetManager.load("main.txt",TextureAtlas.class);
		assetManager.load("shapes.txt",TextureAtlas.class);
		assetManager.load("board.png",Texture.class);
		assetManager.load(SPINE_PATH+role_name[0]+".atlas",TextureAtlas.class);
		loadMusic();
		// The counter runs from 1 to 120 so file numbers start at one while slots start at zero:
		// s1.png goes to index 0 and s120.png to index 119.
		for (int i = 1; i < thumbTextures.length + 1; i++) {
			if(Gdx.files.local("s"+i+".png").exists())
			thumbTextures[i - 1] =new Texture(Gdx.files.local("s"+i+".png"));
		}

		Texture.setAssetManager(assetManager);
	}
	
	public static BitmapFont font;
	public static BitmapFont fz24Font;
	public static final String FONT_PATH = "font/";
	

	public static Music music_bgmain,music_menu;
	public static void loadMusic(){
		assetManager.load("sounds/bgm.mp3", Music.class);
		loadSounds();
	}
	public static final String[] SoundsName = new String[]{"btnDown","tick","cha",
		"dialog_star","ok","success","error","right","lost_heart","match",
		"select","show","over","widget",
		"coin1","coin2","minus","plus",
		"miao","hit1","hit2","hit3","hit4",
		"junk","hitmouse",
		"wrong","correct","star","shape0","shape1","shape2","shape3","shape4","shape5","shape6",
		"little_boy1","little_boy2","little_girl1","little_girl2","man1","man2",
		"old_man1","old_man2","girl1","girl2","woman1","woman2"};

	public static Sound sound_btnDown;
	public static void loadSounds(){
		for (int i = 0; i < SoundsName.length; i++) {
			assetManager.load("sounds/"+SoundsName[i]+".mp3",Sound.class);
		}
	}
	public static HashMap<String,Sound> allsounds = new HashMap<String,Sound>();
	/**
	 * Each sound is keyed by its bare name, so getSound("tick") returns the asset from
	 * sounds/tick.mp3; a name not in SoundsName yields null.
	 */
	public static void getAllSounds() {
		for (int i = 0; i < SoundsName.length; i++) {
			allsounds.put(SoundsName[i],assetManager.get("sounds/"+SoundsName[i]+".mp3",Sound.class));
		}
		sound_btnDown = getSound("btnDown");
	}
	public static Sound getSound(String name){
		return allsounds.get(name);
	}
	
	public static void getLoading(){
		menuAtlas = assetManager.get("init.txt",TextureAtlas.class);
	}
	
	public static boolean isLoadingAtlasReady(){
		return assetManager.isLoaded("init.txt");
	}
	
	public static void getGameAtlas(){
		mainAtlas = assetManager.get("main.txt",TextureAtlas.class);
		othersAtlas1 = assetManager.get("allphotos1.txt",TextureAtlas.class);
		othersAtlas2 = assetManager.get("allphotos2.txt",TextureAtlas.class);
		shapesAtlas = assetManager.get("shapes.txt",TextureAtlas.class);
		// 6个角色暂用同一骨骼
		java.util.Arrays.fill(skeletonData, new SkeletonJson(assetManager.get(SPINE_PATH+role_name[0]+".atlas",TextureAtlas.class))
				.readSkeletonData(Gdx.files.internal(SPINE_PATH+role_name[0]+".json")));
	}
	
	public static TextureRegion[] getRegions(TextureAtlas atlas,String name,int cols){
		return MyUtils.getSplitTextureRegions(atlas.findRegion(name), cols);
	}
	
	public static void getMultRegion(TextureAtlas atlas,TextureAtlas.AtlasRegion[] ar,String name){
		getMultRegion(atlas, ar, name, ar.length, 0);
	}
	public static void getMultRegion(TextureAtlas atlas,TextureAtlas.AtlasRegion[] ar,String name,int size){
		getMultRegion(atlas, ar, name, size, 0);
	}
	/**
	 * Fills the first size slots with regions numbered from startIndex, first by atlas index, then
	 * by the name with the number appended; e.g. name "coin", startIndex 1, size 2 tries index 1,
	 * then "coin1", then index 2, then "coin2". A slot stays null when neither form exists, and
	 * size must not exceed ar.length.
	 */
	public static void getMultRegion(TextureAtlas atlas,TextureAtlas.AtlasRegion[] ar,String name,int size,int startIndex){
		for (int i = 0; i < size; i++) {
			ar[i] = atlas.findRegion(name, i+startIndex);
			// fall back to regions named with the index appended
			if(ar[i]==null) 
				ar[i] = atlas.findRegion(name+(i+startIndex));
		}
	}
	
	public static void getMusic(){
		// Returns early once the music is fetched, so the sound map is filled only on the first
		// call.
		if(music_bgmain!=null) 
			return;
		music_bgmain = assetManager.get("sounds/bgm.mp3");
		getAllSounds();
	}
	
	public static Texture getTexture(String name){
		// The name comes without extension: getTexture("board") reads board.png, which must
		// already be loaded.
		return assetManager.get(name+".png",Texture.class);
	}
	
	public static void dispose(){
		if(music_bgmain!=null)
			music_bgmain.dispose();
		if(music_menu!=null)
			music_menu.dispose();
		// These two fields are disposed without a null check, so getLoading and getGameAtlas must
		// have run first.
		menuAtlas.dispose();
		mainAtlas.dispose();
		for (Texture thumb : thumbTextures)
			if (thumb != null) thumb.dispose();
		assetManager.dispose();
	}
	
	
}
