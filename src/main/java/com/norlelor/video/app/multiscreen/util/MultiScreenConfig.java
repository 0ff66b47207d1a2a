/*
 * Holds one process-wide flag, enabled, which starts false until set elsewhere.
 */
package com.norlelor.video.app.multiscreen.util;

public class MultiScreenConfig {

	public static boolean enabled;
}
