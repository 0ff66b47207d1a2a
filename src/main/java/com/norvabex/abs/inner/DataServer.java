package com.norvabex.abs.inner;

import com.norvabex.qtp.tparser.PlayResult;
import com.norvabex.qtp.tparser.SampleQueue;

/**
 * Where the data thread puts the remuxed stream for the system player: a local server or a
 * MediaDataSource.
 */
public abstract class DataServer {
    private final PlayMode playMode;
    // play time (ms) up to which data was handed over
    protected volatile long bufferMs = 0;

    protected DataServer(PlayMode playMode) {
        this.playMode = playMode;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public long getBufferMs() {
        return bufferMs;
    }

    protected void recordWritten(PlayResult result) {
        bufferMs = Math.max(bufferMs, result.currentPts);
    }

    public abstract void write(PlayResult result);

    public abstract boolean hasSpace(SampleQueue queue);

    /**
     * No more data comes for the current stream.
     */
    public abstract void pause();

    /**
     * Drops what it holds, ready for a new stream.
     */
    public abstract void flush();

    public abstract void release();

    /**
     * What the player is given to play (a url or a MediaDataSource).
     */
    public abstract Object getDataKey();

    public abstract boolean isPrepared();

    public abstract boolean isReady();

    /**
     * Buffered ms it holds.
     */
    public abstract int getValue();

    public abstract boolean canAcceptChunk(int level);
}
