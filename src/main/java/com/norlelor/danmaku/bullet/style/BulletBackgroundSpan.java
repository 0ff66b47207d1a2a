package com.norlelor.danmaku.bullet.style;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.norlelor.danmaku.bullet.BulletImage.ShadowStyle;

/**
 * A rounded background behind a danmaku's text for the bullet engine: border margin, border
 * colours and fill.
 */
public class BulletBackgroundSpan extends CharacterStyle {
    private final float borderMargin;
    private final int[] colors;
    private final int borderWidth;
    private final ShadowStyle shadowStyle;

    public BulletBackgroundSpan(float borderMargin, int[] colors, int borderWidth, ShadowStyle shadowStyle) {
        this.borderMargin = borderMargin;
        this.colors = colors;
        this.borderWidth = borderWidth;
        this.shadowStyle = shadowStyle;
    }

    public float getBorderMargin() {
        return borderMargin;
    }

    public int[] getColors() {
        return colors;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public ShadowStyle getShadowStyle() {
        return shadowStyle;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
