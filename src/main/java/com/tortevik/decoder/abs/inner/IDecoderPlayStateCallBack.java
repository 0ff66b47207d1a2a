package com.tortevik.decoder.abs.inner;

/** Events of the player side for the decoder's state machine. */
public interface IDecoderPlayStateCallBack {
    void onStart();

    void onBuffering();

    void offBuffering();

    void onError(int what, int extra, String source);

    void onReady(Object url);

    void onPrepare();

    void onSetSpeedError();

    void onSizeChange(int width, int height);

    void onStop();
}
