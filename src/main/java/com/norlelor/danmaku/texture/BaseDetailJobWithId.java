package com.norlelor.danmaku.texture;

/**
 * The base of a GL texture (BitmapTexture names it so): its content size (size x height, -1 until
 * known), the power-of-two size it takes in GL, the canvas and GL context it was uploaded in, and
 * its state: 0 not uploaded, 1 uploaded, -1 failed.
 */
public abstract class BaseDetailJobWithId {
    protected int id;
    protected int state;
    protected int contextId = -1;
    protected int size = -1;
    protected int height = -1;
    private int textureWidth;
    private int textureHeight;
    private boolean border;
    private AINewsView canvas;

    protected BaseDetailJobWithId(AINewsView canvas, int id, int state) {
        this.canvas = canvas;
        this.id = id;
        this.state = state;
    }

    protected abstract int getTarget();

    protected abstract boolean loadTexture(AINewsView canvas);

    /**
     * The content size; GL takes the next powers of two.
     */
    public void setDimensions(int width, int height) {
        this.size = width;
        this.height = height;
        this.textureWidth = nextPowerOfTwo(width);
        this.textureHeight = nextPowerOfTwo(height);
    }

    private static int nextPowerOfTwo(int n) {
        return n <= 1 ? n : Integer.highestOneBit(n - 1) << 1;
    }

    /**
     * Whether the content has a one-texel border around it.
     */
    protected void setBorder(boolean border) {
        this.border = border;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }

    public boolean isUploaded() {
        return state == 1;
    }

    public boolean isVisible() {
        return true;
    }

    protected void attachCanvas(AINewsView canvas) {
        this.canvas = canvas;
    }

    /**
     * Lets the texture go: it must be uploaded again before it is drawn.
     */
    public void recycle() {
        state = 0;
        contextId = -1;
        canvas = null;
    }
}
