package com.getkeepsafe.relinker;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ReLinker's loading of a native library out of the APK, which can't be had here: a
 * Robolectric shadow that counts a library as loaded when stubs/ has a shadow doing its work (xlog:
 * ShadowXLog). Any other library fails as a missing one would.
 */
@Implements(ReLinker.class)
public class ShadowReLinker {
    private static final List<String> STAND_INS = Arrays.asList("xlog");

    @Implementation
    protected static void loadLibrary(Context context, String library) {
        if (!STAND_INS.contains(library)) {
            throw new UnsatisfiedLinkError("no stand-in for lib" + library + ".so");
        }
    }
}
