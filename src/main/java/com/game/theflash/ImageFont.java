/*
 * Draws a string as bitmap glyphs cut from one horizontal strip of equal-width cells. setText
 * resizes the actor to fit the text and moves it so the anchor given to pos(x, y, align) stays
 * put. draw then looks up each character's cell through getIndex.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ImageFont extends Group {

    private TextureRegion[] texs;
    private String num = "";
    private float fontWidth;
    private float fontHeight;
    float scale;
	int alignment;

    public ImageFont(TextureRegion font) {
        this(font, 10, 1f);
    }

    public ImageFont(TextureRegion font, int cols) {
        this(font, cols, 1);
    }

    public ImageFont(TextureRegion font, float scale) {
        this(font, 10, scale);
    }

    public ImageFont(TextureRegion font, int cols, float scale) {
        // With transform off, the batch stays in the parent's coordinates, which is why draw adds
        // getX and getY itself.
        setTransform(false);
        // One row is split, so texs holds cols cells left to right, each the strip width divided
        // by cols.
        TextureRegion[][] temp = font.split(font.getRegionWidth() / cols, font.getRegionHeight());
        texs = temp[0];
        fontWidth = texs[0].getRegionWidth();
        fontHeight = texs[0].getRegionHeight();
        this.scale = scale;
        setSize(fontWidth * scale, fontHeight);
    }

    public ImageFont setText(String text) {
        num = text;
        float w1 = this.getWidth();
        float h1 = this.getHeight();
        setSize(fontWidth * num.length() * scale, fontHeight);
        // Example with 20-wide cells at scale 1: going from "12" (40) to "123" (60), right
        // alignment moves x left by 20. Any alignment without the left bit, the default 0
        // included, moves it by 10 to stay centered.
        if ((alignment & Align.right) != 0) {
            this.setX(this.getX() - (this.getWidth() - w1));
        } else if ((alignment & Align.left) == 0) {
            this.setX(this.getX() - (this.getWidth() - w1) / 2);
        }
        // setText never changes the height, so these vertical shifts come out to zero.
        if ((alignment & Align.top) != 0) {
            this.setY(this.getY() - (this.getHeight() - h1));
        }else if ((alignment & Align.bottom) == 0) {
            this.setY(this.getY() - (this.getHeight() - h1) / 2);
        }

        return this;
    }

    public ImageFont pos(float x, float y) {
        this.setPosition(x, y);
        return this;
    }

    public ImageFont color(Color color) {
        setColor(color);
        return this;
    }

    public ImageFont pos(float x, float y, int align) {
        alignment=align;
        this.setPosition(x, y, align);
        return this;
    }

    public ImageFont addTo(Group group) {
        group.addActor(this);
        return this;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(getColor());
        for (int i = 0; i < num.length(); i++) {
            batch.draw(texs[getIndex(num.substring(i, i + 1))],
                    this.getX()+i * fontWidth * scale , getY(),
                    fontWidth , fontHeight );
        }
    }

    public ImageFont drag() {
        MyUtils.setTouchTrack(this);
        return this;
    }

	/**
	 * Digits map to cells 0 to 9, '/' to 10, '-' to 11, 'x' to 12, 'k' to 13 and 's' to 14. Any
	 * other character uses cell 0. Cells past 9 need a strip split into at least 15 columns.
	 */
	public int getIndex(String string) {
		int ascii = getAsc(string);
		if(ascii>=48 && ascii<=57){
			return ascii-48;
		} else if(ascii==47){
		    return 10;
        }else if(ascii==45){
		    return 11;
        }else if(ascii==120){
		    return 12;
        }else if(ascii==107){
		    return 13;
        }else if(ascii==115){
		    return 14;
        }

		return 0;
    }
	public static int getAsc(String string) {
        // Reads only the first byte in the platform default charset, so an empty string throws.
        byte[] bs = string.getBytes();
        int ascii = bs[0];
        return ascii;
    }

    public static char backchar(int ascii){
        return (char) ascii;
    }
}
