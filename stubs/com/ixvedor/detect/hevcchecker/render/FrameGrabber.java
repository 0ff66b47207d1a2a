/*
 * Stand-in for the HEVC checker's off-screen GL renderer (draws the decoder's surface texture into
 * an off-screen buffer and grabs frames as JPEG). No GPU here: it hands out a SurfaceTexture for
 * the player to render to, grabs no frames, and reports video as valid only if frames were grabbed.
 */
package com.ixvedor.detect.hevcchecker.render;

import android.graphics.SurfaceTexture;

import java.util.List;
import java.util.Map;

public class FrameGrabber {
    private final List<byte[]> frames;
    private final Map<String, byte[]> entries;
    private int width;
    private int height;
    private volatile boolean rendering;
    private SurfaceTexture texture;
    private String lastTag;

    public FrameGrabber(List<byte[]> frames, Map<String, byte[]> entries) {
        this.frames = frames;
        this.entries = entries;
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void startRender() {
        rendering = true;
    }

    public SurfaceTexture createSurfaceTexture() {
        texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        return texture;
    }

    public void flushRenderer() {
        frames.clear();
    }

    public boolean isVideoValid() {
        return !frames.isEmpty();
    }

    public void pushTag(String tag) {
        lastTag = tag;
    }

    public void stopRender() throws InterruptedException {
        rendering = false;
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
