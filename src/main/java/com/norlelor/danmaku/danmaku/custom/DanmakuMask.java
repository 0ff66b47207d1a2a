/*
 * Hands the mask bitmap to a BulletEngine instead of painting it onto the canvas: each draw either
 * enables the engine's mask with the fitted source and destination rects or turns it off.
 * clearSides separately blacks out side strips with scissored GL clears. The maskConfig state and
 * rect fitting come from DanmakuMaskDrawer, whose init() must run before draw.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.norlelor.danmaku.bullet.BulletEngine;
import com.norlelor.danmaku.mask.source.MaskSource;
import com.norlelor.danmaku.danmaku.model.CanvasTarget;

public class DanmakuMask extends DanmakuMaskDrawer {
    private BulletEngine engine;

    public DanmakuMask(MaskSource provider, Context context, BulletEngine bulletEngine) {
        super(provider, context);
        this.engine = bulletEngine;
    }

    @Override
    public void draw(CanvasTarget<?> canvas) {
        Bitmap mask = this.bitmapProvider.getMaskBitmap();
        if (mask != null) {
            // A zero-sized mask or an unknown view size switches masking off and returns without
            // touching the rects.
            if (mask.getHeight() == 0 || mask.getWidth() == 0 || !this.maskConfig.hasViewSize()) {
                if (this.engine != null) {
                    this.engine.enableMask(false);
                    return;
                }
                return;
            } else if (this.maskConfig.hasEmptyRect()) {
                this.maskConfig.updateRects(mask);
            }
        }
        if (mask != null && this.engine != null) {
            this.engine.enableMask(true);
            this.engine.setMask(mask, this.maskConfig.getSrcRect(), this.maskConfig.getDstRect());
        } else if (this.engine != null) {
            this.engine.enableMask(false);
        }
    }

    // Clears the strips left and right of the centered content area to opaque black
    public void clearSides(int backgroundColor, int width, int maskWidth, int maskHeight) {
        if (maskWidth > 0 && maskWidth < backgroundColor) {
            GLES20.glEnable(3089);
            // Each side gets half the gap, e.g. backgroundColor 1080 and maskWidth 720 give 180:
            // one strip at x 0 and one at x 900, each 180 wide and width tall.
            int sideStroke = (backgroundColor - maskWidth) / 2;
            GLES20.glScissor(0, 0, sideStroke, width);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(16384);
            GLES20.glScissor(backgroundColor - sideStroke, 0, sideStroke, width);
            GLES20.glClear(16384);
            GLES20.glDisable(3089);
        }
    }
}
