/*
 * Callbacks a decoder raises about StreamSync attachment, readiness, position and batches, plus
 * error, stop and reset notices; BaseDecoder stores one as listener.
 */
package com.ixvedor.player.inner;

import app.player.config.StreamSync;

public interface DecoderListener {

    void onPlayerAttached(StreamSync streamSync);

    void onPlayerReady(StreamSync streamSync);

    void onPositionChanged(StreamSync streamSync, int posSize);

    void onBatchReady(StreamSync[] streamSyncs);

    void onPlayerDetached(StreamSync streamSync);

    void onError();

    void notifyOnStop();

    void notifyReset();

}
