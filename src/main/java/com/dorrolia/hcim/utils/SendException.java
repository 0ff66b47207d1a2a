package com.dorrolia.hcim.utils;

import com.dorrolia.hcim.core.im.SendCode;

/** Thrown by a send check; carries the SendCode that the sender reports. */
public class SendException extends RuntimeException {
    private final SendCode code;

    public SendException(SendCode code) {
        super(String.valueOf(code));
        this.code = code;
    }

    public SendCode getCode() {
        return code;
    }
}
