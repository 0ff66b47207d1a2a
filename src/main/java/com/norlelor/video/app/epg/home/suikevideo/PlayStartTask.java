/*
 * Runnable that starts playback on the window item at the index held by the given init callback.
 */
package com.norlelor.video.app.epg.home.suikevideo;

class PlayStartTask implements Runnable {
    final PlayerInitCallback callback;

    PlayStartTask(PlayerInitCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        callback.windowItem.startPlay(callback.playIndex);
    }
}
