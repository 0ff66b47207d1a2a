/*
 * Connects AbsLocalServer to HLSData and passes each call straight through, apart from error
 * reporting. Errors from HLSData reach the inherited listener's onError through the anonymous
 * ErrorListener.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.abs.inner.AbsLocalServer;
import com.norvabex.abs.inner.PlayMode;
import com.norvabex.abs.inner.StreamListener;
import com.norvabex.qtp.tparser.PlayResult;

public final class HlsLocalServer extends AbsLocalServer {
    private final HLSData hlsData;

    public HlsLocalServer(StreamListener player, PlayMode playMode) {
        super(player, playMode);
        // Runs from the proxy startup loop or the main-looper handler, depending on where the
        // failure happened.
        hlsData = new HLSData(new HLSData.ErrorListener() {
            @Override
            public void notifyError() {
                listener.onError();
            }
        }, playMode);
    }

    @Override
    public Object getUrl() {
        return hlsData.getUrl();
    }

    @Override
    public boolean canStartCache() {
        return hlsData.canStartCache();
    }

    @Override
    public boolean canAcceptNewSlice() {
        return hlsData.canAcceptNewSlice();
    }

    @Override
    public int getCachedDuration() {
        return hlsData.getCachedDuration();
    }

    @Override
    public String getSourceUrl() {
        return hlsData.getSourceUrl();
    }

    @Override
    public void onStreamEnd() {
        hlsData.onStreamEnd();
    }

    @Override
    public void release() {
        hlsData.release();
    }

    @Override
    public void stop() {
        hlsData.stop();
    }

    @Override
    public long getDownloadedBytes() {
        return hlsData.getDownloadedBytes();
    }

    @Override
    public void feedData(PlayResult result) {
        hlsData.feedData(result);
    }

    @Override
    public boolean hasLocalContent(int start) {
        return hlsData.hasLocalContent(start);
    }

    @Override
    public boolean hasPendingSlices(int end) {
        // The end argument is not passed on; the result depends only on SliceQueue.canAcceptMore.
        return hlsData.hasPendingSlices();
    }
}
