/*
 * Callbacks a player raises to its client for prepare, ready, start, stop, errors, size changes
 * and the start and end of buffering.
 */
package com.ixvedor.player.inner;

public interface PlayerCallback {

    void onPrepare();

    void onReady(Object data);

    void onStop();

    void onError(int errorCode, int param1, String msg);

    void onSizeChange(int width, int height);

    void onBuffering();

    void onStart();

    void offBuffering();


}
