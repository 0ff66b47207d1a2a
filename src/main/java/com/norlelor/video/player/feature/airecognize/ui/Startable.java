/*
 * Anything that can be told to start through a single no-argument method.
 */
package com.norlelor.video.player.feature.airecognize.ui;

public interface Startable {
    void start();
}
