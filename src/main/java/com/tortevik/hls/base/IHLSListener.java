/*
 * Events a playback model raises, each carrying the taskId of its session. HLSProxy implements it
 * to receive model events and relays them to the caller's implementation.
 */
package com.tortevik.hls.base;

public interface IHLSListener {
    void onPrepared(int taskId);
    void onError(int type, int errorCode, int subErrorCode, int taskId);

    void onBufferUpdate(float percent, int taskId);
    void onWait(boolean waiting, int taskId);

    void onSizeChange(int videoWidth, int videoHeight, int taskId);

    void onPreparePlay(int taskId);

    void onSeekComplete(int taskId);

    void onPlay(int taskId);
}
