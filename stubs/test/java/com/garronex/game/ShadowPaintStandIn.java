package com.garronex.game;

// Stand-in for the font engine's metrics (test scope, registered in robolectric.properties): Robolectric's legacy Paint
// answers 0 for getFontMetrics, so a line of text has no height. This shadow gives a font whose ascent and descent are
// 0.8 and 0.2 of the text size; everything else (widths: one pixel a character) stays Robolectric's ShadowPaint.

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.ShadowPicker;
import org.robolectric.shadows.ShadowPaint;

@Implements(value = Paint.class, shadowPicker = ShadowPaintStandIn.Picker.class)
public class ShadowPaintStandIn extends ShadowPaint {

    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        float size = getTextSize();
        if (metrics != null) {
            // Real fonts usually set top and bottom beyond ascent and descent; here they are
            // equal.
            metrics.top = metrics.ascent = -0.8f * size;
            metrics.bottom = metrics.descent = 0.2f * size;
            metrics.leading = 0;
        }
        return size;
    }

    // Robolectric picks Paint's shadow by graphics mode; this one serves every mode
    public static class Picker implements ShadowPicker<ShadowPaint> {
        @Override
        public Class<? extends ShadowPaint> pickShadowClass() {
            return ShadowPaintStandIn.class;
        }
    }
}
