/*
 * Direction values that AIWatchAnimationView uses to choose a downward slide, an upward slide, or
 * a plain show.
 */
package com.norlelor.video.app.aiwatch.player;

public enum AIWatchAnimationDirection {
    DOWN,
    UP,
    SHOW
}
