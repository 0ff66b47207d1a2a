/*
 * Computes the source and destination rectangles for drawing a bitmap into a view, either fitting
 * the whole image centred inside a target box or cropping it so it fills the view. setViewSize
 * records the view size and resets to mode 0, setScaleMode derives the target box from that size,
 * and updateRects fills both rectangles from the bitmap's size. initRects must run before
 * setScaleMode, updateRects or hasEmptyRect, because they write or read the two rectangles.
 * setScaleMode zeroes both bottoms, so hasEmptyRect then reports that updateRects is needed.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImageFitHelper {
    private int viewHeight;
    private int viewWidth;
    /**
     * Target box: the view size times the factor picked in setScaleMode; modes 0 and 3 keep it
     * equal to the view size.
     */
    private int targetHeight;
    private int targetWidth;
    /**
     * Image size after scaling, set by computeScale; a mode it does not handle leaves the previous
     * values in place.
     */
    private int scaledHeight;
    private int scaledWidth;
    private int scaleMode = 0; //默认不进行缩放

    private Rect srcRect;
    private Rect dstRect;

    public Rect getDstRect() {
        return dstRect;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public boolean hasEmptyRect() {
        // Only the bottoms are tested, which are the edges setScaleMode clears; a new Rect also
        // has bottom 0, so this is true until the first updateRects.
        return (srcRect.bottom == 0 || dstRect.bottom == 0);
    }

    public void initRects() {
        srcRect = new Rect();
        dstRect = new Rect();
    }
    public boolean hasViewSize() {
        return (viewHeight != 0 && viewWidth != 0);
    }

    private void computeScale(Bitmap bitmap) {
        float targetAspectRatio = (float) targetWidth / (float) targetHeight;
        float imageAspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

        // 模式 0、100、101 完整显示图片，模式 3 填满目标区域
        switch (scaleMode) {
        case 0:
        case 101:
        case 100:
            // Fit: the tighter side is matched. Example: a 200x100 target (ratio 2) and a 100x100
            // bitmap (ratio 1) give 100x100, leaving empty space at the sides.
            if (targetAspectRatio > imageAspectRatio) {
                // 按高进行缩放
                scaledHeight = targetHeight;
                scaledWidth = (int) (scaledHeight * imageAspectRatio);
            } else if (targetAspectRatio < imageAspectRatio) {
                // 按宽进行缩放
                scaledWidth = targetWidth;
                scaledHeight = (int) (scaledWidth / imageAspectRatio);
            } else {
                scaledHeight = targetHeight;
                scaledWidth = targetWidth;
            }
            break;
        case 3:
            // Fill mirrors the fit case: the looser side is matched, so the scaled image overflows
            // the target. The same 200x100 target and 100x100 bitmap give 200x200.
            if (targetAspectRatio > imageAspectRatio) {
                // 按宽进行缩放
                scaledWidth = targetWidth;
                scaledHeight = (int) (scaledWidth / imageAspectRatio);
            }else if (targetAspectRatio < imageAspectRatio) {
                // 按高进行缩放
                scaledHeight = targetHeight;
                scaledWidth = (int) (scaledHeight * imageAspectRatio);
            } else {
                scaledHeight = targetHeight;
                scaledWidth = targetWidth;
            }
            break;
        default:
            break;
        }
    }

    private void computeDstRect() {
        if (scaleMode == 3) {
            // In fill mode the destination covers the whole view, and the cropping is done in
            // srcRect instead.
            dstRect.top = 0;
            dstRect.left = 0;
            dstRect.bottom = viewHeight;
            dstRect.right = viewWidth;
        } else {
            // Centred in the view, not the target box, so modes 100 and 101 show a smaller image
            // in the middle. Example: view 200x100 and scaled 100x100 give left 50, top 0, right
            // 150, bottom 100.
            dstRect.top = (viewHeight - scaledHeight) / 2;
            dstRect.left = (viewWidth - scaledWidth) / 2;
            dstRect.bottom = dstRect.top + scaledHeight;
            dstRect.right = dstRect.left + scaledWidth;
        }
    }

    private void computeSrcRect(Bitmap bitmap) {
        float targetAspectRatio = (float) targetWidth / (float) targetHeight;
        float imageAspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

        computeScale(bitmap);

        if (scaleMode == 3) {
            if (targetAspectRatio > imageAspectRatio) {
                // device Rect 宽偏长
                srcRect.top = (int) (((float) Math.abs(targetHeight - scaledHeight)) / (scaledHeight * 2) * bitmap.getHeight());
                srcRect.left = 0;
                srcRect.bottom = srcRect.top + bitmap.getHeight() - (srcRect.top * 2);
                srcRect.right = srcRect.left + bitmap.getWidth();
            } else if (targetAspectRatio < imageAspectRatio) {
                // device Rect 窄偏长
                srcRect.top = 0;
                // Same crop on the horizontal axis: equal strips come off the left and right.
                srcRect.left = (int) (((float) Math.abs(targetWidth - scaledWidth)) / (scaledWidth * 2) * bitmap.getWidth());
                srcRect.bottom = srcRect.top + bitmap.getHeight();
                srcRect.right = srcRect.left + bitmap.getWidth() - (srcRect.left * 2);
            } else {
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.bottom = srcRect.top + bitmap.getHeight();
                srcRect.right = srcRect.left + bitmap.getWidth();
            }
        } else {
            // Fit modes draw the whole bitmap.
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.bottom = srcRect.top + bitmap.getHeight();
            srcRect.right = srcRect.left + bitmap.getWidth();
        }
    }

    public void updateRects(Bitmap bitmap) {
        computeSrcRect(bitmap);
        computeDstRect();
    }

    /**
     * Arguments come height first, then width; the target box is reset to the full view along with
     * mode 0.
     */
    public void setViewSize(int height, int width) {
        scaleMode = 0;
        viewHeight = height;
        targetHeight = height;
        viewWidth = width;
        targetWidth = width;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
        float scale = 1.0f;
        switch (scaleMode) {
        case 100:
            scale = 0.5f;
            break;
        case 101:
            scale = 0.75f;
            break;
        case 3:
            scale = 1;
            break;
        case 0:
        default:
            scale = 1;
            break;
        }
        // The cast truncates: a 301-pixel-wide view in mode 100 gives a 150-pixel target width.
        targetWidth = (int) (viewWidth * scale);
        targetHeight = (int) (viewHeight * scale);

        srcRect.bottom = 0;
        dstRect.bottom = 0;
    }

}
