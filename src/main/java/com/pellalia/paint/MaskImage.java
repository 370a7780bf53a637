/*
 * Draws a texture region through its own shader and ties its vertical scale to that shader. Each
 * setScale or scaleBy pushes a "v_offset" uniform of (0, 1 - scaleY) and moves the actor down from
 * the Y stored by setStartPos, while the region itself is always drawn at scale 1. setStartPos
 * must come before any scaling, or startY is still 0.
 */
package com.pellalia.paint;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MaskImage extends Actor {
    TextureRegion mTexture;
    ShaderProgram program;
    float startX, startY;

    public MaskImage(TextureRegion texture, ShaderProgram program) {
        mTexture = texture;
        this.program = program;
        setSize(mTexture.getRegionWidth(), mTexture.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The batch's previous shader is kept and restored after this draw, so later actors are
        // not drawn with this shader.
        ShaderProgram bp = batch.getShader();
        batch.setShader(program);
        batch.draw(mTexture, getX(), getY(), getOriginX(), getOriginY(), mTexture.getRegionWidth(),
                mTexture.getRegionHeight(), 1, 1, getRotation());
        batch.setShader(bp);
    }

    public void setStartPos(float x, float y) {
        startX = x;
        startY = y;
        setPosition(x, y);
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        update();
    }

    private void update() {
        program.begin();
        program.setUniformf("v_offset", new Vector2(0, 1 - getScaleY()));
        program.end();
        // Example: with height 100, startY 50 and scaleY 0.25, y = 50 - 100 * 0.75 = -25.
        setPosition(getX(), startY - getHeight() * (1 - getScaleY()));
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        update();
    }
}
