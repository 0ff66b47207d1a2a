package com.norlelor.video.player.feature.interact.recorder.exception;

/**
 * The records break a rule of the story line (a loop, a missing block), with the caller's category.
 */
public class IVRecordBizLogicException extends IVRecordBaseException {
    public IVRecordBizLogicException(String detailMessage, int category) {
        super(detailMessage, category);
    }
}
