/*
 * Debug mode values, sent to native code by their ordinal.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public enum JAPIDebugModeType {
    API_MODE_DEBUG,

    API_MODE_RELEASE,
}
