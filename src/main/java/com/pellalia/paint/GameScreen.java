/*
 * A libGDX screen for one shape-matching level: for each sub-level it reads a row of level
 * strings, spawns fixed target shapes (prefix "b") and drifting draggable shapes (prefix "t"), and
 * lets the player drop a draggable onto a target with the same code. Shapes bounce around the area
 * between the bottom bar and the top of a 1136x640 space. A match removes the target and expands
 * and fades the dragged shape. It then loads the next sub-level, or the success dialog after the
 * last one, once the row's completion count is reached or no match remains. Layers are drawn
 * backgroundGroup (matched shapes), backGroup (targets), frontGroup (draggables), then uiGroup.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

@SuppressWarnings("unused")
public class GameScreen implements Screen {
	MyStage stage;
	int level;// 总关数
	int small_level;// 小关数
	/**
	 * Game time, stepped by render with each frame capped at 1/30 s and reset when the finish
	 * dialog opens.
	 */
	float duration = 0;
	Group uiGroup = new Group();
	Group backgroundGroup = new Group();
	Group backGroup = new Group();
	Group frontGroup = new Group();
	int boardType = 0;// 盘面类型
	public static final int MODE1 = 0;
	public static final int MODE2 = 1;
	public static final int MODE3 = 2;
	public final int BOARD4X3 = 0;
	public final int BOARD5X3 = 1;
	public final int BOARD6X3 = 2;
	public final int BOARD6X4 = 3;
	Array<MyShape> bottomArray = new Array<MyShape>();
	Array<MyShape> frontArray = new Array<MyShape>();
	int max_level;// 小关总数
	/**
	 * Stays -1 when the row has no numeric target; then only the no-match test ends the sub-level.
	 */
	int completeNum = -1;// 关卡完成数
	int currentComplete;// 当前完成数
	final int bottom_height = 85;
	final String[] imgName = new String[] { "circle", "cube", "tri", "pen",
			"hex", "oval", "rec" };
	final float[][] colors = new float[][] { { 255, 45, 29 }, { 254, 130, 48 },
			{ 240, 232, 5 }, { 20, 181, 4 }, { 5, 187, 240 }, { 7, 106, 198 },
			{ 167, 3, 171 }, { 248, 108, 181 } };
	/**
	 * Per-shape inset values for target shapes, indexed by the shape digit; the constructor maps
	 * column 1 to x and width, column 0 to y and column 2 to height for the bounce test in act.
	 */
	final float[][] offset0 = new float[][] { { 3, 7, 10 }, { 4, 8, 12 },
			{ 5, 2, 14 }, { 3, 3, 9 }, { 8, 2, 12 }, { 17, 7, 23 },
			{ 22, 8, 28 } };
	final float[][] offset1 = new float[][] { { 3, 6, 3 }, { 4, 8, 4 },
			{ 5, 1, 6 }, { 2, 3, 2 }, { 7, 2, 5 }, { 17, 6, 17 },
			{ 22, 8, 22 } };
	/**
	 * Direction pairs chosen by the first digit after "-"; index 0 never moves, and each step is
	 * one unit per act call.
	 */
	final int[][] speed = new int[][] { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 },
			{ 1, -1 }, { 0, -1 }, { -1, -1 }, { -1, 0 }, { -1, 1 } };
	String[][] lvldata;

	public GameScreen(int mode) {
		// Each row of the mode's data is one sub-level, and each entry in a row is one token.
		lvldata = LevelData.MODE[mode];
	}

	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		MyGame.inGame = true;
		stage = new MyStage(new PolygonSpriteBatch());
		Gdx.input.setInputProcessor(stage);
		new TImage(MyUtils.getTexture("game_bg2.png")).add(stage);
		stage.addActor(backgroundGroup);
		stage.addActor(backGroup);
		stage.addActor(frontGroup);
		stage.addActor(uiGroup);
		new TImage(PopWindows.getRegion("game_bottom"))
				.size(1136, bottom_height).add(uiGroup);
		new TImage(PopWindows.getRegion("game_back")).pos(6, 640 - 46)
				.add(uiGroup).isButton(new TImage.TClickListener() {
					@Override
					public void onClicked(TImage actor) {
						MyGame.mGame.setScreen(new SelectScreen(3));
					};
				}, 1);
		// The board type is read once from the first entry of the first row and sets the layout
		// for every sub-level.
		boardType = Integer.parseInt(lvldata[0][0]);
		max_level = lvldata.length;
		loadSmallLevel();
	}

	public void loadSmallLevel() {
		// The last token of a row is the completion target when it is not a shape string.
		String currentData = lvldata[small_level][lvldata[small_level].length - 1];
		if (isShapes(currentData)) {
			completeNum = -1;
		} else {
			completeNum = Integer.parseInt(currentData);
		}
		currentComplete = 0;
		// The staggered appear delay counts both kinds of shapes in row order, 0.3 s apart.
		int index = 0;// 排序
		for (int i = 0; i < lvldata[small_level].length; i++) {
			if (isShapes(lvldata[small_level][i])) {
				if (lvldata[small_level][i].startsWith("b")) {
					bottomArray.add(new MyShape(lvldata[small_level][i])
							.add(backGroup).comeOut(index));
				} else {
					frontArray.add(new MyShape(lvldata[small_level][i])
							.add(frontGroup).comeOut(index));
				}
				index++;
			}
		}
	}

	public boolean isShapes(String str) {
		return str.startsWith("b") || str.startsWith("t");
	}

	private void showFinishDialog() {
		duration = 0;
		PopWindows.showSuccess(frontGroup, 3, 3, level);
	}

	@Override
	public void render(float delta) {
		stage.act();
		duration += Math.min(delta, 1f / 30);
		stage.draw();
	}

	private void playNumSound(int index) {

	}

	public Color getColorByIndex(int index) {
		// Colour components are scaled from 0-255 to 0-1, e.g. index 0 {255,45,29} gives about
		// (1.0, 0.18, 0.11).
		return new Color(colors[index][0] / 255, colors[index][1] / 255,
				colors[index][2] / 255, 1);
	}

	/**
	 * True while any draggable is still growing or any draggable/target pair still shares a code,
	 * which keeps the current sub-level alive.
	 */
	public boolean hasMatched() {
		for (int i = 0; i < frontArray.size; i++) {
			if (frontArray.get(i).isGrowing) {
				return true;
			}
			for (int j = 0; j < bottomArray.size; j++) {
				if (bottomArray.get(j).isMatch(frontArray.get(i))) {
					return true;
				}
			}
		}
		return false;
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
		// The stage is disposed on hide, so this screen instance cannot be shown again.
		dispose();
	}

	@Override
	public void dispose() {
		MyGame.inGame = false;
		stage.dispose();
		// The batch created in show is disposed separately from the stage.
		stage.getBatch().dispose();
	}

	public class MyShape extends Group {
		String type;
		float lastX, lastY;
		boolean isBottom = false;
		boolean isHeld = false;
		float speedX = 0;
		float speedY = 0;
		Rectangle offset;// 偏移量
		boolean isGrowing = true;// 正在变大
		float totalScale = 1f;
		boolean isMoveing = false;

		/**
		 * Token layout: kind letter, three digits (shape, size, colour), then after "-" three
		 * digits (speed index, column, row). For example "t321-402" is a draggable "pen" in colour
		 * 1 that moves (1,-1), placed at column 0, row 2.
		 */
		public MyShape(String str) {
			isBottom = str.startsWith("b");
			// This three-digit code is all that isMatch compares, so a match needs the same shape,
			// size and colour.
			type = str.substring(1, 4);

			int shape = Integer.parseInt(type.substring(0, 1));
			int size = Integer.parseInt(type.substring(1, 2));
			int color = Integer.parseInt(type.substring(2, 3));
			String pos = str.substring(str.indexOf("-") + 1);
			int speedIndex = Integer.parseInt(pos.substring(0, 1));
			speedX = speed[speedIndex][0];
			speedY = speed[speedIndex][1];

			if (size == 1) {
				totalScale = 0.6f;
			}
			// Size 1 on a 6x4 board ends up at 0.6 × 0.8 = 0.48.
			if (boardType == BOARD6X4) {
				totalScale = totalScale * 0.8f;
			}
			int pos_x = Integer.parseInt(pos.substring(1, 2));
			int pos_y = Integer.parseInt(pos.substring(2, 3));

			TImage img;
			if (isBottom) {
				// Each shape is a tinted base image (suffix 0) under an untinted overlay (suffix
				// 1); the group takes the base image's size.
				img = new TImage(getRegion("b" + imgName[shape] + "0"))
						.sizeScale(totalScale)
						.color(getColorByIndex(color)).add(this);
				new TImage(getRegion("b" + imgName[shape] + "1"))
						.sizeScale(totalScale).add(this);
				offset = new Rectangle(offset0[shape][1], offset0[shape][0],
						offset0[shape][1], offset0[shape][2]);
				setSize(img.getWidth(), img.getHeight());
			} else {
				img = new TImage(getRegion("t" + imgName[shape] + "0"))
						.sizeScale(totalScale)
						.color(getColorByIndex(color)).add(this);
				new TImage(getRegion("t" + imgName[shape] + "1"))
						.sizeScale(totalScale).add(this);
				offset = new Rectangle(offset1[shape][1], offset1[shape][0],
						offset1[shape][1], offset1[shape][2]);
				setSize(img.getWidth(), img.getHeight());
				addListener(new InputListener() {
					float touchx, touchy;

					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						// Touches are refused while the shape is appearing or sliding back.
						if (isGrowing || isMoveing) {
							return false;
						}
						MyUtils.playSound("select");
						lastX = getX();
						lastY = getY();
						touchx = x;
						touchy = y;
						isHeld = true;
						// Checking on press lets a shape that already overlaps its target match
						// without being dragged.
						check();
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						if (isGrowing) {
							return;
						}
						check();
						isMoveing = true;
						isHeld = false;
						// The shape returns to where it was pressed at 1600 units per second;
						// isMoveing blocks touches and drifting until the final action clears it.
						addAction(Actions.sequence(
								Actions.moveBy(lastX - getX(), lastY - getY(),
										MyUtils.getDistance(getX(), getY(),
												lastX, lastY) / 1600f),
								new Action() {
									@Override
									public boolean act(float delta) {
										isMoveing = false;
										return true;
									}
								}));
					}

					@Override
					public void touchDragged(InputEvent event, float x,
							float y, int pointer) {
						if (isGrowing || isMoveing) {
							return;
						}
						// x and y are local to this moving actor, so the difference from the press
						// point is the drag step.
						moveBy(x - touchx, y - touchy);
						check();
					}
				});
			}
			MyUtils.setCenterOrigin(this);
			// Shapes start at scale 0, and comeOut adds 1 to reach full size.
			setScale(0);
			switch (boardType) {
			case BOARD4X3:
				// Positions are grid centres, e.g. column 0, row 2 on BOARD4X3 is (185, 540).
				setPosition(185 + pos_x * 260, 180 + pos_y * 180, Align.center);
				break;
			case BOARD5X3:
				setPosition(140 + pos_x * 220, 180 + pos_y * 180, Align.center);
				break;
			case BOARD6X3:
				setPosition(120 + pos_x * 180, 185 + pos_y * 180, Align.center);
				break;
			case BOARD6X4:
				setPosition(105 + pos_x * 180, 170 + pos_y * 130, Align.center);
				break;
			}
		}

		private TextureRegion getRegion(String str) {
			return Assets.othersAtlas1.findRegion(str);
		}

		public MyShape comeOut(int index) {
			addAction(Actions.sequence(Actions.delay(0.3f * index),
					new Action() {
						@Override
						public boolean act(float delta) {
							MyUtils.playSound("show");
							return true;
						}
					}, Actions.scaleBy(1f, 1f, 0.3f), new Action() {
						@Override
						public boolean act(float delta) {
							isGrowing = false;
							return true;
						}
					}));
			return this;
		}

		public MyShape add(Group group) {
			group.addActor(this);
			return this;
		}

		public boolean isMatch(MyShape img2) {
			// A shape matches only a shape of the other kind with an equal code.
			return isBottom != img2.isBottom && type.equals(img2.type);
		}

		public boolean isOverlap(MyShape img2) {
			// Overlap means the centres are less than 15 units apart.
			return MyUtils.getDistance(getX(Align.center), getY(Align.center), img2.getX(Align.center),
					img2.getY(Align.center)) < 15;
		}

		private void check() {
			for (int i = 0; i < bottomArray.size; i++) {
				if (isMatch(bottomArray.get(i)) && isOverlap(bottomArray.get(i))) {
					// The draggable snaps to the target's corner, and the target leaves both the
					// array and the stage; returning right away keeps the removed index from being
					// skipped.
					setPosition(bottomArray.get(i).getX(), bottomArray.get(i)
							.getY());
					bottomArray.removeIndex(i).remove();
					// Moving to backgroundGroup draws the expanding shape behind every other
					// shape.
					backgroundGroup.addActor(this);
					growUp();
					return;
				}
			}
		}

		private void growUp() {
			MyUtils.playSound("match");
			isGrowing = true;
			// Distances from the centre to each screen edge, measured in the shape's own width or
			// height. m is the largest of them and at least 1, e.g. centre x 200 with width 100
			// gives 9.36.
			float[] l = new float[] { getX(Align.center) / getWidth(),
					(1136 - getX(Align.center)) / getWidth(), getY(Align.center) / getHeight(),
					(640 - getY(Align.center)) / getHeight() };
			float m = 1;
			for (int i = 0; i < 4; i++) {
				if (m < l[i]) {
					m = l[i];
				}
			}
			// With m = 9.36 the expansion lasts 1.872 s, or 0.936 s for small shapes, and the
			// scale grows by (2 + 9.36) × 2 = 22.72.
			float duration = 0.2f * m;
			if (totalScale <= 0.6f) {
				duration = duration / 2;
			}
			float dest = (2 + m) * 2;
			addAction(Actions.sequence(
					Actions.parallel(
							Actions.scaleBy(dest, dest, duration),
							Actions.alpha(
									0, duration)), new Action() {
						@Override
						public boolean act(float delta) {
							// Removal comes before hasMatched, so this shape no longer counts as a
							// possible match.
							frontArray.removeValue(MyShape.this, true);
							currentComplete++;
							// 完成数达标或已无可匹配图形时进入下一小关
							if (completeNum != -1
									&& currentComplete >= completeNum
									|| !hasMatched()) {
								small_level++;
								if (small_level >= max_level) {
									showFinishDialog();
								} else {
									loadSmallLevel();
								}
							}
							return true;
						}
					}, Actions.removeActor()));
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Drifting pauses while the shape appears, expands, is held or slides back.
			if (isGrowing || isMoveing || isHeld) {
				return;
			}
			moveBy(speedX, speedY);
			if (speedX < 0) {
				// When the inset left edge e passes 0, the position is mirrored so that the edge
				// lands at -e, e.g. x -10 with inset 3 moves to 4 (edge 7).
				if (getX() + offset.x * totalScale < 0) {
					setX(-getX() - offset.x * 2 * totalScale);
					speedX *= -1;
				}
			} else {
				if (getRight() - offset.x * totalScale > 1136) {
					setX(1136 * 2 - getRight() + offset.x * 2
							* totalScale - getWidth());
					speedX *= -1;
				}
			}
			if (speedY < 0) {
				// The bottom edge is mirrored about bottom_height the same way: an edge at e moves
				// to 170 - e.
				if (getY() + offset.height * totalScale < bottom_height) {
					setY(bottom_height * 2 - getY() - offset.height * 2
							* totalScale);
					speedY *= -1;
				}
			} else {
				// The inset top edge is mirrored about 640: an edge at e moves to 1280 - e.
				if (getTop() - offset.y * totalScale > 640) {
					setY(640 * 2 - getTop() + offset.y * 2 * totalScale
							- getHeight());
					speedY *= -1;
				}
			}
		}
	}
}
