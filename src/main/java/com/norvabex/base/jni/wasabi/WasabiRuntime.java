/*
 * Static facade over native Wasabi entry points. Loading the class first passes the location of
 * libWasabiJni.so to native code. Each public method then calls one native function and maps a
 * nonzero result to ErrorCodeException through checkResult. An UnsatisfiedLinkError from a native
 * call is caught and reported through SoHelper, and the method returns normally, so the caller
 * cannot tell a missing library from success. An ErrorCodeException is not caught and reaches the
 * caller.
 */
package com.norvabex.base.jni.wasabi;

import android.text.TextUtils;

import com.norvabex.base.SoHelper;
import com.norvabex.base.utils.Logger2;

public class WasabiRuntime {
	static {
		// The path lookup runs once, when the class loads; an empty or null path skips the native
		// call entirely.
		String path = SoHelper.getInstance().getSoPath("libWasabiJni.so");
		if (!TextUtils.isEmpty(path)) {
			// Catches Throwable rather than only UnsatisfiedLinkError, so no failure escapes the
			// static initializer, where it would become an ExceptionInInitializerError and make
			// the class unusable.
			try {
				jniSetWasabiSoPath(path);
			} catch (Throwable e) {
				SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
			}
		}
	}
	
    public static void checkLicense(String licenseFileName) throws ErrorCodeException {
		try {
			int result = jniCheckLicense(licenseFileName);
			ErrorCodeException.checkResult(result);
		} catch (UnsatisfiedLinkError e) {
			Logger2.error("wasabi link error !" + e.getMessage());
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
    }

    public static void initializeEx(String storageDirectoryName, String logDirectoryName) throws ErrorCodeException {
		try {
			int result = jniInitializeEx(storageDirectoryName, logDirectoryName);
			ErrorCodeException.checkResult(result);
		} catch (UnsatisfiedLinkError e) {
			Logger2.error("wasabi link error !" + e.getMessage());
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
    }

    /**
     * Returns false both when native code reports not personalized and when the library cannot be
     * linked; unlike the other wrappers it reports the link error without logging it.
     */
    public static boolean isPersonalized() {
		boolean isPersonalized = false;
		try {
			isPersonalized = jniIsPersonalized();
		} catch (UnsatisfiedLinkError e) {
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
		return isPersonalized;
    }

    public static void personalize(String personaData) throws ErrorCodeException {
		try {
			int result = jniPersonalize(personaData);
			ErrorCodeException.checkResult(result);
		} catch (UnsatisfiedLinkError e) {
			Logger2.error("wasabi link error !" + e.getMessage());
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
    }

    public static void processServiceToken(String tokenData) throws ErrorCodeException {
		try {
			int result = jniProcessServiceToken(tokenData);
			ErrorCodeException.checkResult(result);
		} catch (UnsatisfiedLinkError e) {
			Logger2.error("wasabi link error !" + e.getMessage());
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
    }

    /**
     * propertyValue goes to native code as a plain Object with no type check here, so matching it
     * to the property is left to native code.
     */
    public static void setProperty(Property propertyName, Object propertyValue) throws ErrorCodeException {
		try {
			int result  = jniSetProperty(propertyName, propertyValue);
			ErrorCodeException.checkResult(result);
		} catch (UnsatisfiedLinkError e) {
			Logger2.error("wasabi link error !" + e.getMessage());
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
    }

    public static void shutdown() throws ErrorCodeException {
		try {
			int result = jniShutdown();
			ErrorCodeException.checkResult(result);
		} catch (UnsatisfiedLinkError e) {
			Logger2.error("wasabi link error !" + e.getMessage());
			SoHelper.getInstance().reportError(SoHelper.JniType.WASABI, e.getMessage());
		}
    }
    
    private static native int jniCheckLicense(String licenseFileName);
    private static native int jniInitializeEx(String storageDirectoryName, String logDirectoryName);
    private static native boolean jniIsPersonalized();
    private static native int jniPersonalize(String personaData);
    private static native int jniProcessServiceToken(String tokenData);
    private static native int jniSetProperty(Property propertyName, Object propertyValue);
	private static native void jniSetWasabiSoPath(String path);
    private static native int jniShutdown();
}
