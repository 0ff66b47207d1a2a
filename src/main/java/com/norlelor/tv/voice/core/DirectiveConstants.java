/*
 * Shared constants: two int codes, 0 and 1, three action strings and two key strings; as static
 * final literals, their values are inlined into any class that reads them.
 */
package com.norlelor.tv.voice.core;

public class DirectiveConstants {
	public static final int D_DISPATCH = 0;
	public static final int D_REGISTER = 1;
	public static final String RECEIVER_ENABLE_CUSTOM_USER_INTERACTION = "com.norlelor.video.ENABLE_CUSTOM_USER_INTERACTION";
	public static final String RECEIVER_DISABLE_CUSTOM_USER_INTERACTION = "com.norlelor.video.DISABLE_CUSTOM_USER_INTERACTION";
	public static final String RECEIVER_STARTUP_INTERACTION = "com.norlelor.video.STARTUP_INTERACTION";
	public static final String PACKAGE_KEY = "package";
	public static final String CUTOM_USER_KEY = "payload";
}
