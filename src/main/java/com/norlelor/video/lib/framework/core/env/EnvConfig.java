/*
 * Holds the base package name as a mutable static string.
 */
package com.norlelor.video.lib.framework.core.env;

public class EnvConfig {
    public static String basePackage = "com.norlelor.video";
}
