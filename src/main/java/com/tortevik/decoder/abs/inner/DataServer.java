package com.tortevik.decoder.abs.inner;

import com.tortevik.decoder.qtp.tparser.StreamOutput;

/**
 * Where remuxed output goes for the player: the local HLS server or a MediaDataSource, chosen by
 * the play mode.
 */
public abstract class DataServer {
    protected final IDecoderDataCallback callBack;
    private final PlayMode mode;

    protected DataServer(IDecoderDataCallback callBack, PlayMode mode) {
        this.callBack = callBack;
        this.mode = mode;
    }

    public PlayMode getPlayMode() {
        return mode;
    }

    public abstract void pushData(StreamOutput output);

    public abstract boolean canPushData(int durationMS);

    public abstract boolean isJam();

    public abstract boolean isReady();

    public abstract Object getSource();

    public abstract void signalEOS();

    public abstract String getInfo();

    public void release() {
    }

    public void reset() {
    }

    /** End of the play time already sent to the player, in ms; 0 when the server does not know. */
    public long sendTimeMS() {
        return 0;
    }

    /** True when the player has asked for no segment for too long. */
    public boolean checkNoTSRequest(int check) {
        return false;
    }

    /** Play time of the data spliced after the end of stream, in ms. */
    public int concatCacheLen() {
        return 0;
    }
}
