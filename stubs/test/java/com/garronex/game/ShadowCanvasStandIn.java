package com.garronex.game;

// Stand-in for text drawing (test scope, registered in robolectric.properties): Robolectric's legacy Canvas draws no
// pixels. On a Canvas over a Bitmap, this shadow fills each drawn string's box (its width, from ascent to descent) with
// the paint's colour; everything else stays Robolectric's ShadowLegacyCanvas.

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.ShadowPicker;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = Canvas.class, isInAndroidSdk = false, shadowPicker = ShadowCanvasStandIn.Picker.class)
public class ShadowCanvasStandIn extends ShadowLegacyCanvas {

    @Implementation
    @Override
    protected void drawText(String text, float x, float y, Paint paint) {
        super.drawText(text, x, y, paint);
        Bitmap bitmap = ReflectionHelpers.getField(this, "targetBitmap");
        if (bitmap == null) return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int right = Math.min(bitmap.getWidth(), (int) (x + paint.measureText(text)));
        int bottom = Math.min(bitmap.getHeight(), (int) (y + fm.descent));
        for (int i = Math.max(0, (int) x); i < right; i++) {
            for (int j = Math.max(0, (int) (y + fm.ascent)); j < bottom; j++) {
                // A real Canvas paints only the glyph shapes, antialiased; here every pixel of the
                // box gets the flat colour.
                bitmap.setPixel(i, j, paint.getColor());
            }
        }
    }

    // Robolectric picks Canvas's shadow by graphics mode; this one serves every mode
    public static class Picker implements ShadowPicker<ShadowCanvas> {
        @Override
        public Class<? extends ShadowCanvas> pickShadowClass() {
            return ShadowCanvasStandIn.class;
        }
    }
}
