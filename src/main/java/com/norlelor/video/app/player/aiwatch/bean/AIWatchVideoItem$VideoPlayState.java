/*
 * Package-private enum listing five playback states: NONE, PREPARING, PLAYING, FINISHED and ERROR.
 */
package com.norlelor.video.app.player.aiwatch.bean;

enum AIWatchVideoItem$VideoPlayState {
    NONE,
    PREPARING,
    PLAYING,
    FINISHED,
    ERROR;

    private AIWatchVideoItem$VideoPlayState() {
    }
}
