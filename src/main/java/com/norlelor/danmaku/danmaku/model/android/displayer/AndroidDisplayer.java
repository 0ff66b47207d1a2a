package com.norlelor.danmaku.danmaku.model.android.displayer;

/**
 * Screen facts the danmakus are laid out for.
 */
public class AndroidDisplayer {
    private float density = 1f;
    private int width;
    private int height;
    private float trackHeight;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The height of one track that a line of danmakus runs in.
     */
    public float getTrackHeight() {
        return trackHeight;
    }

    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }

    /**
     * Pixels per dp of a track's height.
     */
    public float getLineScale() {
        return density;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
