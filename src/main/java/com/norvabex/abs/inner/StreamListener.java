package com.norvabex.abs.inner;

import com.norvabex.localserver.StreamState;

/**
 * What the data thread and the data servers tell the playback controller about the streams.
 */
public interface StreamListener {
    void notifyDRMReady(StreamState info);

    void notifyReady(StreamState info);

    void notifyOnStop();

    void notifyStart(StreamState info);

    void notifyReset();

    void notifySpliceFailed(StreamState[] info);

    void notifyStreamError(StreamState info, int errCode);

    /**
     * A data server (local server or data source) failed.
     */
    void onError();
}
