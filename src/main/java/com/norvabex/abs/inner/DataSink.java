package com.norvabex.abs.inner;

import com.norvabex.qtp.tparser.PlayResult;
import com.norvabex.qtp.tparser.SampleQueue;

/**
 * A data server that the player reads through a MediaDataSource.
 */
public abstract class DataSink extends DataServer {
    protected final StreamListener owner;

    protected DataSink(StreamListener owner, PlayMode handle) {
        super(handle);
        this.owner = owner;
    }

    public abstract Object getSource();

    public abstract boolean hasData();

    public abstract boolean isThrottled();

    public abstract boolean canWrite(int length);

    public abstract String getUrl();

    public abstract void onEos();

    public void reset() {
        bufferMs = 0;
    }

    @Override
    public boolean hasSpace(SampleQueue queue) {
        return canWrite(queue == null ? 0 : queue.getSize());
    }

    @Override
    public void pause() {
        onEos();
    }

    @Override
    public void flush() {
        reset();
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public Object getDataKey() {
        return getSource();
    }

    @Override
    public boolean isPrepared() {
        return hasData();
    }

    @Override
    public boolean isReady() {
        return hasData();
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public boolean canAcceptChunk(int level) {
        return !isThrottled();
    }
}
