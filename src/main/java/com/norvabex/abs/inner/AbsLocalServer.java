package com.norvabex.abs.inner;

import com.norvabex.qtp.tparser.PlayResult;
import com.norvabex.qtp.tparser.SampleQueue;

/**
 * A data server that the player reads as an HLS playlist from a server on 127.0.0.1.
 */
public abstract class AbsLocalServer extends DataServer {
    protected final StreamListener listener;

    protected AbsLocalServer(StreamListener listener, PlayMode playMode) {
        super(playMode);
        this.listener = listener;
    }

    public abstract Object getUrl();

    public abstract boolean canStartCache();

    public abstract boolean canAcceptNewSlice();

    public abstract int getCachedDuration();

    public abstract String getSourceUrl();

    public abstract void onStreamEnd();

    public abstract void stop();

    public abstract long getDownloadedBytes();

    public abstract void feedData(PlayResult result);

    public abstract boolean hasLocalContent(int start);

    public abstract boolean hasPendingSlices(int end);

    @Override
    public void write(PlayResult result) {
        recordWritten(result);
        feedData(result);
    }

    @Override
    public boolean hasSpace(SampleQueue queue) {
        return canAcceptNewSlice();
    }

    @Override
    public void pause() {
        onStreamEnd();
    }

    @Override
    public void flush() {
        bufferMs = 0;
        stop();
    }

    @Override
    public Object getDataKey() {
        return getUrl();
    }

    @Override
    public boolean isPrepared() {
        return canStartCache();
    }

    @Override
    public boolean isReady() {
        return canStartCache();
    }

    @Override
    public int getValue() {
        return getCachedDuration();
    }

    @Override
    public boolean canAcceptChunk(int level) {
        return hasLocalContent(level);
    }
}
