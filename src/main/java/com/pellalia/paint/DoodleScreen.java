/*
 * Runs one coloring page. The photo is centered on a white 688x550 canvas, and the paint layer is
 * either reloaded from an earlier saved PNG or starts white. Touches on the canvas draw with the
 * pen or eraser or set a color, unless the sticker layer above it has been made touchable;
 * stickers can then be placed, dragged or dropped on a delete target. Saving writes the painted
 * PNG, a 300x240 thumbnail and sticker positions as JSON in photo.txt under a per-picture key.
 * Click listeners only raise showConfirm or startSave; render consumes these flags after the stage
 * has drawn the frame.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ScissorGroup;
import com.game.theflash.TImage;
import com.game.theflash.TImage.TClickListener;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class DoodleScreen implements Screen {
	MyStage stage;
	Texture texture;
	ShaderProgram program;
	PaintImage paintImage;
	ScrollPane colorPane, widgetPane;

	TImage ring, focus;// ring on left color or widget,focus on middle size
	TImage color_tick, widget_tick;
	TImage del;

	/**
	 * Shared index into size and focus_pos; 1 selects the 16-pixel brush.
	 */
	int size_index = 1;
	/**
	 * Index into all_colors used by the canvas listener on each touchDown; PanActor clicks change
	 * it.
	 */
	int color_index = 16;
	/**
	 * Sticker drawn by drawWidget; 19 is the last of the 20 palette cells.
	 */
	int widget_index = 19;
	/**
	 * Brush diameters; callers pass half of them, so the radii are 4, 8 and 12.
	 */
	final int size[] = { 8, 16, 24 };
	/**
	 * Bottom-left corners of the three size slots, used both for the focus marker and for the
	 * invisible hit actors.
	 */
	final int focus_pos[][] = { { 13, 357 }, { 80, 357 }, { 147, 357 } };

	int tool_index = 0;// one of the *_MODE values
	/**
	 * FILL_MODE is 1 although it is declared last; the listeners compare tool_index with these
	 * names only.
	 */
	final int PEN_MODE = 0, ERASER_MODE = 3, WIDGET_MODE = 2, FILL_MODE = 1;

	/**
	 * Eighteen rows; the palette lays them out two per row, so it gets nine rows of 115 pixels.
	 */
	final int all_colors[][] = { 
			// red,green,blue
			{ 249, 223, 178 },
			{ 241, 216, 0 },
			{ 202, 252, 0 },
			{ 185, 2, 41 },
			{ 252, 6, 58 },
			{ 76, 5, 149 },
			{ 1, 110, 179 },
			{ 3, 162, 56 },
			{ 252, 252, 00 },
			{ 248, 94, 72 },
			{ 255, 163, 55 },
			{ 0, 253, 84 },
			{ 154, 125, 0 },
			{ 233, 80, 160 },
			{ 156, 80, 233 },
			{ 0, 157, 255 },
			{ 0, 234, 255 },
			{ 36, 4, 0 } };

	ScissorGroup widgets;
	/**
	 * isModify is cleared by showSave, but isModifyForAd stays set; the return button reads the
	 * first to decide on a confirm dialog and the second, with use_time, to pick the gamePause
	 * code.
	 */
	boolean isModify = false;
	boolean isModifyForAd = false;

	/**
	 * Mirrors the stickers in widgets and is the list that showSave serializes, so every add to or
	 * remove from widgets has to be repeated here.
	 */
	Array<Image> allWidgets = new Array<Image>();
	final String data_file = "photo.txt";

	Group frontUI = new Group();

	boolean showConfirm = false;
	boolean startSave = false;

	String save_name;

	int mode, level;
	/**
	 * Grows by a fixed 1/60 per rendered frame rather than by delta, so the 30 checked on return
	 * means 1800 frames.
	 */
	float use_time;

	public DoodleScreen(int mode, int level) {
		this.mode = mode;
		this.level = level;
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
		use_time += 1 / 60f;
		// The flags are handled after stage.draw, outside stage event handling, so the capture is
		// taken after this frame is drawn.
		if (showConfirm) {
			showConfirm = false;
			showConfirm();
		}
		if (startSave) {
			startSave = false;
			// showSave with exit false disposes this capture and takes a new one itself.
			showSave(false, MyUtils.getScreenPixmap((int) paintImage.getX(), (int) paintImage.getY(),
					(int) paintImage.getWidth(), (int) paintImage.getHeight()));
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);

		program = new ShaderProgram(Gdx.files.internal("vertex.glsl"), Gdx.files.internal("trans_fragment.glsl"));
		if (!program.isCompiled()) {
			Gdx.app.error("compile error:", program.getLog());
		}
		new TImage(MyUtils.getTexture("game_bg.png")).add(stage);

		// For example mode 0 and level 2 load "pic/" + photo_name[0] + "_3.png"; level is
		// zero-based here.
		String photoPath = "pic/" + SelectScreen.photo_name[mode] + "_" + (level + 1) + ".png";

		Pixmap photoPixmap = new Pixmap(Gdx.files.internal(photoPath));
		Pixmap pixmap = new Pixmap(688, 550, Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();

		// center the loaded picture on the white canvas
		int xPos = pixmap.getWidth() / 2 - photoPixmap.getWidth() / 2;
		int yPos = pixmap.getHeight() / 2 - photoPixmap.getHeight() / 2;
		for (int x = xPos; x < photoPixmap.getWidth() + xPos; x++) {
			for (int y = yPos; y < photoPixmap.getHeight() + yPos; y++) {
				pixmap.drawPixel(x, y, photoPixmap.getPixel(x - xPos, y - yPos));
			}
		}
		photoPixmap.dispose();

		// The file number is one-based over all pictures: mode 1, level 4 gives 1*15+4+1 = 20, so
		// "b20.png".
		save_name = "b" + (mode * 15 + level + 1) + ".png";

		Pixmap paintPixmap;
		if (Gdx.files.local(save_name).exists()) {// already have finish product
			paintPixmap = new Pixmap(Gdx.files.local(save_name));
		} else {
			paintPixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Format.RGBA8888);
			paintPixmap.setColor(Color.WHITE);
			paintPixmap.fill();
		}

		paintImage = new PaintImage(pixmap, paintPixmap);
		paintImage.setPosition(224, 90);
		// paintImage is added before the overlay and the sticker layer, so both of those draw over
		// it.
		stage.addActor(paintImage);

		new TImage(PopWindows.getRegion("btn_return")).pos(32, 556).add(stage).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				// An unsaved change opens the dialog on the next render instead of leaving at
				// once.
				if (isModify) {
					showConfirm = true;
				} else {
					if (isModifyForAd && use_time > 30) {
						MyGame.mHandler.gamePause(2, mode + "_" + level);
					} else {
						MyGame.mHandler.gamePause(4, mode + "_" + level);
					}
					MyGame.mGame.setScreen(new SelectScreen(mode, level));
				}
			}
		}, 1);
		new TImage(PopWindows.getRegion("btn_del")).pos(18, 470).add(stage).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				// Clearing counts as a change, so returning afterwards asks whether to save.
				isModify = true;
				isModifyForAd = true;
				paintImage.clearWithColor(Color.WHITE);

				// Both the actors and the saved list are emptied, so a later save writes an empty
				// sticker array for this picture.
				widgets.clearChildren();
				allWidgets.clear();
			}
		}, 1);
		new TImage(PopWindows.getRegion("btn_save")).pos(125, 470).add(stage).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				startSave = true;
			}
		}, 1);
		
		//init all size select
		focus = new TImage(PopWindows.getRegion("focus")).pos(focus_pos[size_index][0], focus_pos[size_index][1]).add(stage);

		// The tool buttons other than the sticker button set widgets untouchable so that touches
		// over the canvas reach paintImage below it.
		new TImage(PopWindows.getRegion("btn_pen")).pos(10, 212).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				tool_index = PEN_MODE;
				widgets.setTouchable(Touchable.disabled);
				ring.setPosition(root.getX(), root.getY());
				colorPane.setVisible(true);
				widgetPane.setVisible(false);
			}
		}, 1).add(stage);
		new TImage(PopWindows.getRegion("btn_color")).pos(114, 212).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				tool_index = FILL_MODE;
				widgets.setTouchable(Touchable.disabled);
				ring.setPosition(root.getX(), root.getY());
				colorPane.setVisible(true);
				widgetPane.setVisible(false);
			}
		}, 1).add(stage);
		new TImage(PopWindows.getRegion("btn_widget")).pos(10, 95).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				tool_index = WIDGET_MODE;
				// With widgets touchable, touches over the canvas go to the sticker listener and
				// no longer reach paintImage.
				widgets.setTouchable(Touchable.enabled);
				ring.setPosition(root.getX(), root.getY());
				colorPane.setVisible(false);
				widgetPane.setVisible(true);
			}
		}, 1).add(stage);
		new TImage(PopWindows.getRegion("btn_eraser")).pos(114, 95).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				tool_index = ERASER_MODE;
				widgets.setTouchable(Touchable.disabled);
				// The eraser keeps whichever palette is already shown.
				ring.setPosition(root.getX(), root.getY());
			}
		}, 1).add(stage);

		// Created after the tool buttons so it draws over them, and made untouchable so clicks
		// still reach the button below; its start position is the pen button, matching tool_index
		// 0.
		ring = new TImage(PopWindows.getRegion("ring")).pos(10, 212).disableTouch().add(stage);

		// Invisible actors the size of focus are added after it, so they take the touches on the
		// three size slots.
		for (int i = 0; i < 3; i++) {
			Actor pan = new Actor();
			pan.setSize(focus.getWidth(), focus.getHeight());
			pan.setPosition(focus_pos[i][0], focus_pos[i][1]);
			stage.addActor(pan);
			final int index = i;
			pan.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					MyUtils.playSound(Assets.sound_btnDown);
					size_index = index;
					focus.pos(focus_pos[size_index][0], focus_pos[size_index][1]);
					return true;
				}
			});
		}

		Group groupColor = new Group();
		for (int i = 0; i < all_colors.length; i++) {
			PanActor actor = new PanActor(true, i);
			// Two columns, 105 apart, with rows going up: i = 5 lands at (115, 230).
			actor.setPosition((i % 2) * 105 + 10, (i / 2) * 115);
			groupColor.addActor(actor);
		}
		// The tick lives in the same group as the cells, so cell coordinates place it directly:
		// index 16 gives (10, 920).
		color_tick = new TImage(PopWindows.getRegion("tick")).pos((color_index % 2) * 105 + 10, (color_index / 2) * 115)
				.add(groupColor).disableTouch();
		// (18 + 1) / 2 = 9 rows, a height of 1035 for the scroll pane.
		groupColor.setSize(224, ((all_colors.length + 1) / 2) * 115);
		colorPane = new ScrollPane(groupColor);
		colorPane.setSize(groupColor.getWidth(), 550);
		colorPane.setPosition(910, 90);
		stage.addActor(colorPane);

		Group groupWidget = new Group();

		int widgetCount = 20;
		for (int i = 0; i < widgetCount; i++) {
			PanActor actor = new PanActor(false, i);
			actor.setPosition((i % 2) * 105 + 10, (i / 2) * 115);
			groupWidget.addActor(actor);
		}
		widget_tick = new TImage(PopWindows.getRegion("tick"))
				.pos((widget_index % 2) * 105 + 10, (widget_index / 2) * 115).add(groupWidget).disableTouch();

		// 20 stickers make ten rows of 115, which is 1150.
		groupWidget.setSize(224, 1150);
		widgetPane = new ScrollPane(groupWidget);
		widgetPane.setSize(groupWidget.getWidth(), 550);
		widgetPane.setPosition(910, 90);
		stage.addActor(widgetPane);
		// The pen is the starting tool, so only the color palette is shown.
		widgetPane.setVisible(false);// default

		paintImage.addListener(new InputListener() {
			Vector2 vector2 = new Vector2();
			float lastX, lastY;
			Color color;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				isModify = true;
				isModifyForAd = true;
				// The color is taken once per touchDown, so a whole drag uses it even if another
				// cell is chosen meanwhile.
				color = MyUtils.getColor(all_colors[color_index]);

				if (tool_index == FILL_MODE) {
					paintImage.setColor((int) x, (int) y, color);
				} else if (tool_index == PEN_MODE) {
					lastX = x;
					lastY = y;
					paintImage.fillColor((int) x, (int) y, color, size[size_index] / 2);
					paintImage.flush();
				} else if (tool_index == ERASER_MODE) {
					lastX = x;
					lastY = y;
					paintImage.fillColor((int) x, (int) y, Color.WHITE, size[size_index] / 2);
					paintImage.flush();
				}
				// Returning true on every touch keeps this listener receiving the drags that
				// follow.
				return true;

			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (tool_index == PEN_MODE) {
					// The pen stamps one circle per pixel of distance, counting down from the new
					// end towards the last point: from (0,0) to (3,4) the length is 5, so circles
					// go at 4, 3, 2, 1 and 0 along the line, then one at (3,4).
					vector2.set(x - lastX, y - lastY);
					int disX = (int) vector2.len();
					float angle = vector2.angleRad();
					while (disX-- > 0) {
						paintImage.fillColor((int) (lastX + MathUtils.cos(angle) * disX),
								(int) (lastY + MathUtils.sin(angle) * disX), color, size[size_index] / 2);
					}
					paintImage.fillColor((int) x, (int) y, color, size[size_index] / 2);

					// flush is called once per event, after all the stamps.
					paintImage.flush();
					lastX = x;
					lastY = y;
				} else if (tool_index == ERASER_MODE) {
					// Same interpolation as the pen, but it paints white.
					vector2.set(x - lastX, y - lastY);
					int disX = (int) vector2.len();
					float angle = vector2.angleRad();
					while (disX-- > 0) {
						paintImage.fillColor((int) (lastX + MathUtils.cos(angle) * disX),
								(int) (lastY + MathUtils.sin(angle) * disX), Color.WHITE, size[size_index] / 2);
					}
					paintImage.fillColor((int) x, (int) y, Color.WHITE, size[size_index] / 2);

					paintImage.flush();
					lastX = x;
					lastY = y;
				}

			}
		});

		// The same photo is drawn again with the shader over the paint layer; it is untouchable so
		// it does not block the canvas.
		texture = new Texture(Gdx.files.internal(photoPath));
		TransImage trans = new TransImage(texture);
		trans.setPosition(paintImage.getX(), paintImage.getY());
		trans.setTouchable(Touchable.disabled);
		stage.addActor(trans);

		// The sticker layer covers exactly the canvas and starts untouchable, because the pen is
		// the starting tool.
		widgets = new ScissorGroup();
		widgets.setSize(paintImage.getWidth(), paintImage.getHeight());
		widgets.setWidgetAreaBounds(0, 0, paintImage.getWidth(), paintImage.getHeight());
		widgets.setPosition(paintImage.getX(), paintImage.getY());
		stage.addActor(widgets);
		widgets.setTouchable(Touchable.disabled);

		widgets.addListener(new InputListener() {
			Rectangle rectangle = new Rectangle();
			float startx, starty;
			Image widget;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (tool_index == WIDGET_MODE) {

					isModify = true;
					isModifyForAd = true;

					// The hit uses widgets-local coordinates; only stickers are named
					// "widget_...", so any other result, such as the group itself, makes a new
					// sticker.
					Actor hit = widgets.hit(x, y, true);
					if (hit.getName() != null && hit.getName().startsWith("widget")) {
						widget = (Image) hit;
					} else {
						widget = drawWidget((int) x, (int) y);
						widgets.addActor(widget);

						allWidgets.add(widget);
					}

					// The delete target slides 60 down while a sticker is held and slides back on
					// touchUp.
					del.addAction(Actions.moveBy(0, -60, 0.3f));

					startx = x;
					starty = y;
				}
				// Returning true even outside sticker mode still claims the touch, but the layer
				// is touchable only in that mode.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (widget != null) {
					widget.moveBy(x - startx, y - starty);
					startx = x;
					starty = y;
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (widget != null) {

					// Adding the group's position turns the sticker bounds into stage coordinates,
					// the same space as del, which sits in frontUI at stage level.
					rectangle.set(widget.getX() + widgets.getX(), widget.getY() + widgets.getY(), widget.getWidth(),
							widget.getHeight());
					if (rectangle.overlaps(del.box)) {// delete
						// The sticker leaves the saved list at once, so a save during its fade-out
						// does not write it.
						allWidgets.removeValue(widget, true);
						widget.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.removeActor()));
					}
					del.addAction(Actions.moveBy(0, 60, 0.3f));
				}
				widget = null;
			}
		});

		FileHandle data_handle = Gdx.files.local(data_file);
		if (data_handle.exists()) {
			try {
				JSONObject object = new JSONObject(data_handle.readString());
				// The key has no +1: mode 1, level 4 reads "widget19". A missing key throws, and
				// the catch only logs it, so the page opens without stickers.
				JSONArray array = object.getJSONArray("widget" + (mode * 15 + level));
				for (int i = 0; i < array.length(); i++) {
					String data = array.getString(i);
					// Each entry is "index,x,y" with the sticker center; for example "3,120,200"
					// puts stick3 centered at (120, 200). Entries without three parts are skipped.
					String[] params = data.split(",");
					if (params.length != 3) {
						continue;
					}
					int index = Integer.parseInt(params[0]);
					int x = Integer.parseInt(params[1]);
					int y = Integer.parseInt(params[2]);

					Image widget = new Image(PopWindows.getRegion("stick" + index));
					widget.setName("widget_" + index);
					widget.setPosition(x - widget.getWidth() / 2f, y - widget.getHeight() / 2f);
					widgets.addActor(widget);

					allWidgets.add(widget);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Added after the sticker layer so the frame draws over stickers; frontUI comes last so
		// del is on top of everything.
		new TImage(PopWindows.getRegion("game_bottom")).add(stage);
		stage.addActor(frontUI);

		del = new TImage(PopWindows.getRegion("del")).disableTouch().add(frontUI).pos(568, 640,Align.bottom);

	}

	/**
	 * Centers the current sticker on the point; the name carries the index that showSave parses
	 * back out.
	 */
	public Image drawWidget(int x, int y) {
		MyUtils.playSound("widget");
		Image widget = new Image(PopWindows.getRegion("stick" + widget_index));
		widget.setName("widget_" + widget_index);
		widget.setPosition(x - widget.getWidth() / 2f, y - widget.getHeight() / 2f);
		return widget;
	}

	public void showSave(final boolean exit, Pixmap scPixmap) {
		// The confirm path hands over the capture it took before its dialog appeared; the save
		// button path takes a fresh one here.
		if (!exit) {
			scPixmap.dispose();
			scPixmap = MyUtils.getScreenPixmap((int) paintImage.getX(), (int) paintImage.getY(),
					(int) paintImage.getWidth(), (int) paintImage.getHeight());
		}

		try {
			File file = null;
			if (Gdx.app.getType() == Application.ApplicationType.iOS) {
				file = new File(System.getenv("HOME"), "Library/local/" + data_file);
			} else {
				file = new File(Gdx.files.getLocalStoragePath() + data_file);
			}
			// keep the widgets saved for the other pictures
			FileHandle data_handle = Gdx.files.local(data_file);
			// The old JSON has to be read before the FileWriter below opens the file, because
			// opening it truncates it; this keeps the entries of the other pictures.
			JSONObject object = data_handle.exists() ? new JSONObject(data_handle.readString()) : new JSONObject();

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));

			JSONArray array = new JSONArray();
			for (int i = 0; i < allWidgets.size; i++) {
				Image widget = allWidgets.get(i);
				// "widget_7" gives 7; centers are stored, matching the loader, which subtracts
				// half the size.
				int index = Integer.parseInt(widget.getName().substring(widget.getName().indexOf("_") + 1));
				String data = "" + index + "," + (int) widget.getX(Align.center) + "," + (int) widget.getY(Align.center);
				array.put(data);
			}
			// Only this picture's key is replaced; all other keys are written back unchanged.
			object.put("widget" + (mode * 15 + level), array);

			writer.write(object.toString());
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This index is zero-based (mode 1, level 4 gives 19), while the thumbnail file name adds
		// 1 and becomes "s20.png".
		int index = mode * 15 + level;

		Pixmap pix = paintImage.getPixmap();
		PixmapIO.writePNG(Gdx.files.local(save_name), pix);

		Pixmap btPixmap = new Pixmap(300, 240, Format.RGBA8888);
		// drawPixmap stretches the whole capture into 300x240.
		btPixmap.drawPixmap(scPixmap, 0, 0, scPixmap.getWidth(), scPixmap.getHeight(),
				0, 0, btPixmap.getWidth(), btPixmap.getHeight());

		// The old thumbnail texture is disposed before its slot is replaced, so the GPU memory is
		// not leaked.
		if (Assets.thumbTextures[index] != null) {
			Assets.thumbTextures[index].dispose();
			Assets.thumbTextures[index] = null;
		}
		Assets.thumbTextures[index] = new Texture(btPixmap);
		PixmapIO.writePNG(Gdx.files.local("s" + (mode * 15 + level + 1) + ".png"), btPixmap);

		btPixmap.dispose();
		scPixmap.dispose();

		// After a save the return button leaves without the dialog.
		isModify = false;
		Group group = new Group();

		group.addActor(PopWindows.getZhezhao());

		TImage word_saving = new TImage(PopWindows.getRegion("word_saving")).pos(514, 583).add(group);
		TImage word_saved = new TImage(PopWindows.getRegion("word_saved")).pos(494, 653).add(group);

		final TImage waiting = new TImage(PopWindows.getRegion("waiting")).pos(447, 585).origonCenter().add(group);

		// Chained animation: the spinner turns for 2 seconds, then it and "saving" slide up 70,
		// then "saved" slides down 70 and stays 1 second. Last the screen either leaves for the
		// select screen or removes the overlay. Each inline Action returns true, so it runs once
		// and ends.
		waiting.addAction(Actions.sequence(Actions.rotateBy(360, 2), new Action() {
			@Override
			public boolean act(float delta) {
				waiting.addAction(Actions.moveBy(0, 70, 0.3f));
				word_saving.addAction(Actions.sequence(Actions.moveBy(0, 70, 0.3f), new Action() {
					@Override
					public boolean act(float delta) {
						word_saved.addAction(Actions.sequence(Actions.moveBy(0, -70, 0.3f), Actions.delay(1), new Action() {
							@Override
							public boolean act(float delta) {
								if (exit) {
									MyGame.mGame.setScreen(new SelectScreen(mode, level));
									MyGame.mHandler.gamePause(2, mode + "_" + level);
								} else {
									MyGame.mHandler.gamePause(4, mode + "_" + level);
									group.remove();
								}
								return true;
							}
						}));
						return true;
					}
				}));

				return true;
			}
		}));

		stage.addActor(group);
	}

	public void showConfirm() {

		// The capture is taken before the dialog is added, so it holds the canvas without the
		// dialog over it.
		final Pixmap scPixmap = MyUtils.getScreenPixmap((int) paintImage.getX(), (int) paintImage.getY(),
				(int) paintImage.getWidth(), (int) paintImage.getHeight());

		final Group group = new Group();

		group.addActor(PopWindows.getZhezhao());

		Group dialog = new Group();
		TImage bg = new TImage(PopWindows.getRegion("dialog_bg")).add(dialog);
		dialog.setSize(bg.getWidth(), bg.getHeight());

		new TImage(PopWindows.getRegion("word_save")).pos(107, 225).add(dialog);

		// Leaving without saving keeps any earlier b, s and photo.txt files as they were.
		new TImage(PopWindows.getRegion("btn_no")).pos(88, 65).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				MyGame.mGame.setScreen(new SelectScreen(mode, level));
				scPixmap.dispose();
			}
		}, 1).add(dialog);

		new TImage(PopWindows.getRegion("btn_ok")).pos(88 + 228, 65).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage root) {
				group.remove();
				// showSave takes ownership of the capture and disposes it.
				showSave(true, scPixmap);
			}
		}, 1).add(dialog);

		new TImage(PopWindows.getRegion("btn_close")).pos(504, 345).add(dialog).isButton(new TClickListener() {
			public void onClicked(TImage root) {
				// Closing only dismisses the dialog; isModify stays set, so the next return asks
				// again.
				group.remove();
				scPixmap.dispose();
			}
		}, 1);

		group.addActor(dialog);
		dialog.setPosition(568, 150,Align.bottom);
		MyUtils.setCenterOrigin(dialog);
		PopWindows.setWindowScaleUpAction(dialog);
		stage.addActor(group);
	}

	@Override
	public void hide() {
		// The game's setScreen calls hide, so switching screens frees this screen's resources.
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
		texture.dispose();
		program.dispose();
		
		paintImage.dispose();
	}

	/**
	 * One palette cell: its "out" button sets the color or sticker index and moves the matching
	 * tick to this cell's position, which is correct because the tick shares the cell's parent
	 * group.
	 */
	public class PanActor extends Group {
		boolean isColor;
		int index;

		public PanActor(boolean isColor, int index) {
			this.isColor = isColor;
			this.index = index;

			final TImage out = new TImage(PopWindows.getRegion("out")).add(this).isButton(new TClickListener() {
				@Override
				public void onClicked(TImage root) {
					if (isColor) {
						color_index = index;
						color_tick.setPosition(PanActor.this.getX(), PanActor.this.getY());
					} else {
						widget_index = index;
						widget_tick.setPosition(PanActor.this.getX(), PanActor.this.getY());
					}
				}
			}, 1);
			setSize(out.getWidth(), out.getHeight());

			if (isColor) {
				// Color cells tint the "inter" image; sticker cells show the sticker at 0.7 scale,
				// centered.
				new TImage(PopWindows.getRegion("inter")).color(MyUtils.getColor(all_colors[index])).add(this).disableTouch();
			} else {
				new TImage(PopWindows.getRegion("stick" + index)).origonCenter().scale(0.7f)
						.pos(getWidth() / 2, getHeight() / 2, Align.center).add(this).disableTouch();
			}

		}
	}

	/**
	 * Draws its texture at natural size through the screen's shader, and then restores the batch's
	 * previous shader so later actors draw normally.
	 */
	public class TransImage extends Actor {
		Texture mTexture;

		public TransImage(Texture texture) {
			mTexture = texture;
			setSize(texture.getWidth(), mTexture.getHeight());
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// Resets the batch tint so earlier actors' colors do not tint the photo.
			batch.setColor(Color.WHITE);
			ShaderProgram current = batch.getShader();
			batch.setShader(program);
			batch.draw(mTexture, getX(), getY(), mTexture.getWidth(), mTexture.getHeight());
			batch.setShader(current);
		}
	}
}
