/*
 * Validates a pingback's params for one type; false stops it going further.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.Map;

public interface CheckParamsStrategy {
    boolean check(Chain chain, Map<String, String> params);
}
