package com.norlelor.video.player.feature.interact.recorder.exception;

/**
 * A database operation of the record service failed; the message names the table and operation.
 */
public class IVRecordDbException extends IVRecordBaseException {
    /** The result code that callers receive for it (the story line rules use 500 and 501). */
    public static final int CATEGORY = 502;

    public IVRecordDbException() {
        super(CATEGORY);
    }

    public IVRecordDbException(String detailMessage) {
        super(detailMessage, CATEGORY);
    }
}
