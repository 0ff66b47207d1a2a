/*
 * Holds static window-play settings and caches, as a string, whether FunctionModeTool reports
 * album detail window play as supported.
 */
package com.norlelor.video.lib.share.sdk.player.data.windowplay;

import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;

public final class WindowPlayConfig {
	public static int mode;
	public static int defaultMode = 2;
	// computed lazily on first query
	public static String cachedSupport;
	
	/**
	 * Builds a new array on each call, so a caller that changes it does not alter later results.
	 */
	public static int[] getSupportedTypes() {
	  return new int[] { 3, 9, 29 };
	}
	
	public static boolean isWindowPlaySupported(){
	  if (cachedSupport == null) {
	    cachedSupport = Boolean.toString(FunctionModeTool.get().isSupportAlbumDetailWindowPlay());
	  }
	  return Boolean.parseBoolean(cachedSupport);
	}
	
	/**
	 * Recomputes even when a value is already cached.
	 */
	public static void refreshWindowPlaySupport(){
		cachedSupport = Boolean.toString(FunctionModeTool.get().isSupportAlbumDetailWindowPlay());
	}
}
