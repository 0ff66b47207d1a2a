/*
 * Declares separate sources of common and per-event pingback parameters.
 */
package com.norlelor.video.lib.share.pingback2;

import java.util.Map;

public interface PingbackParamsProvider {

    Map<String, String> getCommonParams();

    Map<String, String> getEventParams();
}
