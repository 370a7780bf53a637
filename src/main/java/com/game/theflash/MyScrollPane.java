/*
 * Scales finger drags and flings of a scene2d ScrollPane by a rate, and can cancel the fling if
 * the finger rested before lifting. act compares scroll positions across frames: lastX/lastY are
 * saved after super.act, so on the next frame the difference is the drag that input events applied
 * since then. That difference is multiplied and clamped to the overscroll range. stillTime counts
 * seconds in which a pan produced no movement, and fling reads it when the finger lifts.
 */
package com.game.theflash;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

//ScrollPane 加上拖动速度倍率和"停住不甩"时间
public class MyScrollPane extends ScrollPane {
    float scrollSpeedRate = 1;
    float flingStopTime = 0;
    float lastX, lastY, stillTime;
    boolean wasPanning;

    public MyScrollPane(Actor widget) {
        super(widget);
    }

    //拖动时内容移动 rate 倍的手指距离，甩出的速度也乘 rate
    public void setScrollSpeedRate(float rate) {
        scrollSpeedRate = rate;
    }

    //手指停住超过 time 秒再松开就不甩（0 为不限制）
    public void setFlingStopTime(float time) {
        flingStopTime = time;
    }

    //ScrollPane 在输入事件里按手指的位移改 amountX/Y，这里在下一帧把这段位移放大
    //（只比较连续两帧都在拖动时的位置，别处的 setScrollX 不会被放大）
    @Override
    public void act(float delta) {
        if (isPanning() && wasPanning) {
            float dx = getScrollX() - lastX, dy = getScrollY() - lastY;
            // Any movement resets the count, so only an unbroken rest adds up; at 60 fps, 30 still
            // frames make 0.5 s.
            stillTime = dx == 0 && dy == 0 ? stillTime + delta : 0;
            float over = getOverscrollDistance();
            // Example: lastX 100, input moved it to 110, rate 2 gives 100 + 10 * 2 = 120, then
            // kept within -over..maxX+over.
            scrollX(MathUtils.clamp(lastX + dx * scrollSpeedRate, -over, getMaxX() + over));
            scrollY(MathUtils.clamp(lastY + dy * scrollSpeedRate, -over, getMaxY() + over));
        } else {
            stillTime = 0;
        }
        // The first frame of a pan only records a baseline, because lastX/lastY were saved before
        // that drag began.
        wasPanning = isPanning();
        super.act(delta);
        lastX = getScrollX();
        lastY = getScrollY();
    }

    //松手时由 ScrollPane 的手势监听调用
    @Override
    public void fling(float flingTime, float velocityX, float velocityY) {
        // With flingStopTime 0.2, a finger held still for 0.3 s before release gets no fling at
        // all; the parent fling is skipped, not slowed.
        if (flingStopTime > 0 && stillTime > flingStopTime) return;
        super.fling(flingTime, velocityX * scrollSpeedRate, velocityY * scrollSpeedRate);
    }
}
