/*
 * Sets a paint's shader or color from a danmaku's text style: a linear gradient when the style has
 * one, otherwise a plain color.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.TextStyle;

public class PaintStyler {
    public static void applyGradient(BaseDanmaku danmaku, Paint paint, float left, float top) {
        TextStyle extraStyle = danmaku.getTextStyle();
        if (extraStyle.hasGradient()) {
            float x1 = danmaku.paintWidth;
            float y1 = danmaku.paintHeight;
            // The gradient runs from (left, top) to (paintWidth, paintHeight); vertical pins x to
            // left and horizontal pins y to top, so only one axis varies.
            if (extraStyle.getGradientOrientation() == TextStyle.GradientOrientation.VERTICAL) {
                x1 = left;
            } else if (extraStyle.getGradientOrientation() == TextStyle.GradientOrientation.HORIZONTAL) {
                y1 = top;
            }
            Shader shader = new LinearGradient(left, top, x1, y1, extraStyle.getGradientColors(), null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            return;
        }
        paint.setShader(null);
        // Only the RGB bits pass, e.g. 0xFF336699 becomes 0x00336699, whose alpha is zero.
        paint.setColor(extraStyle.getTextColor() & 0xffffff);
    }
}
