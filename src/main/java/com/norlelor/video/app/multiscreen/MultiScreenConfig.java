/*
 * Static, mutable settings that decide whether and how multi-screen starts.
 */
package com.norlelor.video.app.multiscreen;

public class MultiScreenConfig {

    public static boolean supported = true;

    public static String initConfig = "dlna_init_config";
    
    public static boolean logDebug = false;
    
}
