/*
 * Callback fired when a content's drawable is applied, with its type.
 */
package com.norlelor.video.player.ui.namingad;

public abstract interface NamingAdReadyListener {
    public abstract void onReady(int type);
}
