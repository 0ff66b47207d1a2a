/*
 * Holds the optional prefix image of a TextTile and works out its size and bounds. It counts only
 * when the image is a BitmapDrawable; otherwise its size reads as 0 and measuring, layout and
 * drawing do nothing. The parent measures width and height first and then calls layout, which sets
 * the drawable's bounds inside the image's padding. Changing the image or its padding asks the
 * parent for a new layout.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norlelor.tileui.protocol.IClone;
import com.norlelor.tileui.utils.ResUtils;

public class TinyImg implements IClone<TinyImg> {

    private Drawable mImage;
    private int mHeight, mWidth;
    private int mLeft, mTop, mRight, mBottom;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    private final TextTile mParent;

    public TinyImg(TextTile parent) {
        mParent = parent;
        init();
    }

    /**
     * Resets the measured size and position but keeps the padding; the next measure and layout
     * fill them in again.
     */
    private void init() {
        mHeight = mWidth = 0;
        mLeft = mTop = mRight = mBottom = 0;
    }

    public void draw(Canvas canvas, float alpha) {
        if (!isValid()) {
            return;
        }

        Tile.drawDrawableWithAlpha(canvas, mImage, alpha);
    }

    public int getHeight() {
        if (!isValid()) {
            return 0;
        }
        return mHeight;
    }

    public Drawable getImage() {
        return mImage;
    }

    public int getWidth() {
        if (!isValid()) {
            return 0;
        }
        return mWidth;
    }

    /**
     * only a non-null BitmapDrawable counts as valid
     */
    public boolean isValid() {
        return !(mImage == null || !(mImage instanceof BitmapDrawable));
    }

    /**
     * The strip runs from left to right across its full width; only the vertical position depends
     * on align.
     */
    public void layout(int left, int top, int right, int bottom, int align) {
        if (!isValid()) {
            return;
        }
        mLeft = left;
        mRight = right;
        int h = bottom - top;
        // If the strip is no taller than the image, the image fills the whole strip height.
        if (h <= mHeight) {
            mTop = top;
            mBottom = bottom;
        } else {
            // vertical part of the text align value
            switch (align & 0x1f00) {
                // One vertical align value pins the image to the top of the strip, the next pins
                // it to the bottom, and any other value centres it.
                case 768:
                    mTop = top;
                    mBottom = top + mHeight;
                    break;
                case 1280:
                    mBottom = bottom;
                    mTop = bottom - mHeight;
                    break;
                default:
                    // Example: top 10, bottom 110, image 40 high gives offset 30, so the image
                    // spans 40 to 80.
                    int offset = (h - mHeight) / 2;
                    mTop = top + offset;
                    mBottom = mTop + mHeight;
                    break;
            }
        }
        // Padding is part of the measured size, so the drawable bounds shrink inward by it on each
        // side.
        mImage.setBounds(mLeft + mPaddingLeft, mTop + mPaddingTop, mRight - mPaddingRight, mBottom - mPaddingBottom);
    }

    public void measureHeight(int maxHeight) {
        if (!isValid()) {
            return;
        }
        // The image's own height, converted by ResUtils.getPx, plus vertical padding, is capped at
        // the space offered.
        mHeight = Math.min(ResUtils.getPx(mImage.getIntrinsicHeight()) + mPaddingTop + mPaddingBottom, maxHeight);
        // The offered space can be negative when the padding is larger than the tile, so the
        // result is floored at 0.
        if (mHeight < 0) {
            mHeight = 0;
        }
    }

    public void measureWidth(int maxWidth) {
        if (!isValid()) {
            return;
        }
        mWidth = Math.min(ResUtils.getPx(mImage.getIntrinsicWidth()) + mPaddingLeft + mPaddingRight, maxWidth);
        if (mWidth < 0) {
            mWidth = 0;
        }
    }

    /**
     * A new image clears the old size and position, so nothing stale is drawn before the parent
     * measures again.
     */
    public void setImage(Drawable image) {
        if (mImage == image) {
            return;
        }
        mImage = image;
        init();
        mParent.requestLayout();
    }

    /**
     * The parent asks for a new layout only if at least one side actually changed.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        boolean hasSet = false;
        if (mPaddingLeft != left) {
            mPaddingLeft = left;
            hasSet = true;
        }
        if (mPaddingTop != top) {
            mPaddingTop = top;
            hasSet = true;
        }
        if (mPaddingRight != right) {
            mPaddingRight = right;
            hasSet = true;
        }
        if (mPaddingBottom != bottom) {
            mPaddingBottom = bottom;
            hasSet = true;
        }
        if (hasSet) {
            mParent.requestLayout();
        }
    }

    @Override
    public void clone(TinyImg source) {
        // The image and padding are copied, while size and position are reset so that the next
        // measure works them out again.
        mImage = source.mImage;
        mPaddingLeft = source.mPaddingLeft;
        mPaddingTop = source.mPaddingTop;
        mPaddingRight = source.mPaddingRight;
        mPaddingBottom = source.mPaddingBottom;
        init();
    }

}
