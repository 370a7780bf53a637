/*
 * Implements one piece of a shape-matching game: either a fixed bottom slot or a tinted moving
 * piece that bounces inside a 1136x640 area above bottom_height. A moving piece can be dragged,
 * and it pulses while its centre is near any slot. If it is released within 15 units of a slot of
 * the same shape, it snaps there and counts a match on the MatchScreen, and the third match
 * triggers success; otherwise it slides back to where it was grabbed. setScreen must be called
 * before a piece is touched, since it supplies the shared slot list. The isHeld, isMoveing,
 * isGrowing and isMatched flags decide which of these behaviours may run.
 */
package com.pellalia.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class MatchShape extends Group {
    /**
     * Region name stems indexed by shape type; the constructor appends "0" for a slot, or "1" for
     * a piece's tinted base and "2" for its overlay.
     */
    final String[] imgName = {"circle", "cube", "tri", "pen", "hex", "star", "heart", "semi"};

    // RGB
    final float[][] colors = {{255, 45, 29}, {254, 130, 48}, {240, 232, 5}, {20, 181, 4},
            {5, 187, 240}, {7, 106, 198}, {167, 3, 171}, {248, 108, 181}};

    // 8种形状的缩放比例为1时的外部的透明图片和实际形状图片的尺寸差
    final float[][] offset0 = {{3, 7, 10}, {4, 8, 12}, {5, 2, 14}, {3, 3, 9}, {8, 2, 12},
            {17, 7, 23}, {22, 8, 28}, {22, 8, 28}};
    /**
     * For both tables the constructor builds the collision Rectangle as (column 1, column 0,
     * column 1, column 2); act then uses x as the horizontal inset on each side, y as the top
     * inset and height as the bottom inset.
     */
    final float[][] offset1 = {{3, 6, 3}, {4, 8, 4}, {5, 1, 6}, {2, 3, 2}, {7, 2, 5}, {17, 6, 17},
            {22, 8, 22}, {22, 8, 28}};

    int shape;
    Rectangle offset;// 四边形实际碰撞尺寸
    Array<MatchShape> bottomArray;
    MatchScreen matchScreen;
    String type;
    int bottom_height;
    /**
     * Position when the piece was grabbed, used as the target of the slide back after a failed
     * drop.
     */
    float lastX, lastY;
    boolean isMoveing = false;
    boolean isBottom = false;
    boolean isGrowing = false;
    boolean isMatched = false;// 是否已被拖拽到正确位置
    boolean isHeld = false;// 是否被拖拽
    float totalScale = 1f;
    /**
     * Both speeds are added to the position once per act call, not scaled by delta, and each flips
     * sign when the visible shape crosses an edge.
     */
    float speedX = 0, speedY = 0;// Y轴速度，方块上下弹跳运动

    public MatchShape(int shapeType, int colorType, boolean isBottom) {
        this.isBottom = isBottom;
        shape = shapeType;
        TImage bg;
        if (isBottom) {
            // 底部符号
            bg = new TImage(getRegion(imgName[shapeType] + "0")).sizeScale(totalScale).add(this);
            offset = new Rectangle(offset0[shapeType][1], offset0[shapeType][0], offset0[shapeType][1], offset0[shapeType][2]);
            setSize(bg.getWidth(), bg.getHeight());
        } else {
            // 移动方块，第一层是底部颜色图，第二层是扣图
            bg = new TImage(getRegion(imgName[shapeType] + "1")).sizeScale(totalScale).
                    color(getColorByIndex(colorType)).add(this);
            new TImage(getRegion(imgName[shapeType] + "2")).sizeScale(totalScale).add(this);
            offset = new Rectangle(offset1[shapeType][1], offset1[shapeType][0], offset1[shapeType][1], offset1[shapeType][2]);
            setSize(bg.getWidth(), bg.getHeight());

            // Only moving pieces get this listener; slots never react to touches.
            addListener(new InputListener() {
                float touchx, touchy;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false refuses the touch, so this listener gets no drag or up
                    // events for it; this blocks grabbing a piece that is sliding back, already
                    // matched or already held.
                    if (isHeld || isMoveing || isMatched) {
                        return false;
                    }
                    MyUtils.playSound("select");
                    setScale(0.9f);
                    lastX = getX();
                    lastY = getY();
                    // Touch point in the piece's local coordinates, kept so touchDragged can move
                    // the piece by how far the finger has drifted from it.
                    touchx = x;
                    touchy = y;
                    isHeld = true;
                    check();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // 找到空位，判断
                    for (int i = 0; i < bottomArray.size; i++) {
                        // Any slot of the same shape accepts the piece, whatever its colour, as
                        // long as the two centres are within 15 units.
                        if (isMatch(bottomArray.get(i))) {
                            if (isOverlap(bottomArray.get(i))) {
                                MyUtils.playSound("right");
                                // 重合且匹配位置
                                setPosition(bottomArray.get(i).getX(), bottomArray.get(i).getY());
                                matchScreen.startEffectAt(getX(Align.center), getY(Align.center));
                                isMatched = true;
                                // clearActions stops the pulse loop started by check. isHeld stays
                                // true, which together with isMatched keeps act from moving the
                                // piece and touchDown from accepting it again.
                                clearActions();
                                setScale(1);
                                matchScreen.matchCount++;
                                // The success popup fires only when the count reaches exactly 3.
                                if (matchScreen.matchCount == 3) {
                                    matchScreen.showSuccess();
                                }
                                return;
                            }
                        }
                    }
                    // 弹回原位置
                    isMoveing = true;
                    if (isGrowing) {
                        // check sets isGrowing when the centre is near some slot; reaching this
                        // point with it set means the piece was dropped on a slot of a different
                        // shape, which gets the error sound.
                        MyUtils.playSound("error");
                    }
                    isGrowing = false;
                    isHeld = false;
                    clearActions();
                    setScale(0.8f);
                    // Duration is distance / 1600, so the return speed is constant: a piece 400
                    // units away takes 0.25 seconds.
                    addAction(Actions.sequence(Actions.moveBy(lastX - getX(), lastY - getY(), MyUtils.getDistance(getX(), getY(), lastX, lastY) / 1600f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    isMoveing = false;
                                    return true;
                                }
                            }));
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // x and y are local to the piece and the piece moves with them, so the grabbed
                    // point stays under the finger.
                    moveBy(x - touchx, y - touchy);
                    check();
                }
            });
        }
        MyUtils.setCenterOrigin(this);
        if (!isBottom) {
            setScale(0.8f);
        }
    }

    private TextureRegion getRegion(String name) {
        return Assets.shapesAtlas.findRegion(name);
    }

    public Color getColorByIndex(int idx) {
        // The channels are divided as floats, so {255, 45, 29} gives about (1.0, 0.18, 0.11) at
        // full alpha.
        return new Color(colors[idx][0] / 255, colors[idx][1] / 255, colors[idx][2] / 255, 1);
    }

    public MatchShape comeOut(int index) {
        // Each piece waits index * 0.3 seconds before its sound, so index 2 appears at 0.6 s. The
        // scale then grows by 1 over 0.3 seconds, taking a fresh piece from 0.8 to 1.8. isGrowing
        // is cleared at the end so act can resume motion.
        addAction(Actions.sequence(Actions.delay(index * 0.3f), new Action() {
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

    public MatchShape add(Group group) {
        group.addActor(this);
        return this;
    }

    /**
     * Return true if the two actors have the same shape and only one of them is at the bottom.
     */
    public boolean isMatch(MatchShape actor) {
        return isBottom != actor.isBottom && actor.shape == shape;
    }

    /**
     * Return true if two actors overlap.
     */
    public boolean isOverlap(MatchShape actor) {
        // Compares unscaled centres (x + width / 2), so the 15-unit threshold does not change with
        // the pulse scale.
        return MyUtils.getDistance(getX(Align.center), getY(Align.center),
                actor.getX(Align.center), actor.getY(Align.center)) < 15;
    }

    public void setScreen(MatchScreen screen) {
        matchScreen = screen;
        // The array is shared with the screen, not copied, so slots the screen adds later are seen
        // by this piece.
        bottomArray = screen.bottomShapes;
    }

    private void check() {
        for (int i = 0; i < bottomArray.size; i++) {
            // Overlap with any slot counts here, whatever its shape, so a piece also pulses over a
            // wrong slot.
            if (isOverlap(bottomArray.get(i))) {
                // 靠近成功目标
                if (!isGrowing) {
                    isGrowing = true;
                    // 呼吸灯，发光动画
                    addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.15f),
                            Actions.scaleBy(-0.2f, -0.2f, 0.3f), Actions.scaleBy(0.1f, 0.1f, 0.15f))));
                }
                return;
            }
        }
        // 恢复原状
        if (isGrowing) {
            isGrowing = false;
            // Leaving every slot stops the pulse and resets the scale to 0.8, not to the 0.9 set
            // on touchDown.
            clearActions();
            setScale(0.8f);
        }
    }

    private void growUp() {
        MyUtils.playSound("match");
        isGrowing = true;
        float[] tmp = new float[4];
        // Each entry is the distance from the centre to one edge of the 1136x640 area, measured in
        // piece widths or heights, and scale takes the largest, at least 1. Example: a centre at
        // (284, 320) and a size of 100x100 give 2.84, 8.52, 3.2 and 3.2, so scale is 8.52 and
        // duration is 1.704 s. The piece then grows by (8.52 + 2) * 2 = 21.04 while fading out,
        // and is removed.
        tmp[0] = getX(Align.center) / getWidth();
        tmp[1] = (1136 - getX(Align.center)) / getWidth();
        tmp[2] = getY(Align.center) / getHeight();
        tmp[3] = (640 - getY(Align.center)) / getHeight();
        float scale = 1;
        for (int i = 0; i < 4; i++) {
            if (scale < tmp[i]) {
                scale = tmp[i];
            }
        }
        float duration = 0.2f * scale;
        // Pieces with totalScale 0.6 or less grow twice as fast.
        if (totalScale <= 0.6f) {
            duration /= 2;
        }
        scale += 2;
        scale *= 2;
        addAction(Actions.sequence(Actions.parallel(Actions.scaleBy(scale, scale, duration),
                Actions.alpha(0, duration)), new Action() {
            @Override
            public boolean act(float delta) {
                return true;
            }
        }, Actions.removeActor()));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A pulsing, returning or held piece keeps its place; only a free piece moves.
        if (isGrowing || isMoveing || isHeld) {
            return;
        }
        // 实现运动
        moveBy(speedX, speedY);
        // 碰到边框，转向
        if (speedX < 0) {
            // Edges are tested on the visible shape: the actor bounds moved inward by the offset
            // insets times totalScale.
            if (getX() + offset.x * totalScale < 0) {
                // Reflects across the left edge: a visible left edge at -4 is moved to +4, and the
                // horizontal direction reverses.
                setX(-getX() - offset.x * 2 * totalScale);
                speedX *= -1;
            }
        } else {
            if (getRight() - offset.x * totalScale > 1136) {
                // Mirrors across x = 1136, since 2272 is twice that; for example, a visible right
                // edge at 1140 becomes 1132.
                setX(2272 - getRight() + offset.x * 2 * totalScale - getWidth());
                speedX *= -1;
            }
        }
        if (speedY < 0) {
            if (getY() + offset.height * totalScale < bottom_height) {
                // Mirrors across bottom_height, using the bottom inset.
                setY(bottom_height * 2 - getY() - offset.height * 2 * totalScale);
                speedY *= -1;
            }
        } else {
            if (getTop() - offset.y * totalScale > 640) {
                // Mirrors across y = 640, since 1280 is twice that, using the top inset.
                setY(1280 - getTop() + offset.y * 2 * totalScale - getHeight());
                speedY *= -1;
            }
        }
    }
}
