package com.norlelor.danmaku.controller.renderer.state;

/**
 * What a renderer reports of the frame it was asked for; the bullet renderer builds on its own
 * thread and reports none.
 */
public class RenderingState {
    public int shownCount;
}
