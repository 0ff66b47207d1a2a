/*
 * Hook that inspects a pingback poster and returns a boolean; the throttle implementation returns
 * true for repeats.
 */
package com.norlelor.video.lib.share.pingback2.interceptor;

import com.norlelor.video.lib.share.pingback2.action.PingbackPoster;

public interface PingbackInterceptor {
    boolean intercept(PingbackPoster poster);
}
