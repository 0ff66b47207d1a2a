/*
 * Callbacks, one per live phase: before start, playing, and ended.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.livecorner;

public interface LiveCornerStateListener
{
    void showBefore();
    
    void showPlaying();
    
    void showEnd();
}
