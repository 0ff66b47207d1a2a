/*
 * Log levels from most verbose to errors only; ordinal 0 is VERBOSE, 4 is ERROR.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public enum JAPILogPriority {
    API_PRIORITY_VERBOSE,
    API_PRIORITY_DEBUG,
    API_PRIORITY_INFO,
    API_PRIORITY_WARN,
    API_PRIORITY_ERROR
}
