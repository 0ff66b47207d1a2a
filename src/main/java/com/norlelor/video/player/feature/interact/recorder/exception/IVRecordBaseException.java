/*
 * Unchecked exception that carries an integer category chosen by the thrower, so handlers can
 * branch on getCategory() instead of parsing the message text.
 */
package com.norlelor.video.player.feature.interact.recorder.exception;

import java.io.Serializable;

public class IVRecordBaseException extends RuntimeException implements Serializable {
    private static final long serialVersionUID = 1756128613730457289L;
    protected int mCategory;

    public IVRecordBaseException(int category) {
        this.mCategory = category;
    }

    public IVRecordBaseException(String detailMessage,
            int category) {
        super(detailMessage);
        this.mCategory = category;
    }

    public int getCategory() {
        return this.mCategory;
    }
}
