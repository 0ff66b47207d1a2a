/*
 * Stand-in for the native universal libraries (gnustl_shared, mctocurl, universal_foundation,
 * universal_api, universal_nd and their JNI wrappers) that JUniversalLoader loads: they can't be
 * had here, so loading does nothing, and ShadowJAPIGroup does the universal API's work in Java.
 */
package com.norlelor.universal.loader.juniversalloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JUniversalLoader.class)
public class ShadowJUniversalLoader {

    @Implementation
    protected static void LoadUniversalLibrary(Context context, boolean bUseApi, boolean bUseApiWrapper,
                                               boolean bUseNd, boolean bUseNdWrapper) {
    }
}
