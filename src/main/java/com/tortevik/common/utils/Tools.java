package com.tortevik.common.utils;

import com.lormeno.qtp.Response;

public final class Tools {
    private Tools() {
    }

    /** Logs where a slow response came from, for the named task. */
    public static void debug(Response response, String taskName) {
        if (response == null) {
            return;
        }
        LoggerUtil.d(taskName + " slow response: " + response.getHttpCode() + " " + response.getFinalUrl());
    }
}
