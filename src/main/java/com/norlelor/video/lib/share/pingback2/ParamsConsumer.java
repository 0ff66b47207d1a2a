/*
 * Declares a callback that receives a map of pingback parameters.
 */
package com.norlelor.video.lib.share.pingback2;

import java.util.Map;

public interface ParamsConsumer {

    void acceptParams(Map<String, String> params);
}
