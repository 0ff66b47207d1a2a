/*
 * ApiException subtype that adds no behavior; its constructor passes URL, exception, detail and
 * JSON unchanged.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.api.ApiException;

public class DebugApiException extends ApiException {
    private static final long serialVersionUID = 1L;

    public DebugApiException(String httpUrl, String exception, String errDetail, String jsonString) {
        super(httpUrl, exception, errDetail, jsonString);
    }
}
