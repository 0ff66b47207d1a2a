/*
 * Compile-time constants, so callers embed these values when compiled.
 */
package com.velreren.tv.client;

public class Version {
    public static final int VERSION_CODE = 79462;
    public static final String VERSION_NAME = "2.0";
}
