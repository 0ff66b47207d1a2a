package com.getkeepsafe.relinker;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for ReLinker's loading of a native library out of the APK through its instance form
 * (ReLinker.force().loadLibrary, as the player SDK's LibrariesLoader calls it), which can't be had
 * here: a Robolectric shadow with ShadowReLinker's rule (a library counts as loaded when stubs/ has
 * a stand-in doing its work; any other fails as a missing one would). A listener hears the result.
 */
@Implements(ReLinkerInstance.class)
public class ShadowReLinkerInstance {
    @Implementation
    protected void loadLibrary(Context context, String library, String version, ReLinker.LoadListener listener) {
        if (ShadowReLinker.STAND_INS.contains(library)) {
            if (listener != null) {
                listener.success();
            }
            return;
        }
        UnsatisfiedLinkError error = new UnsatisfiedLinkError("no stand-in for lib" + library + ".so");
        if (listener == null) {
            throw error;
        }
        listener.failure(error);
    }
}
