package com.getkeepsafe.relinker;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ReLinker's loading of a native library out of the APK, which can't be had here: a
 * Robolectric shadow that counts a library as loaded when stubs/ has a shadow doing its work (xlog:
 * ShadowXLog; the player SDK's libraries that its LibrariesLoader loads: ShadowUniPlayerSdk and
 * ShadowSdkMediaPlayer stand in for the unified player's .so files, with ShadowJAPIGroup,
 * ShadowJUniversalLoader, ShadowCupid and ShadowQTP for the universal API, ad and transfer parts it
 * bundles). Any other library fails as a missing one would. ShadowReLinkerInstance applies the same
 * rule to the ReLinker.force() form.
 */
@Implements(ReLinker.class)
public class ShadowReLinker {
    static final List<String> STAND_INS = Arrays.asList("xlog",
            "gnustl_shared", "universal_foundation", "universal_api", "universal_nd", "fingerprint", "mctocurl",
            "cupid", "tvjson", "galauniutil", "galauniplayersdk", "galauniplayersdk_jni", "qtpclient");

    @Implementation
    protected static void loadLibrary(Context context, String library) {
        if (!STAND_INS.contains(library)) {
            throw new UnsatisfiedLinkError("no stand-in for lib" + library + ".so");
        }
    }
}
