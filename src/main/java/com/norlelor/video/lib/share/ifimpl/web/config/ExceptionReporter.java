package com.norlelor.video.lib.share.ifimpl.web.config;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Reports a failure of the web config requests (where it happened and why) to the log.
 */
class ExceptionReporter {
    void report(Exception e, String where) {
        LogUtils.e("EPG/web/ExceptionReporter", where, " failed: ", e);
    }
}
