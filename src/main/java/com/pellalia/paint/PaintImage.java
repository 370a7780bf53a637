/*
 * Holds a model pixmap and a paint pixmap, each mirrored by a texture that shows pixmap edits only
 * after Texture.draw re-uploads it. setColor flood-fills the paint pixmap inside regions bounded
 * by the model, fillColor brushes it and clearWithColor fills it, while the draw* methods and the
 * float setColor stamp into the model. The actor renders only the paint texture; the model texture
 * is exposed by getTextrue.
 */
package com.pellalia.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Stack;

public class PaintImage extends Image {
	private Pixmap mModelPixmap, mPaingPixmap;

	private Texture textureModel;
	private Texture texturePaint;

	private int COLOR_WHITE = Color.WHITE.toIntBits();
	/**
	 * needToDraw treats a model pixel as fillable when its bits 8–15 exceed this fraction of 255,
	 * that is 127.5.
	 */
	final float CRITICAL_VALUE = 0.5f;

	int w, h;

	/**
	 * Keeps both pixmaps without copying them and frees them in dispose(), so the caller must not
	 * dispose them too.
	 */
	public PaintImage(Pixmap model, Pixmap paint) {
		setSize(model.getWidth(), model.getHeight());
		w = model.getWidth();
		h = model.getHeight();

		this.mModelPixmap = model;
		this.mPaingPixmap = paint;

		textureModel = new Texture(model);
		textureModel.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		texturePaint = new Texture(paint);
		texturePaint.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		textureModel.draw(mModelPixmap, 0, 0);
	}

	public void setColor(int x, int y, Color color) {
		mPaingPixmap.setColor(color);

		// Pixmap rows grow downward, so y is flipped: with a height of 600, y = 100 becomes row
		// 500. The fill draws with the colour set just above, so that call must come first.
		seed_filling(x, (int) (getHeight() - y), color);
		texturePaint.draw(mPaingPixmap, 0, 0);
	}

	/**
	 * Does not upload the paint texture; flush() does that.
	 */
	public void fillColor(int x, int y, Color color) {
		mPaingPixmap.setColor(color);

		mPaingPixmap.fillCircle(x, (int) getHeight() - y, 4);
	}

	public void fillColor(int x, int y, Color color, int radius) {
		mPaingPixmap.setColor(color);
		mPaingPixmap.fillCircle(x, (int) getHeight() - y, radius);
	}

	public void flush() {
		texturePaint.draw(mPaingPixmap, 0, 0);
	}

	/**
	 * Four-neighbour flood fill with an explicit stack. Each accepted neighbour is drawn before it
	 * is pushed, and needToDraw then rejects it for already having the fill colour, so no pixel is
	 * pushed twice and the loop ends.
	 */
	private void seed_filling(int x, int y, Color color) {
		int color_new = Color.rgba8888(color);
		if (needToDraw(new Point(x, y), color_new)) {

			Stack<Point> stack = new Stack<Point>();
			stack.push(new Point(x, y));
			while (!stack.empty()) {
				Point p = stack.pop();

				Point[] surroundPoint = new Point[4];

				int[][] way = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };

				for (int i = 0; i < 4; i++) {
					surroundPoint[i] = new Point(p.x + way[i][0], p.y + way[i][1]);
					if (needToDraw(surroundPoint[i], color_new)) {
						mPaingPixmap.drawPixel(surroundPoint[i].x, surroundPoint[i].y);
						stack.push(surroundPoint[i]);
					}
				}

			}
		}
	}

	/**
	 * For example, a model value with 0x80 in bits 8–15 gives 128 > 127.5 and passes whatever its
	 * low byte; out-of-bounds points and pixels already painted new_color fail.
	 */
	private boolean needToDraw(Point p, int new_color) {
		if (p.x >= 0 && p.x < w && p.y >= 0 && p.y < h) {

			int current = mModelPixmap.getPixel(p.x, p.y);
			if (((current & 0xff00) >> 8) > CRITICAL_VALUE * 255 || (current & 0xff) < 255) {
				if (mPaingPixmap.getPixel(p.x, p.y) == new_color) {
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * px adds half the width and the loop subtracts it again, so x is the left edge (width 10:
	 * column i lands at x + i) while y is the vertical centre. Off-model targets clamp to the
	 * border pixel, and writes happen only where the model's low byte is non-zero unless isCorrect
	 * is set.
	 */
	public void drawPixmap(Pixmap pixmap, float x, float y, boolean isCorrect) {
		float px = x + pixmap.getWidth() / 2;
		int pixel;
		int pixmapX, pixmapY;
		for (int i = 0; i < pixmap.getWidth(); i++) {
			for (int j = 0; j < pixmap.getHeight(); j++) {
				pixmapX = (int) (px + i - pixmap.getWidth() / 2);
				pixmapY = (int) (y + j - pixmap.getHeight() / 2);
				if (pixmapX < 0) {
					pixmapX = 0;
				} else if (pixmapX >= (int) getWidth()) {
					pixmapX = (int) getWidth() - 1;
				}
				if (pixmapY < 0) {
					pixmapY = 0;
				} else if (pixmapY >= (int) getHeight()) {
					pixmapY = (int) getHeight() - 1;
				}
				pixel = mModelPixmap.getPixel(pixmapX, pixmapY);
				if ((pixel & 0xff) > 0 || isCorrect) {
					mModelPixmap.drawPixel(pixmapX, pixmapY, pixmap.getPixel(i, j));
				}
			}
		}
		textureModel.draw(mModelPixmap, 0, 0);
	}

	/**
	 * Stamps centred on (x, y) wherever painmap's low byte is non-zero and the clamped model
	 * pixel's low byte exceeds 200, copying pixmap's pixel at an offset of (-40, -20).
	 */
	public void drawPixmapForPaint(Pixmap pixmap, Pixmap painmap, float x, float y) {
		int pixel;
		int pixmapX, pixmapY;
		for (int i = 0; i < painmap.getWidth(); i++) {
			for (int j = 0; j < painmap.getHeight(); j++) {
				pixel = painmap.getPixel(i, j);
				if ((pixel & 0xff) > 0) {
					pixmapX = (int) (x + i - painmap.getWidth() / 2);
					pixmapY = (int) (y + j - painmap.getHeight() / 2);
					if (pixmapX < 0) {
						pixmapX = 0;
					} else if (pixmapX >= (int) getWidth()) {
						pixmapX = (int) getWidth() - 1;
					}
					if (pixmapY < 0) {
						pixmapY = 0;
					} else if (pixmapY >= (int) getHeight()) {
						pixmapY = (int) getHeight() - 1;
					}
					if ((mModelPixmap.getPixel(pixmapX, pixmapY) & 0xff) > 200) {
						mModelPixmap.drawPixel(pixmapX, pixmapY, pixmap.getPixel(pixmapX - 40, pixmapY - 20));
					}
				}
			}
		}
		textureModel.draw(mModelPixmap, 0, 0);
	}

	/**
	 * Instead of tinting the actor, rewrites every model pixel with non-zero alpha to the given
	 * colour and leaves fully transparent ones unchanged.
	 */
	@Override
	public void setColor(float r, float g, float b, float a) {
		for (int i = 0; i < getWidth(); i++) {
			for (int j = 0; j < getHeight(); j++) {
				Color color = new Color(mModelPixmap.getPixel(i, j));
				if (color.a != 0)
					mModelPixmap.drawPixel(i, j, Color.rgba8888(r, g, b, a));
			}
		}
		textureModel.draw(mModelPixmap, 0, 0);
	}

	public void drawColorForPaint(Color color, Pixmap pixmap, float x, float y) {
		int pixel;
		int pixmapX, pixmapY;
		for (int i = 0; i < pixmap.getWidth(); i++) {
			for (int j = 0; j < pixmap.getHeight(); j++) {
				pixel = pixmap.getPixel(i, j);
				if ((pixel & 0xff) > 0) {
					pixmapX = (int) (x + i - pixmap.getWidth() / 2);
					pixmapY = (int) (y + j - pixmap.getHeight() / 2);
					if (pixmapX < 0) {
						pixmapX = 0;
					} else if (pixmapX >= (int) getWidth()) {
						pixmapX = (int) getWidth() - 1;
					}
					if (pixmapY < 0) {
						pixmapY = 0;
					} else if (pixmapY >= (int) getHeight()) {
						pixmapY = (int) getHeight() - 1;
					}
					if ((mModelPixmap.getPixel(pixmapX, pixmapY) & 0xff) > 200) {
						mModelPixmap.drawPixel(pixmapX, pixmapY, Color.rgba8888(color));
					}
				}
			}
		}
		textureModel.draw(mModelPixmap, 0, 0);
	}

	/**
	 * Brushes with the paint pixmap centred on (x, h - y): a brush pixel whose bits 8–15 are below
	 * 174 (254 - v > 80) writes color, so a value of 100 gives 154 and is drawn. Off-model targets
	 * are skipped, not clamped.
	 */
	public void drawWithPaint(int x, int y, Color color) {
		int py = h - y;
		int pixel;
		int pixmapX, pixmapY;
		for (int i = 0; i < mPaingPixmap.getWidth(); i++) {
			for (int j = 0; j < mPaingPixmap.getHeight(); j++) {
				pixel = mPaingPixmap.getPixel(i, j);
				if (254 - ((pixel & 0xff00) >> 8) > 80) {
					pixmapY = py + j - mPaingPixmap.getHeight() / 2;
					pixmapX = x + i - mPaingPixmap.getWidth() / 2;

					if (pixmapX >= 0 && pixmapX < (int) getWidth() && pixmapY >= 0 && pixmapY < (int) getHeight()) {
						mModelPixmap.drawPixel(pixmapX, pixmapY, Color.rgba8888(color));
					} 
				}
			}
		}
		textureModel.draw(mModelPixmap, 0, 0);
	}

	public Texture getTextrue() {
		return textureModel;
	}

	public Pixmap getPixmap() {
		return mPaingPixmap;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(texturePaint, getX(), getY());
	}

	/**
	 * Frees the pixmaps handed to the constructor as well as both textures.
	 */
	public void dispose() {
		mModelPixmap.dispose();
		mPaingPixmap.dispose();
		textureModel.dispose();
		texturePaint.dispose();
	}

	class Point {
		int x, y;

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	public void clearWithColor(Color color) {
		mPaingPixmap.setColor(color);
		mPaingPixmap.fill();
		flush();
	}
}
