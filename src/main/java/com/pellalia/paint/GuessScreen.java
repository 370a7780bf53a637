/*
 * A shell game with a cat. After an intro tip slides away, a row of two to four boxes is built.
 * Each box lifts to reveal which one hides the cat, then drops, and random pairs are swapped
 * before the player picks one. A correct pick awards stars that fly to the counter and starts the
 * next, harder round; a wrong pick reveals the cat's box and opens the result popup with the stars
 * earned. Everything is chained through scene2d actions: showTip calls nextRound, render starts
 * the first reveal, the cat box's showBox calls arrange, each swap calls arrange again until
 * tempCount runs out, and setEnable then unlocks touches.
 */
package com.pellalia.paint;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class GuessScreen implements Screen {
	MyStage stage;
	int star_num = 0;
	Group bgGroup=new Group();
	/**
	 * One guessable slot: a shadow, the hidden item (a cat plus a separate face image, or
	 * garbage), and the lid drawn on top. Only the lid image moves and receives touches.
	 */
	public class Box extends Group {
		boolean hasCat = false;
		/**
		 * Lift height for the lid; the constructor multiplies it by the box scale.
		 */
		float BOX_MOVE_DISTANCE = 220;
		Image widget;
		Image box;
		Image catFace;
		Image shadow;
		/**
		 * Set only by setEnable after the shuffle ends, and cleared on every box at the first
		 * accepted touch, so each round takes exactly one pick.
		 */
		boolean touchable = false;

		@Override
		public void act(float delta) {
			super.act(delta);
			// Shadow alpha falls linearly as the lid rises: at rest (y 0) it is 1, fully lifted it
			// is 0, and at 110 of 220 it is 0.5.
			shadow.setColor(1, 1, 1,
					(BOX_MOVE_DISTANCE - box.getY()) / BOX_MOVE_DISTANCE);
		}

		public Box(boolean has, float scale) {
			hasCat = has;
			shadow = new Image(PopWindows.getRegion("ani_box_shadow"));
			shadow.setPosition(-21, -20);
			addActor(shadow);
			if (hasCat) {
				widget = new Image(PopWindows.getRegion("ani_cat_donghua0"));
				widget.setPosition(45, 0);
				catFace = new Image(PopWindows.getRegion("ani_cat_donghua1"));
				catFace.setPosition(63, 110);
				addActor(widget);
				addActor(catFace);
				// The face starts invisible; blink fades it in and back out.
				catFace.addAction(alpha(0));
			} else {
				widget = new Image(PopWindows.getRegion("ani_garbage"));
				widget.setPosition(46, -4);
				addActor(widget);
			}
			box = new Image(PopWindows.getRegion("ani_box"));
			MyUtils.setCenterOrigin(box);
			setSize(box.getWidth(), box.getHeight());
			addActor(box);
			setScale(scale);
			BOX_MOVE_DISTANCE *= scale;
			box.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (touchable) {

						// Every box is disabled before any animation starts, so further taps
						// during the reveal do nothing.
						for (int i = 0; i < boxes.size(); i++) {
							boxes.get(i).touchable = false;
						}
						if (hasCat) {
							MyUtils.playSound("miao");
							// Success: wait 0.4s, lift the lid, spawn the round's reward stars
							// near this box and blink, then after 1.3s advance the round and
							// rebuild with showNow true so the next reveal starts at once.
							box.addAction(sequence(
									Actions.delay(0.4f),
									Actions.moveBy(0, BOX_MOVE_DISTANCE, 0.4f),
									new Action() {
										@Override
										public boolean act(float delta) {
											addStar(getX() + 125, getY() + 100,
													getRewardCount());
											if (hasCat) {
												blink();
											}
											return true;
										}
									}, delay(1.3f, new Action() {

										@Override
										public boolean act(float delta) {
											// roundNum must change before nextRound, because box
											// count, swaps, speed and reward are all read from it.
											roundNum++;
											nextRound(true);
											return true;
										}
									})));
						} else {
							MyUtils.playSound("junk");
							box.addAction(Actions.moveBy(0, BOX_MOVE_DISTANCE, 0.4f));
							// reveal the box that actually hides the cat
							for (int i = 0; i < boxes.size(); i++) {
								if (boxes.get(i).hasCat) {
									final Box catBox = boxes.get(i);
									catBox.box.addAction(sequence(delay(0.4f),
											Actions.moveBy(0, BOX_MOVE_DISTANCE, 0.4f),
											new Action() {
												@Override
												public boolean act(float delta) {
													if (catBox.hasCat) {
														catBox.blink();
													}
													return true;
												}
											}));
								}
							}
							// The popup waits 1s so it appears just after the cat box's 0.4s delay
							// and 0.4s lift have finished.
							addAction(delay(1f, new Action() {

								@Override
								public boolean act(float delta) {
									showFail();
									return true;
								}
							}));
						}
					}
					return true;
				}
			});
		}

		public void blink() {
			if (hasCat) {
				catFace.addAction(sequence(delay(0.5f, alpha(1)),
						delay(0.3f, alpha(0))));
			}
		}

		/**
		 * Every box runs this reveal (lift 0.4s, blink if cat, hold 1s, drop 0.7s), but only the
		 * cat box starts the shuffle afterwards, so arrange begins once per round with tempCount
		 * set to that round's swap count.
		 */
		public void showBox() {
			box.addAction(sequence(Actions.moveBy(0, BOX_MOVE_DISTANCE, 0.4f),
					new Action() {

						@Override
						public boolean act(float delta) {
							if (hasCat) {
								blink();
							}
							return true;
						}
					}, delay(1f), Actions.moveBy(0, -BOX_MOVE_DISTANCE, 0.7f),
					new Action() {

						@Override
						public boolean act(float delta) {
							if (hasCat) {
								tempCount = getMoveCount();
								arrange();
							}
							return true;
						}
					}));
		}

		/**
		 * A 0.1s pulse up and back down acts as a cue; the box becomes pickable only after the
		 * pulse ends.
		 */
		public void setEnable() {
			box.addAction(sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f),
					Actions.scaleBy(-0.1f, -0.1f, 0.1f), new Action() {

						@Override
						public boolean act(float delta) {
							touchable = true;
							return true;
						}
					}));
		}
	}

	/**
	 * The current round's boxes, in creation order; swaps move the actors but never reorder this
	 * list.
	 */
	ArrayList<Box> boxes = new ArrayList<GuessScreen.Box>();
	/**
	 * Ensures render starts the first round's reveal only once.
	 */
	boolean startGame = false;
	int roundNum = 1;
	int starNum = 0;
	boolean isStart = false;

	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);

		TImage bg = new TImage(MyUtils.getTexture("guess_bg.png"));
		bg.add(stage);
		TImage top = new TImage(PopWindows.getRegion("case_top"));
		top.pos(568, 640, Align.top).add(stage);
		TImage bottom = new TImage(PopWindows.getRegion("game_bottom"));
		bottom.add(stage);
		starFont = new ImageFont(PopWindows.getRegion("num_level"), 0.8f);
		starFont.color(MyUtils.getColor(248, 193, 3)).setText("0").pos(585, 590)
				.addTo(stage.getRoot());

		new TImage(PopWindows.getRegion("btn_back")).add(stage)
				.pos(9, 562)
				.isButton(new TImage.TClickListener() {
					@Override
					public void onClicked(TImage target) {
						MyGame.mGame.setScreen(new StartScreen());
					}
				}, 1);

		// bgGroup is added before the particle actor, so particles draw above the boxes; stars
		// added later to the stage draw above both.
		stage.addActor(bgGroup);
		stage.addActor(particleActor = new ParticleActor());
		showTip();
	}

	/**
	 * A dimming overlay with the tip. After 2s the tip dips 30 and flies 750 up, then the game is
	 * flagged as started, the first round is built without a reveal (render starts it next frame),
	 * and the overlay is removed.
	 */
	public void showTip() {
		final Group container = new Group();
		container.addActor(PopWindows.getZhezhao());
		TImage tip = new TImage(PopWindows.getRegion("tip1")).pos(
				568, 320, Align.center).add(
				container);
		tip.addAction(sequence(delay(2), moveBy(0, -30, 0.2f),
				moveBy(0, 750, 0.5f), new Action() {

					@Override
					public boolean act(float delta) {
						isStart = true;
						nextRound(false);
						container.remove();
						return true;
					}
				}));
		stage.addActor(container);
	}

	public void showFail() {
		PopWindows.showSuccess(stage.getRoot(), 0, 1, starNum);
	}

	ParticleActor particleActor;

	/**
	 * Loads the star particle file and its images on every call, places the effect and hands it to
	 * the particle actor before starting it.
	 */
	public void startEffectAt(float x, float y) {
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal("particle/star.p"),
				Gdx.files.internal("particle"));
		effect.setPosition(x, y);
		particleActor.addParticle(effect);
		effect.start();
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
		// The first round's reveal is started here, on the first frame after isStart is set,
		// rather than by nextRound(false).
		if (isStart && !startGame) {
			startGame = true;
			for (int i = 0; i < boxes.size(); i++) {
				boxes.get(i).showBox();
			}
		}
	}

	/**
	 * Bottom-left stage positions per box, one table per box count.
	 */
	final int[][] box_pos2 = { { 208, 165 }, { 695, 165 } };
	final int[][] box_pos3 = { { 25, 165 }, { 442, 165 }, { 865, 165 } };
	final int[][] box_pos4 = { { 11, 165 }, { 302, 165 }, { 598, 165 },
			{ 892, 165 } };
	/**
	 * Round thresholds for box count: rounds 1–5 use 2 boxes, 6–15 use 3, and later rounds use 4.
	 */
	final int[] box_count_level = { 5, 15 };
	/**
	 * Rounds 1–3 give 1 star, 4–6 give 2, 7–15 give 3, 16–30 give 4, and later rounds give 5. The
	 * maximum of 5 matches the five offset rows in addStar.
	 */
	final int[] reward_level = { 3, 6, 15, 30 };
	/**
	 * Swap count per round: round 1 gives 1, 2 gives 2, 3–4 give 3, 5–7 give 4, 8–13 give 5, 14–17
	 * give 6, and later rounds give 7.
	 */
	final int[] move_level = { 1, 2, 4, 7, 13, 17 };

	public float getMoveTime() {
		if (roundNum <= 5) {
			return 1f;
		} else if (roundNum <= 15) {
			return 0.8f;
		} else {
			return 0.5f;
		}
	}

	/**
	 * Returns 2 plus the index of the first threshold not below roundNum. For example, round 10
	 * fails 5 and passes 15 at index 1, giving 3 boxes.
	 */
	public int getBoxCount() {
		for (int i = 0; i < box_count_level.length; i++) {
			if (roundNum <= box_count_level[i]) {
				return 2 + i;
			}
		}
		return 2 + box_count_level.length;
	}

	public int getRewardCount() {
		for (int i = 0; i < reward_level.length; i++) {
			if (roundNum <= reward_level[i]) {
				return 1 + i;
			}
		}

		return 1 + reward_level.length;
	}

	public int getMoveCount() {
		for (int i = 0; i < move_level.length; i++) {
			if (roundNum <= move_level[i]) {
				return 1 + i;
			}
		}
		return 1 + move_level.length;
	}

	/**
	 * Clears the old boxes and picks the cat slot uniformly from 0 to boxCount-1. The final branch
	 * covers any count above 3, which getBoxCount caps at 4.
	 */
	public void nextRound(boolean showNow) {
		for (int i = 0; i < boxes.size(); i++) {
			boxes.get(i).remove();
		}
		boxes.clear();

		int boxCount = getBoxCount();
		int target = MathUtils.random(boxCount - 1);
		for (int i = 0; i < boxCount; i++) {
			Box b = new Box((i == target), 1);

			if (boxCount == 2) {
				b.setPosition(box_pos2[i][0], box_pos2[i][1]);
			} else if (boxCount == 3) {
				b.setPosition(box_pos3[i][0], box_pos3[i][1]);
			} else {
				b.setPosition(box_pos4[i][0], box_pos4[i][1]);
			}
			bgGroup.addActor(b);
			boxes.add(b);
		}
		if (showNow) {
			for (int i = 0; i < boxes.size(); i++) {
				boxes.get(i).showBox();
			}
		}
	}

	ImageFont starFont;

	/**
	 * One star per reward point, placed at fixed offsets from x,y with a shared random sway
	 * direction. The counter updates after the time returned by setGetStarAction, run on bgGroup
	 * because the stars remove themselves.
	 */
	public void addStar(float x, float y, final int num) {
		final int[][] offset = new int[][] { { -20, 0 }, { 20, 0 }, { 0, 40 },
				{ 40, 20 }, { -40, 20 } };
		int flag = MathUtils.randomSign();
		float time = 0;
		for (int i = 0; i < num; i++) {
			Image img=new Image(PopWindows.getRegion("star"));
			img.setPosition(x + offset[i][0], y + offset[i][1]);
			stage.addActor(img);
			time = setGetStarAction(img, i, flag);
		}
		bgGroup.addAction(delay(time, new Action() {

			@Override
			public boolean act(float delta) {
				MyUtils.playSound("coin1");
				starNum += num;
				starFont.setText(starNum + "");
				return true;
			}
		}));
	}

	public float setGetStarAction(Actor actor, int index, int flag) {

		// Sway 20 sideways and back while hopping up 20 then dropping 190 (0.2s), pause 0.2s, then
		// fly to 510,584 near the counter in 0.5s and remove. That totals 0.9s, within the
		// returned 1s.
		actor.addAction(sequence(parallel(sequence(moveBy(flag * 20, 0, 0.1f),
				moveBy(flag * -20, 0, 0.1f)), sequence(moveBy(0, 20, 0.05f),
				moveBy(0, -190, 0.15f, Interpolation.sine))), delay(0.2f),
				parallel(moveTo(510, 584, 0.5f), scaleBy(-0f, -0f, 0.5f)),
				removeActor()));
		return 1f;
	}

	/**
	 * Swaps left this round; set in showBox and decremented after each swap.
	 */
	int tempCount;

	/**
	 * Each call swaps one random pair. Shuffling the index list and taking its first two entries
	 * guarantees distinct boxes; with two boxes, 0 and 1 always swap. Swaps run one after another
	 * because the next arrange is called from the previous swap's completion.
	 */
	public void arrange() {
		int count = getBoxCount();
		float time = getMoveTime();
		if (count == 4) {
			Array<Integer> rand = new Array<Integer>();
			for (int i = 0; i < 4; i++) {
				rand.add(i);
			}
			rand.shuffle();
			exchangeBoxes(boxes.get(rand.get(0)), boxes.get(rand.get(1)), time);
		} else if (count == 3) {

			Array<Integer> rand = new Array<Integer>();
			for (int i = 0; i < 3; i++) {
				rand.add(i);
			}
			rand.shuffle();
			exchangeBoxes(boxes.get(rand.get(0)), boxes.get(rand.get(1)), time);

		} else {
			exchangeBoxes(boxes.get(0), boxes.get(1), time);

		}
	}

	public void exchangeBoxes(Box a, Box b, float time) {
		// Target positions are read before either box moves, so the two boxes trade places
		// exactly. Both moves share one duration, so the callback on a also marks b's arrival.
		a.addAction(sequence(moveTo(b.getX(), b.getY(), time), new Action() {

			@Override
			public boolean act(float delta) {
				// For example, round 3 gives 3 swaps: arrange runs three times, and after the
				// third swap tempCount reaches 0 and every box is enabled.
				tempCount--;
				if (tempCount <= 0) {
					for (int i = 0; i < boxes.size(); i++) {
						boxes.get(i).setEnable();
					}
				} else {
					arrange();
				}
				return true;
			}
		}));
		b.addAction(moveTo(a.getX(), a.getY(), time));
	}

	@Override
	public void hide() {
		// show builds a fresh stage each time, so the stage is disposed whenever the screen is
		// hidden.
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
	public void resize(int arg0, int arg1) {

	}

	@Override
	public void resume() {

	}

}
