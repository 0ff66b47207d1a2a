/*
 * Declares a source of pingback parameters selected by an integer type.
 */
package com.norlelor.video.lib.share.pingback2;

import java.util.HashMap;

public interface PingbackMapProvider {

    HashMap<String, String> getParamsByType(int type);
}
