/*
 * Adapts HLSData to the DataServer contract. Each override forwards to the single HLSData built in
 * the constructor, and that object's error callback is routed to the inherited callBack's onError.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.decoder.abs.inner.DataServer;
import com.tortevik.decoder.abs.inner.IDecoderDataCallback;
import com.tortevik.decoder.abs.inner.PlayMode;
import com.tortevik.decoder.qtp.tparser.StreamOutput;

public final class HLSServer extends DataServer {
    private final HLSData hlsData;
    public HLSServer(IDecoderDataCallback callback, PlayMode mode) {
        super(callback, mode);
        // notifyError can fire while HLSData is still being constructed, because its constructor
        // starts the local server.
        hlsData = new HLSData(new HLSData.CallBack() {
            @Override
            public void notifyError() {
                callBack.onError();
            }
        }, mode);
    }

    @Override
    public void pushData(StreamOutput output) {
        hlsData.pushData(output);
    }

    @Override
    public long sendTimeMS() {
        return hlsData.sendEndTimeMS();
    }

    @Override
    public boolean isJam() {
        return hlsData.isJam();
    }

    /**
     * durationMS is ignored; the decision rests only on the slice manager.
     */
    @Override
    public boolean canPushData(int durationMS) {
        return hlsData.canPushData();
    }

    @Override
    public boolean isReady() {
        return hlsData.isReady();
    }

    @Override
    public void release() {
        hlsData.release();
    }

    @Override
    public void reset() {
        hlsData.reset();
    }

    @Override
    public Object getSource() {
        return hlsData.getSource();
    }

    @Override
    public boolean checkNoTSRequest(int check) {
        return hlsData.checkNoTSRequest(check);
    }

    @Override
    public void signalEOS() {
        hlsData.signalEOS();
    }

    @Override
    public String getInfo() {
        return hlsData.getInfo();
    }

    @Override
    public int concatCacheLen() {
        return hlsData.concatCacheLen();
    }
}
