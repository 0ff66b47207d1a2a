package com.norvabex.abs.inner;

/**
 * Events of the system player, as the playback controller handles them.
 */
public interface PlayerListener {
    void onError(int what, int extra, String detail);

    void onStart();

    void onStop();

    void onReady(Object url);

    void onPrepare();

    void onBuffering();

    void offBuffering();

    void onSetSpeedError();

    void onSizeChange(int width, int height);
}
