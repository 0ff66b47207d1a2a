/*
 * Static wrappers around the Wasabi native library. The static initializer passes the path that
 * SoHelper resolves for libWasabiJni.so to native code once, when the class is first initialized.
 * Each int-returning wrapper turns a nonzero native status into ErrorCodeException. An
 * UnsatisfiedLinkError is caught, logged and reported through SoHelper.executeJniMethodCB rather
 * than thrown, so when the library cannot be linked these calls return normally without doing
 * their work.
 */
package com.tortevik.common.jni.wasabi;

import android.text.TextUtils;

import com.norvabex.base.jni.wasabi.Property;
import com.tortevik.common.SoHelper;
import com.tortevik.common.utils.LoggerUtil;

public class WasabiRuntime {

    public static void checkLicense(String path) throws ErrorCodeException {
        try {
            // A successful check returns 0; any other status is thrown as an ErrorCodeException
            // that carries that code.
            ErrorCodeException.checkResult(jniCheckLicense(path));
        } catch (UnsatisfiedLinkError error) {
            LoggerUtil.e("wasabi link error !" + error.getMessage());
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }

    }

    public static void initializeEx(String audio_format, String video_format)
            throws ErrorCodeException {
        try {
            ErrorCodeException.checkResult(jniInitializeEx(audio_format, video_format));
        } catch (UnsatisfiedLinkError error) {
            LoggerUtil.e("wasabi link error !" + error.getMessage());
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }

    }

    /**
     * Returns false both when the device is not personalized and when the library cannot be
     * linked, so callers cannot tell the two apart.
     */
    public static boolean isPersonalized() {
        boolean flag = false;
        try {
            flag = jniIsPersonalized();
        } catch (UnsatisfiedLinkError error) {
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }
        return flag;
    }

    public static void personalize(String token) throws ErrorCodeException {
        try {
            ErrorCodeException.checkResult(jniPersonalize(token));
        } catch (UnsatisfiedLinkError error) {
            LoggerUtil.e("wasabi link error !" + error.getMessage());
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }

    }

    public static void processServiceToken(String serviceToken)
            throws ErrorCodeException {
        try {
            ErrorCodeException.checkResult(jniProcessServiceToken(serviceToken));
        } catch (UnsatisfiedLinkError error) {
            LoggerUtil.e("wasabi link error !" + error.getMessage());
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }

    }

    /**
     * value is handed to native code unchanged as an Object.
     */
    public static void setProperty(Property property, Object value)
            throws ErrorCodeException {
        try {
            ErrorCodeException.checkResult(jniSetProperty(property, value));
        } catch (UnsatisfiedLinkError error) {
            LoggerUtil.e("wasabi link error !" + error.getMessage());
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }

    }

    /**
     * Like the other wrappers, this throws only on a nonzero status; a link failure is reported
     * and the method returns normally.
     */
    public static void shutdown() throws ErrorCodeException {
        try {
            ErrorCodeException.checkResult(jniShutdown());
        } catch (UnsatisfiedLinkError error) {
            LoggerUtil.e("wasabi link error !" + error.getMessage());
            SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, error.getMessage());
        }

    }

    private static native int jniCheckLicense(String path);

    private static native int jniInitializeEx(String audio_format,
            String video_format);

    private static native boolean jniIsPersonalized();

    private static native int jniPersonalize(String token);

    private static native int jniProcessServiceToken(String serviceToken);

    private static native int jniSetProperty(Property property, Object value);

    private static native int jniShutdown();

    static {
        String soPath = SoHelper.getInstance().getSoLibraryPath("libWasabiJni.so");
        // When the path is empty, the native path setter is not called.
        if (!TextUtils.isEmpty(soPath)) {
            try {
                jniSetWasabiSoPath(soPath);
            } catch (Throwable throwable) {
                SoHelper.getInstance().executeJniMethodCB(SoHelper.JniType.WASABI, throwable.getMessage());
            }
        }
    }

    private static native void jniSetWasabiSoPath(String soPath);
}
