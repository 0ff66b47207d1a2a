/*
 * Loads a native library when constructed and exposes two native methods that each take a Context
 * and a string and return a string.
 */
package com.ixnotix.tvapi;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeTmcPlayer {
    public NativeTmcPlayer(Context context) {
        Log.d("qidunkey", "NativeTmcPlayer");
        try {
            ReLinker.loadLibrary(context,"qidunkey");
        } catch (Throwable e) {
            Log.d("qidunkey", "load native library failed. error msg: " + e.getMessage());
        }
    }

    public native String vfc(Context context, String value);

    public native String qdsc(Context context, String value);
}
