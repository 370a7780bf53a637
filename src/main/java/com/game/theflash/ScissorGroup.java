/*
 * Group that clips the drawing of its children to a rectangle given in its own coordinates, using
 * scene2d clipBegin and clipEnd.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

//只在裁剪区域（本地坐标）内绘制子元素，点击判断和 Group 一样
public class ScissorGroup extends Group {
    Rectangle area = new Rectangle();

    public void setWidgetAreaBounds(float x, float y, float width, float height) {
        area.set(x, y, width, height);
    }

    //Group.draw 已经把自身的变换加到 batch 上，这里用本地坐标裁剪
    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Flushing first keeps sprites queued before the clip from being cut by it; the second
        // flush draws the children while the clip is still active.
        batch.flush();
        // clipBegin returns false when the area is empty on screen, and then no children are
        // drawn.
        if (clipBegin(area.x, area.y, area.width, area.height)) {
            super.drawChildren(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
