/*
 * Opens TestScreen on the launched game and, after 0.2 of frames, checks that the 2-D label has
 * been laid out and the 3-D stage holds two actors, the second scaled by 2 on x. It then checks
 * that a horizontal drag changes the camera's direction.
 */
package com.pellalia.threeD;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector3;
import com.pellalia.paint.GameHost;
import com.pellalia.paint.MyGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 3-D test screen, started by a caller: the placeholder model opens, frames render, a drag turns the camera. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    @Test
    public void opensTheModelAndRenders() throws Exception {
        GameHost.launch();
        TestScreen screen = new TestScreen();
        MyGame.mGame.setScreen(screen);
        GameHost.frames(0.2f);
        assertFalse(screen.label.needsLayout()); // 二维舞台的标签也画出来
        assertEquals(2, screen.stage3d.actors.size);
        Actor3D head = screen.stage3d.actors.get(1);
        assertEquals(2, head.transform.getScaleX(), 1e-4);
        // Copied, because the camera turns by changing its direction vector, so comparing against
        // the same object would always match.
        Vector3 dir = screen.stage3d.camera.direction.cpy();
        // A 200-pixel drag to the right in two steps.
        GameHost.drag(500, 300, 600, 300, 700, 300);
        assertNotEquals(dir, screen.stage3d.camera.direction);
    }
}
