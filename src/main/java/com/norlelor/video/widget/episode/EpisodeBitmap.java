package com.norlelor.video.widget.episode;

import android.graphics.Bitmap;

/**
 * A corner image of an episode item with the size it is drawn at.
 */
public class EpisodeBitmap {
    private final int mWidth;
    private final int mHeight;
    private final Bitmap mBitmap;

    public EpisodeBitmap(int width, int height, Bitmap bitmap) {
        mWidth = width;
        mHeight = height;
        mBitmap = bitmap;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public String toString() {
        return "EpisodeBitmap{" + mWidth + "x" + mHeight + ", " + mBitmap + "}";
    }
}
