/*
 * A foreground color span that, once colors are set, swaps the paint's solid color for a linear
 * gradient running from the origin to (endX, endY).
 */
package com.norlelor.video.app.player.aiwatch.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class LinearForegroundColorSpan extends ForegroundColorSpan {
    private int[] colors;
    public float endX;
    public float endY;

    @Override
    public void updateDrawState(TextPaint tp) {
        if (this.colors == null) {
            return;
        }
        // Null positions spread the colors evenly along the line, and MIRROR reflects the gradient
        // past the end point.
        Shader shader = new LinearGradient(0f, 0f, this.endX, this.endY, this.colors, null, Shader.TileMode.MIRROR);
        tp.setShader(shader);
    }

    protected LinearForegroundColorSpan() {
        super(Color.TRANSPARENT);
    }
}
