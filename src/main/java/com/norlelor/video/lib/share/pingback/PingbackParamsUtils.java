package com.norlelor.video.lib.share.pingback;

import java.util.Map;

/**
 * Adds the fields every pingback carries (PingBackParams.getCommonParams: rammode, pu, hu,
 * network) to a pingback's parameters.
 */
public class PingbackParamsUtils {
    public static void appendCommonParams(Map<String, String> params) {
        params.putAll(PingBackParams.getCommonParams());
    }
}
