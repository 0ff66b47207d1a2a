/*
 * Draws a mask bitmap over content already on the canvas so that only the parts under opaque mask
 * pixels stay visible, with an ImageFitHelper fitting the mask into the view. init() creates that
 * helper and must come before setSize, setOpacity, updateSize, adjustLayout and draw, which all
 * use it. Sizes reach the helper through setSize, and the source and destination rects are
 * computed lazily on the first draw after they were emptied.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.norlelor.danmaku.mask.source.MaskSource;
import com.norlelor.danmaku.danmaku.model.CanvasTarget;

public class DanmakuMaskDrawer {
    protected MaskSource bitmapProvider;
    protected ImageFitHelper maskConfig;
    private Paint paint;

    public DanmakuMaskDrawer(MaskSource provider, Context context) {
        this.bitmapProvider = provider;
    }

    public void draw(CanvasTarget<?> canvas) {
        // The paint is built once; DST_IN keeps the destination only where the mask has alpha,
        // scaled by that alpha.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setFilterBitmap(true);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        Bitmap mask = this.bitmapProvider.getMaskBitmap();
        // A missing or zero-sized mask, or no view size yet, skips the drawing instead of failing.
        if (mask != null && mask.getHeight() != 0 && mask.getWidth() != 0 && this.maskConfig.hasViewSize()) {
            if (this.maskConfig.hasEmptyRect()) {
                this.maskConfig.updateRects(mask);
            }
            canvas.drawBitmap(mask, this.maskConfig.getSrcRect(), this.maskConfig.getDstRect(), this.paint);
        }
    }

    public void init() {
        this.maskConfig = new ImageFitHelper();
        this.maskConfig.initRects();
    }

    public void setSize(int width, int height) {
        this.maskConfig.setViewSize(width, height);
    }

    /**
     * The value is handed to the helper as its scale mode.
     */
    public void setOpacity(int scaleMode) {
        this.maskConfig.setScaleMode(scaleMode);
    }

    public void drawMask(CanvasTarget<?> canvas) {
        draw(canvas);
    }

    public void setPlayerSize(int width, int height) {
        setSize(width, height);
    }

    /**
     * Makes the mask fit again at the next frame, after the view's size changed.
     */
    public void updateSize(int size) {
        this.maskConfig.initRects();
    }

    /**
     * Fits the mask to the player's area of the display.
     */
    public void adjustLayout(int displayWidth, int displayHeight, int playerWidth, int playerHeight) {
        // Player size is used only when both sides are positive, e.g. 1280x0 falls back to the
        // display size.
        if (playerWidth > 0 && playerHeight > 0) {
            setSize(playerWidth, playerHeight);
        } else {
            setSize(displayWidth, displayHeight);
        }
    }
}
