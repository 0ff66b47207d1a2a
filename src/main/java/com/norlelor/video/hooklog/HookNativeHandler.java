/*
 * Singleton that declares the native entry points of the hook-log library; their bodies bind only
 * once the native libraries are loaded, which XHookLog.init does.
 */
package com.norlelor.video.hooklog;

public class HookNativeHandler {
	private static final HookNativeHandler instance = new HookNativeHandler();
	
	public native void clear();
	
	public native void enableDebug(boolean flag);
	
	public native void enableSigSegvProtection(boolean flag);
	
	public native int refresh(boolean flag);
	
	public native int register();
	
	public native void stopWriteLog();
	
	private HookNativeHandler() {}
	
	public static HookNativeHandler getInstance() {
		return instance;
	}
}
