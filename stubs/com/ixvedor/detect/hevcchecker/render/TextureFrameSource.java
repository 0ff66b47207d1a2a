/*
 * Stand-in for the HEVC checker's on-screen GL renderer (takes the decoder's frames through a
 * SurfaceTexture, draws them on the given surface and keeps some as JPEG). No GPU here: it hands
 * out a SurfaceTexture, draws and keeps nothing, and stopDetect reports how many frames it kept.
 */
package com.ixvedor.detect.hevcchecker.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.List;

public class TextureFrameSource {
    private final Surface output;
    private final List<byte[]> frames;
    private SurfaceTexture texture;
    private volatile boolean detecting;

    public TextureFrameSource(Surface output, List<byte[]> frames) {
        this.output = output;
        this.frames = frames;
    }

    public SurfaceTexture awaitSurfaceTexture() {
        if (texture == null) {
            texture = new SurfaceTexture(0);
        }
        return texture;
    }

    public void startDetect() {
        detecting = true;
    }

    /** The number of frames kept while detecting, or -1 when nothing was rendered. */
    public int stopDetect() {
        detecting = false;
        return frames.isEmpty() ? -1 : frames.size();
    }

    public void stopLoop() {
        detecting = false;
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
