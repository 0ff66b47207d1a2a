package com.norlelor.video.component.widget;

import android.graphics.Canvas;

/**
 * A piece that draws itself onto its host's canvas, in a box of its own size and paddings.
 */
public abstract class CanvasWidget {
    private int mWidth;
    private int mHeight;
    private int mPaddingLeft;
    private int mPaddingRight;

    public abstract void draw(Canvas canvas);

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public void setPadding(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
    }
}
