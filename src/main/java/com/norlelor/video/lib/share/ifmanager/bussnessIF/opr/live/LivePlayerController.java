/*
 * Interface for driving a live player. It covers attaching, detaching, checking and updating a
 * position, playing by URL, switching screen mode, handling keys and registering listeners.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.view.KeyEvent;

public interface LivePlayerController {
    boolean checkPosition(LivePosition livePosition);
    boolean isPlayerReady();
    void releasePlayer();
    void attachPosition(LivePosition livePosition);
    void detachPosition(LivePosition livePosition);
    void playUrl(String address);
    void setScreenMode(OprLiveScreenMode screenMode);
    boolean handleKeyEvent(KeyEvent event);
    void addListener(LivePlayerListener listener);
    LivePosition getPosition();
    void onActivityPause();
    void printVideoUrl();
    void playVideo(String videoUrl, boolean play);
    boolean isPositionAllowed(LivePosition livePosition);
    void updatePosition(LivePosition livePosition);



    /**
     * Callbacks a controller passes to listeners registered through addListener.
     */
    interface LivePlayerListener {
        void onScreenModeChanged(OprLiveScreenMode screenMode);
        void onMessage(Object message);
        boolean onError();
        void onStopPlay();
    }
}
