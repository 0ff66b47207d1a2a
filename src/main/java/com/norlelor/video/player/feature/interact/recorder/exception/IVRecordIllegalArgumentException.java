package com.norlelor.video.player.feature.interact.recorder.exception;

/**
 * A record service call was given arguments it cannot use.
 */
public class IVRecordIllegalArgumentException extends IVRecordBaseException {
    /** The result code that callers receive for it. */
    public static final int CATEGORY = 400;

    public IVRecordIllegalArgumentException() {
        super(CATEGORY);
    }

    public IVRecordIllegalArgumentException(String detailMessage) {
        super(detailMessage, CATEGORY);
    }
}
