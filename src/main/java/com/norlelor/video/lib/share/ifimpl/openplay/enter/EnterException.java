/*
 * Checked exception carrying only a message, passed to EnterCallback.onEnterError.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.enter;

public class EnterException extends Exception {
    public EnterException(String msg) {
        super(msg);
    }
}
