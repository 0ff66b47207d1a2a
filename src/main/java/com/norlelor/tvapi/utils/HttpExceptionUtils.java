/*
 * Holds one process-wide HttpExceptionHandler in a static field. It stays null until
 * setGlobalHandler is called, and passing null throws NullPointerException.
 */
package com.norlelor.tvapi.utils;

import com.norlelor.tvapi.http.handler.HttpExceptionHandler;

/**
 * 全局异常处理工具<br/>
 */
public class HttpExceptionUtils {
	
	private static HttpExceptionHandler sGlobalHandler;
	
	public static HttpExceptionHandler getGlobalHandler() {
		return sGlobalHandler;
	}

	public static void setGlobalHandler(HttpExceptionHandler globalHandler) {
		
		TvApiUtils.checkNotNull(globalHandler, "globalHandler can't be null");
		
		sGlobalHandler = globalHandler;
	}

	
}
