/*
 * Static wrappers that log their argument and forward it to native debug settings; the debug mode
 * travels as its enum ordinal.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.logging.Logger;

public class JAPIDebugMode {
    /**
     * API_MODE_DEBUG is sent as 0 and API_MODE_RELEASE as 1; a null mode throws in the log line
     * before any native call.
     */
    public static void setDebugMode(JAPIDebugModeType mode_type) {
	Logger.getLogger("JWrapperUnilog").info("JAPIDebugMode::setDebugMode() mode_type=" + mode_type.ordinal());
        setApiDebugMode(mode_type.ordinal());
    }

    public static void initDebugWorkSpace(String work_space) {
        Logger.getLogger("JWrapperUnilog").info("JAPIDebugMode::initDebugWorkSpace() work_space=" + work_space);
        initApiDebugWorkSpace(work_space);
    }

    /**
    * Enable system assert if boolean is true
    * */
    public static void setEnableAssert(boolean isEnableAssert){
        Logger.getLogger("JWrapperUnilog").info("JAPIDebugMode::setEnableAssert() enableAssert=" + isEnableAssert);
        setApiEnableAssert(isEnableAssert);
    }

    private static native void initApiDebugWorkSpace(String str);

    private static native void setApiDebugMode(int i);
    private static native void setApiEnableAssert(boolean isEnableAssert);
}
