/*
 * Declares a callback that writes pingback parameters into a supplied map.
 */
package com.norlelor.video.lib.share.pingback2;

import java.util.Map;

public interface ParamsFiller {

    void fillParams(Map<String, String> params);
}
