/*
 * Guards the native hook-log calls behind a one-time library load. init tries the system library
 * path first, then absolute paths under the app data directory, and sets the static flag only when
 * both libraries load in the same attempt. Every other method returns silently until that flag is
 * set, then forwards to HookNativeHandler, logging and swallowing failures.
 */
package com.norlelor.video.hooklog;

import android.content.Context;
import android.util.Log;

public class XHookLog {
	private static final XHookLog instance = new XHookLog();
	/**
	 * Static, but read and written only inside synchronized methods of the single instance, so
	 * every access goes through that instance's monitor.
	 */
	private static boolean initialized = false;
	
	private XHookLog() {}
	
	public static XHookLog getInstance() {
		return instance;
	}
	
	public synchronized void clear() {
		if (!initialized) {
			return;
		}
		try {
			HookNativeHandler.getInstance().clear();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("xhook", "xhook native clear failed");
		}
	}
	
	public synchronized void enableDebug(boolean flag) {
		if (!initialized) {
			return;
		}
		try {
			HookNativeHandler.getInstance().enableDebug(flag);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("xhook", "xhook native enableDebug failed");
		}
	}
	
	public synchronized void enableSigSegvProtection(boolean flag) {
		if (!initialized) {
			return;
		}
		try {
			HookNativeHandler.getInstance().enableSigSegvProtection(flag);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("xhook", "xhook native enableSigSegvProtection failed");
		}
	}
	
	public synchronized boolean init(Context context) {
		if (initialized) {
			return true;
		}
		try {
			// If either load throws, initialized stays false and the block below loads both
			// libraries again from the app's lib directory.
			System.loadLibrary("xhook");
			System.loadLibrary("xhooklog");
			initialized = true;
		} catch (Throwable e1) {
			// fall back to loading from the app's lib directory below
		}
		if (!initialized) {
			try {
				// getFilesDir().getParent() is the app's data directory, so this resolves to
				// <dataDir>/lib/libxhook.so.
				System.load(context.getFilesDir().getParent() + "/lib/" + "libxhook.so");
				System.load(context.getFilesDir().getParent() + "/lib/" + "libxhooklog.so");
				initialized = true;
			} catch (Throwable e2) {
				e2.printStackTrace();
				Log.e("xhook", "load libxhook.so failed");
			}
		}
		return initialized;
	}
	
	public synchronized boolean isInited() {
		return initialized;
	}
	
	public synchronized void refresh(boolean is_async) {
		if (!initialized) {
			return;
		}
		try {
			// The native int result is discarded.
			HookNativeHandler.getInstance().refresh(is_async);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("xhook", "xhook native refresh failed");
		}
	}
	
	public synchronized void register() {
		if (!initialized) {
			return;
		}
		try {
			HookNativeHandler.getInstance().register();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("xhook", "xhook native register failed");
		}
	}
	
	public synchronized void stopWriteLog() {
		if (!initialized) {
			return;
		}
		
		try {
			HookNativeHandler.getInstance().stopWriteLog();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("xhook", "xhook native stopWriteLog failed");
		}
	}
}
