/*
 * A message-only MMRuntimeException subtype, so handlers catching MMRuntimeException also catch
 * it.
 */
package com.norlelor.video.module.v2.exception;

public class MMLargeParcelDataException extends MMRuntimeException {

    public MMLargeParcelDataException(String message) {
        super(message);
    }
}
