package com.norlelor.danmaku.bullet.style;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.norlelor.danmaku.bullet.BulletImage.ShadowStyle;

/**
 * An image in a danmaku's text for the bullet engine: a resource, or an image by url (with a
 * border of the colour and gradient, and a tag resource drawn over it).
 */
public class BulletStyle extends CharacterStyle {
    private final String url;
    private final int resId;
    private final int tagResId;
    private final boolean circle;
    private final int borderWidth;
    private final int[] borderColor;
    private final ShadowStyle shadowStyle;

    public BulletStyle(String url, int resId, int tagResId, boolean circle, int borderWidth, int[] borderColor, ShadowStyle shadowStyle) {
        this.url = url;
        this.resId = resId;
        this.tagResId = tagResId;
        this.circle = circle;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.shadowStyle = shadowStyle;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public int getTagResId() {
        return tagResId;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int[] getBorderColor() {
        return borderColor;
    }

    public ShadowStyle getShadowStyle() {
        return shadowStyle;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
