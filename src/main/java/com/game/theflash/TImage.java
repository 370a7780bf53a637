/*
 * Image whose setters return this, so an image can be built, placed and attached in one
 * expression, plus a click helper with press feedback. box mirrors the actor's bounds in parent
 * coordinates: the constructors seed it and positionChanged and sizeChanged refresh it. isButton
 * installs a ClickListener; draw then checks it each frame and, while it shows pressed, briefly
 * shrinks or darkens the image, restoring scale, position and color after drawing.
 */
package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pellalia.paint.Assets;

//可以链式调用的 Image
public class TImage extends Image {

    public interface TClickListener {
        void onClicked(TImage image);
    }

    //跟随自身位置和大小（父坐标系）
    public Rectangle box;
    /**
     * When false, isButton clicks skip the button sound.
     */
    boolean sound = true;
    //isButton 的 type：1 按下时以中心缩小，-1 按下时变暗，0 无效果；都只在绘制时生效，不移动按钮
    int pressType;
    /**
     * pressType and this listener are only set together by isButton, so draw never reads a null
     * listener when pressType is non-zero.
     */
    ClickListener clickListener;

    public TImage(TextureRegion region) {
        super(region);
        // Refreshes box once Image's constructor has sized the actor to the region.
        updateBox();
    }

    public TImage(Texture texture) {
        this(new TextureRegion(texture));
    }

    public TImage(String internalPath) {
        this(new Texture(Gdx.files.internal(internalPath)));
    }

    //铺满 1136x640 舞台的纯色图
    public static TImage makeColorImage(Color color) {
        // A 2x2 texture stretched over the whole stage.
        return new TImage(MyUtils.getColorPointTexture(color)).size(1136, 640);
    }

    //Image 的构造里就会调用（此时 box 还没创建）
    void updateBox() {
        // box has no field initializer, so a Rectangle created here during the superclass
        // constructor is kept.
        if (box == null) box = new Rectangle();
        box.set(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        updateBox();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateBox();
    }

    public TImage add(Stage stage) {
        stage.addActor(this);
        return this;
    }

    public TImage add(Group group) {
        group.addActor(this);
        return this;
    }

    public TImage pos(float x, float y) {
        setPosition(x, y);
        return this;
    }

    public TImage pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }

    public TImage size(float width, float height) {
        setSize(width, height);
        return this;
    }

    //按比例改变宽高
    public TImage sizeScale(float scale) {
        // Changes the layout size, not the scale, so box follows; e.g. 200x100 with 1.5 becomes
        // 300x150.
        setSize(getWidth() * scale, getHeight() * scale);
        return this;
    }

    public TImage scale(float scale) {
        // Unlike sizeScale this leaves box unchanged, because scale is not part of position or
        // size.
        setScale(scale);
        return this;
    }

    public TImage scale(float scaleX, float scaleY) {
        setScale(scaleX, scaleY);
        return this;
    }

    public TImage origonCenter() {
        setOrigin(Align.center);
        return this;
    }

    public TImage origon(int align) {
        setOrigin(align);
        return this;
    }

    public TImage color(Color color) {
        setColor(color);
        return this;
    }

    public TImage alpha(float alpha) {
        // Writes the actor's own color object, keeping its RGB.
        getColor().a = alpha;
        return this;
    }

    public TImage name(String name) {
        setName(name);
        return this;
    }

    public TImage visiable(boolean visible) {
        setVisible(visible);
        return this;
    }

    public TImage rotation(float degrees) {
        setRotation(degrees);
        return this;
    }

    public TImage disableTouch() {
        setTouchable(Touchable.disabled);
        return this;
    }

    public TImage disableSound() {
        sound = false;
        return this;
    }

    //在图片上按下并松开时回调，默认播放按键音
    public TImage isButton(final TClickListener listener, int type) {
        pressType = type;
        // Each call adds another listener, so calling isButton twice on one image runs both
        // callbacks.
        addListener(clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (sound) MyUtils.playSound(Assets.sound_btnDown);
                listener.onClicked(TImage.this);
            }
        });
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // isVisualPressed also stays true for a short time after a quick tap, so even fast taps
        // show the effect.
        if (pressType == 0 || !clickListener.isVisualPressed()) {
            super.draw(batch, parentAlpha);
            return;
        }
        // Saves scale, position and color so the changes below last for this one draw only.
        float x = getX(), y = getY(), sx = getScaleX(), sy = getScaleY();
        Color c = getColor();
        float r = c.r, g = c.g, b = c.b;
        if (pressType > 0) {
            //缩到 0.9，并平移让中心不动
            setScale(sx * 0.9f, sy * 0.9f);
            // Scaling by 0.9 about the origin moves the center by (center - origin) * scale * 0.1;
            // shifting by that keeps it still. E.g. width 100, originX 0, scaleX 1: x moves by 50
            // * 0.1 = 5.
            setPosition(x + (getWidth() / 2 - getOriginX()) * sx * 0.1f, y + (getHeight() / 2 - getOriginY()) * sy * 0.1f);
        } else {
            // RGB times 0.8, alpha unchanged.
            c.mul(0.8f, 0.8f, 0.8f, 1);
        }
        super.draw(batch, parentAlpha);
        // Restoring through setScale and setPosition also resets box to the real bounds.
        setScale(sx, sy);
        setPosition(x, y);
        // Writes back the original RGB; alpha was never changed.
        c.set(r, g, b, c.a);
    }
}
