/*
 * Holds the numeric id and name that IMultiscreenStartApi's @ModuleApi annotation uses for the
 * multiscreen start module.
 */
package com.norlelor.video;

import android.support.annotation.Keep;

@Keep
public interface IGalaModuleConstants {
    public static final int MODULE_ID_MULTISCREEN_START = 0x19400000;
    public static final String MODULE_NAME_MULTISCREEN_START = "MultiscreenStartApi";
}
