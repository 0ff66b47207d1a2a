/*
 * Pause and resume callbacks carrying an isReady flag; IQBarrageView forwards both to its layout
 * manager.
 */
package com.norlelor.video.core.uicomponent.barrage;

public interface ActivityStateListener {
    void onActivityPause(boolean isReady);

    void onActivityResume(boolean isReady);
}
