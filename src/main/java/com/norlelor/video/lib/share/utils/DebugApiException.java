/*
 * An ApiException subtype whose four values are passed unchanged to the parent constructor.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.api.ApiException;

public class DebugApiException extends ApiException {
    private static final long serialVersionUID = 1L;

    public DebugApiException(String url, String code, String message, String detail) {
        super(url, code, message, detail);
    }
}
