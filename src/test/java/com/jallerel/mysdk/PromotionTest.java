/*
 * Launches MainActivity against PromoServer and checks three things: the promotion list fills
 * SDK's static image lists, each image is cached in a file named by its path's hash, and the
 * full-screen start dialog is shown once. Then a new FullStartDialog is taken through its image,
 * its click link, its timed close and its close button.
 */
package com.jallerel.mysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garronex.game.MainActivity;
import com.jallerel.ui.FullStartDialog;
import com.pellalia.paint.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The promotion list and images from the stand-in server, and the full-screen start entry. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    @Test
    public void listAndImagesArriveAndFullStartDialogShowsOnce() throws Exception {
        MainActivity activity = GameHost.launch();
        GameHost.until(() -> SDK.fullImage.size() > 0, 5);
        // Expected sizes follow the list: 2 full, 1 vertical half, 1 horizontal half, 4 banner and
        // 2 more-games entries.
        assertEquals(List.of(2, 1, 1, 4, 2), List.of(SDK.fullImage.size(), SDK.halfImageV.size(),
                SDK.halfImageH.size(), SDK.bannerImage.size(), SDK.moreiconImage.size()));
        for (String path : new String[]{"full.png", "half_v.png", "half_h.png", "icon.png"}) {
            // The file name is IMAGE_PRE plus String.hashCode() of the image path, so the test
            // computes it the same way; each cached image is 8 px wide.
            assertTrue(path, new File(Config.IMAGE_PRE + path.hashCode()).isFile());
            assertEquals(8, SDK.getBitMap(Config.IMAGE_PRE + path.hashCode()).getWidth());
        }
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FullStartDialog).count());

        // 全屏推广: 显示图片, 点击打开链接, 到时关闭
        FullStartDialog start = new FullStartDialog(activity);
        start.show();
        Bitmap image = ((BitmapDrawable) ((ImageView) start.findViewById(R.id.fullimg)).getDrawable()).getBitmap();
        assertEquals(8, image.getHeight());
        start.findViewById(R.id.fullimg).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example.full"));
        // After frames(2) the dialog is still up. It then closes by itself within the wait, and
        // its bitmap is recycled at that point.
        GameHost.frames(2);
        assertTrue(start.isShowing());
        GameHost.until(() -> !start.isShowing(), 3);
        assertTrue(image.isRecycled());

        // 关闭按钮
        Dialog other = new FullStartDialog(activity);
        other.show();
        // The close button dismisses the dialog immediately, without any wait.
        other.findViewById(R.id.close).performClick();
        assertFalse(other.isShowing());
    }
}
