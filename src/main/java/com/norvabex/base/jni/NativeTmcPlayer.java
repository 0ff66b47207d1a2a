package com.norvabex.base.jni;

import android.content.Context;

import com.norvabex.base.SoHelper;

/**
 * Jni interface of the tvfc native routines.
 *
 */
public class NativeTmcPlayer {
    private static final String TAG = "qidunkey";

    public NativeTmcPlayer() {
    }

    /**
     * Calls the native tvfc routine.
     *
     * @param vfc  vfc string
     * @return the processed string, or an empty string if the native call failed
     */
    public String tmcTvfc(Context context, String vfc) {
        String tencentString = "";
        try {
            tencentString = tvfc(context, vfc);
        } catch (UnsatisfiedLinkError e) {
            SoHelper.getInstance().reportError(SoHelper.JniType.IXNOTIX_KEY, e.getMessage());
        }
        return tencentString;
    }

    private native String tvfc(Context context, String vfc);

    private native String vfver();

    private native String pvfc(Context context, String vfc);

    private native void freevfc(String vfc);
}
