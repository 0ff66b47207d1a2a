package com.norlelor.video.app.player.common;

/**
 * Told by BufferHintOverlay when a hint is due: playback keeps stalling (BUFFER_LAG, or
 * ABS_BUFFER_LAG when adaptive streaming is supported but off) or the network should be checked (NET_CHECK).
 */
public interface OnShowHintListener {
    enum HintType {
        BUFFER_LAG,
        ABS_BUFFER_LAG,
        NET_CHECK
    }

    void onShowHint(HintType hintType);
}
