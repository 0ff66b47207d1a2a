package com.norlelor.danmaku.danmaku.model.android.displayer;

/**
 * Screen facts the danmakus are laid out for.
 */
public class AndroidDisplayer {
    private float density = 1f;

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
