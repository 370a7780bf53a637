/*
 * Runs one matching round: three shapes fill the top row and their partners, each with a different
 * image variant, fill a shuffled bottom row. Pressing a button starts a line at its centre,
 * dragging stretches it, entering another button makes that the candidate, and releasing compares
 * types; three matches open the success window. hasSelectOne, selectButtons, line, starx and stary
 * hold the single selection in progress and are reset on every release. The other helpers print
 * arrangements and combinations to standard output.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

import java.util.ArrayList;
import java.util.List;

public class PairScreen implements Screen {
	MyStage stage;
	TImage line;
	int level;
	float starx, stary;
	Group lineGroup = new Group();
	Group itemGroup = new Group();
	boolean hasSelectOne = false;
	/**
	 * Holds at most two entries: the pressed button, then the candidate under the pointer.
	 */
	Array<PairButton> selectButtons = new Array<PairButton>();
	Vector2 vector2 = new Vector2();
	ParticleActor particleActor;
	final String[] buttonName = new String[] { "circle", "cube", "heart", "hex", "oval", "pen", "semi", "star",
			"triangle" };
	/**
	 * Grows by two per matched pair, so 6 means all three pairs are found.
	 */
	int matchCount = 0;

	public PairScreen(int level) {
		this.level = level;
	}

	@Override
	public void show() {
		MyGame.mHandler.showBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		// 背景
		new TImage(MyUtils.getTexture("game_bg1.png")).add(stage);

		new ImageFont(PopWindows.getRegion("num_game"), 0.7f).setText((level + 1) + "")
				.pos(593, 579).addTo(stage.getRoot());
		stage.addActor(lineGroup);
		stage.addActor(itemGroup);

		initLevel();

		// bottom
		new TImage(PopWindows.getRegion("game_bottom2")).add(stage);

		// Returning true makes the group keep receiving this touch's drags; the line's width
		// becomes the distance from the start centre and its rotation the angle, so a pointer 30
		// right and 40 up gives a length of 50.
		itemGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (line != null) {
					vector2.set(x - starx, y - stary);
					line.setWidth(vector2.len());
					line.rotation(vector2.angle());
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			}
		});

		new TImage(PopWindows.getRegion("btn_back")).add(stage).pos(9, 562).isButton(new TImage.TClickListener() {

			@Override
			public void onClicked(TImage actor) {
				MyGame.mGame.setScreen(new SelectScreen(0));
			}
		}, 1);

		particleActor = new ParticleActor();
		stage.addActor(particleActor);
	}

	private void test() {
		List<Character> test = new ArrayList<>();
		test.add('a');
		test.add('b');
		test.add('c');
		test.add('d');
		for (int i = 1; i <= test.size(); i++) {
			List<Character> used = new ArrayList<Character>();
			arrangeSelect(test, used, i);
		}
	}

	List<String> allLevels = new ArrayList<>();

	/**
	 * Collects the 56 ascending triples of 0 to 7 and prints them as {{0,1,2},{0,1,3},...}; it
	 * reads one character per number, so each number must be a single digit.
	 */
	private void getLevelData() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 8; i++)
			list.add(i);

		combinerSelect(list, new ArrayList<Integer>(), list.size(), 3);
		String str = "{";
		for (int i = 0; i < allLevels.size(); i++) {
			String data = allLevels.get(i);
			str += "{" + data.substring(0, 1) + "," + data.substring(1, 2) + "," + data.substring(2, 3) + "},";
		}
		str += "}";
		System.out.println(str);
	}

	// 开出效果粒子
	private void startEffectAt(float x, float y) {
		// A fresh effect is loaded from internal files on each call.
		ParticleEffect particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle"));
		particleEffect.setPosition(x, y);
		particleActor.addParticle(particleEffect);
		particleEffect.start();
	}

	/**
	 * Each levelData entry indexes buttonName and becomes a top button at position i, with its
	 * partner in a shuffled slot among 3 to 5. The second variant always differs from the first:
	 * random(2) yields 0 to 2, and adding 1 or 2 modulo 3 never returns to the same value, so 2 +
	 * 2 gives 1.
	 */
	private void initLevel() {
		Array<Integer> positions = new Array<Integer>();
		for (int i = 0; i < 3; i++)
			positions.add(i);
		positions.shuffle();
		int index = MathUtils.random(Settings.levelData.length - 1);
		for (int i = 0; i < 3; i++) {
			int type1 = MathUtils.random(2);
			int type2 = (type1 + MathUtils.random(1, 2)) % 3;
			new PairButton(Settings.levelData[index][i], type1, i).add(itemGroup);
			new PairButton(Settings.levelData[index][i], type2, positions.get(i) + 3).add(itemGroup);
		}
	}

	public class PairButton extends TImage {
		int type;
		int position;
		boolean matched = false;
		boolean isSelected = false;

		/**
		 * type decides matching; state only picks the image variant.
		 */
		public PairButton(int type, int state, final int position) {
			super(PopWindows.getRegion(buttonName[type] + state));
			this.type = type;
			this.position = position;
			sizeScale(0.8f).origonCenter();
			// Places the buttons on a 3×2 grid, 300 apart across and 240 apart down: position 4 is
			// centred at (562, 223).
			setPosition(position % 3 * 300 + 262, 463 - position / 3 * 240, Align.center);
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning false keeps this button from receiving the touch's later events.
					if (hasSelectOne || matched)
						return false;
					MyUtils.playSound("select");
					hasSelectOne = true;
					isSelected = true;
					selectButtons.add(PairButton.this);
					starx = getX(Align.center);
					stary = getY(Align.center);
					line = new TImage(MyUtils.getColorPointTexture(MyUtils.getColor(245, 248, 4))).size(18, 18)
							.origonCenter().pos(getX(Align.center), getY(Align.center), Align.center)
							.add(lineGroup);
					addBeatAction();
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// touchUp goes to the listener of the pressed button, so PairButton.this is
					// the first selection and get(1) is the candidate.
					if (selectButtons.size == 2) {
						hasSelectOne = false;
						if (selectButtons.get(0).type == selectButtons.get(1).type) {
							selectButtons.get(0).matched();
							selectButtons.get(1).matched();
							startEffectAt(getX(Align.center), getY(Align.center));
							startEffectAt(selectButtons.get(1).getX(Align.center),
									selectButtons.get(1).getY(Align.center));
							showMatched(selectButtons.get(0), selectButtons.get(1));
							// 更新连线
							vector2.set(selectButtons.get(1).getX(Align.center) - starx,
									selectButtons.get(1).getY(Align.center) - stary);
							// Snaps the line to end exactly on the second button's centre.
							line.setWidth(vector2.len());
							line.rotation(vector2.angle());
							MyUtils.playSound("right");
						} else {
							selectButtons.get(0).shake();
							selectButtons.get(1).shake();
							line.remove();
							MyUtils.playSound("error");
						}
					} else {
						hasSelectOne = false;
						isSelected = false;
						clearActions();
						setScale(1);
						line.remove();
					}
					// Clearing the selection and the line on every release lets the next press
					// start fresh.
					selectButtons.clear();
					line = null;
				};

				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					// Only the first pointer can add a candidate, and the pressed button and
					// matched buttons never join.
					if (pointer != 0) {
						return;
					}
					if (isSelected || matched) {
						return;
					}
					// A second entry is replaced by this button; with nothing selected, nothing
					// happens.
					if (selectButtons.size == 2) {
						// 如果是自己就什么都不做
						if (selectButtons.get(1).equals(PairButton.this)) {
							return;
						} else {
							// 强行跳出
							isSelected = true;
							selectButtons.pop();
							addBeatAction();
							selectButtons.add(PairButton.this);
						}
					} else if (selectButtons.size == 1) {
						isSelected = true;
						addBeatAction();
						selectButtons.add(PairButton.this);
					}
				}

				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					// Only the candidate removes itself on exit, so leaving the pressed button
					// never cancels the selection.
					if (selectButtons.size == 2) {
						// 如果自己是第二个点击的exit 就
						if (selectButtons.get(1).equals(PairButton.this)) {
							clearActions();
							setScale(1);
							isSelected = false;
							selectButtons.pop();
						}
					}
				};
			});
		}

		/**
		 * Each cycle grows by 0.1 and shrinks by 0.1 over 0.2 s each; callers stop it with
		 * clearActions and setScale(1), since stopping mid-cycle leaves the scale off 1.
		 */
		private void addBeatAction() {
			addAction(Actions.forever(
					Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.2f), Actions.scaleBy(-0.1f, -0.1f, 0.2f))));
		}

		private void shake() {
			isSelected = false;
			clearActions();
			setScale(1);
			// The rotations +15, -30 and +15 sum to zero, so both repeats end at the original
			// angle.
			addAction(Actions.repeat(2, Actions.sequence(Actions.rotateBy(15, 0.1f), Actions.rotateBy(-30, 0.2f),
					Actions.rotateBy(15, 0.1f))));
		}

		private void matched() {
			isSelected = false;
			clearActions();
			setScale(1);
			matched = true;
		}
	}

	public void showMatched(PairButton p1, PairButton p2) {
		matchCount += 2;
		if (matchCount == 6) {
			PopWindows.showSuccess(stage.getRoot(), 3, 0, level);
		}
	}

	/**
	 * Tries each remaining element as the next one, removing it from a copy of source, and prints
	 * used once it reaches selectedNumber, giving every ordered selection without repetition.
	 */
	public <E> void arrangeSelect(List<E> source, List<E> used, int selectedNumber) {
		if (used.size() == selectedNumber) {
			for (E e : used) {
				System.out.print(e);
			}
			System.out.println();
		}
		for (int i = 0; i < source.size(); i++) {
			List<E> newSource = new ArrayList<E>(source);
			List<E> newUsed = new ArrayList<E>(used);
			newUsed.add(newSource.get(i));
			newSource.remove(i);
			arrangeSelect(newSource, newUsed, selectedNumber);
		}

	}

	/**
	 * Unlike arrangeSelect, choosing element i also drops every earlier element, so each set
	 * appears once and in source order; completed selections are appended to allLevels.
	 */
	public <E> void combinerSelect(List<E> source, List<E> used, int sum, int selectedNumber) {
		if (used.size() == selectedNumber) {
			String data = "";
			for (E e : used) {
				data += e;
				System.out.print(e);
			}
			allLevels.add(data);
			System.out.println();
		}
		for (int i = 0; i < source.size(); i++) {
			List<E> newSource = new ArrayList<E>(source);
			List<E> newUsed = new ArrayList<E>(used);
			newUsed.add(newSource.get(i));
			for (int j = i; j >= 0; j--) {
				newSource.remove(j);
			}
			combinerSelect(newSource, newUsed, sum, selectedNumber);
		}

	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int w, int h) {
	}

	@Override
	public void hide() {
		// The stage is disposed on hide and rebuilt by show().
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
	public void resume() {

	}
}
