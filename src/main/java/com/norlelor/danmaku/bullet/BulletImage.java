package com.norlelor.danmaku.bullet;

import android.graphics.Bitmap;

import com.norlelor.danmaku.log.DisplayUtils2;

/**
 * One image for a bullet; cacheIndex identifies it, and bitmap is set only when cached is false.
 */
public class BulletImage {
    public int type;
    public Bitmap bitmap;
    public int cacheIndex;
    public ShadowStyle style;
    public boolean cached = false;

    public BulletImage() {
        // Default margins: 1 dp converted to px above and below the image (the fields hold left,
        // top, right and bottom in constructor order).
        this.style = new ShadowStyle(0, DisplayUtils2.dpToPx(1.0f), 0, DisplayUtils2.dpToPx(1.0f));
    }

    public static class ShadowStyle {
        public int dx;
        public int dy;
        public int color;
        public int strokeColor;

        public ShadowStyle(int dx, int color, int dy, int strokeColor) {
            this.dx = dx;
            this.color = color;
            this.dy = dy;
            this.strokeColor = strokeColor;
        }

        @Override
        public String toString() {
            // Used as part of bitmap cache keys, so every field changes the key.
            return dx + "_" + color + "_" + dy + "_" + strokeColor;
        }
    }
}
