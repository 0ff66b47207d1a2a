package com.tortevik.decoder.abs.inner;

import com.tortevik.decoder.localserver.StreamInfo;

/** Events of the data side (remuxer and data server) for the decoder. */
public interface IDecoderDataCallback {
    void notifyDRMReady(StreamInfo info);

    void notifyStart(StreamInfo info);

    void notifyOnStop();

    void notifyReady(StreamInfo info);

    void notifyReset();

    void notifySpliceFailed(StreamInfo[] infos);

    void notifyStreamError(StreamInfo info, int errCode);

    void onError();
}
