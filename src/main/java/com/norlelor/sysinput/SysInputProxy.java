/*
 * Guards calls into SysInput so that native code runs only when the library has loaded.
 */
package com.norlelor.sysinput;

import com.norlelor.video.app.multiscreen.util.MSLog;

public class SysInputProxy {
	/**
	 * Reading SysInput.loaded runs SysInput's static initializer, so the first call here loads the
	 * library. Any Throwable from the native call becomes false and is logged, unlike setKeyEvent,
	 * which lets native errors pass up.
	 */
	public static boolean isEnable() {
		boolean returnValue = false;
		if (SysInput.loaded) {
			try {
				returnValue = SysInput.isEnable();
			} catch (Throwable e) {
				e.printStackTrace();
				returnValue = false;
			}
		}
		MSLog.logInfo("SysInputProxy.isEnable() load libso " + SysInput.loaded + ", return " + returnValue);
		return returnValue;
	}

	public static void setKeyEvent(int event) {
		if (SysInput.loaded) {
			SysInput.setKeyEvent(event);
		}
	}
}
