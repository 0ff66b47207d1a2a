/*
 * Mutable holder for how an ad view is drawn: the image's scale mode, and the badge's background
 * color, width, height and text size in pixels. Setters return this so calls can be chained.
 * fitInside defaults to false, which stretches the image to fill the view.
 */
package com.norlelor.video.player.ui.namingad;

public class NamingAdStyle {
    private boolean fitInside;
    private int backgroundColor;
    private int height;
    private int textSize;
    private int width;

    public boolean isFitInside() {
        return this.fitInside;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getHeight() {
        return this.height;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getWidth() {
        return this.width;
    }

    public NamingAdStyle setFitInside(boolean fitInside) {
        this.fitInside = fitInside;
        return this;
    }

    public NamingAdStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public NamingAdStyle setHeight(int height) {
        this.height = height;
        return this;
    }

    public NamingAdStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public NamingAdStyle setWidth(int width) {
        this.width = width;
        return this;
    }
}
