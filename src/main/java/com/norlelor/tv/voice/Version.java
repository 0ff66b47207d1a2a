/*
 * Holds the library's version name and numeric version code as compile-time constants.
 */
package com.norlelor.tv.voice;

public class Version {
	public static final String VERSION_NAME = "1.0";
	public static final int VERSION_CODE = 82175;
}
