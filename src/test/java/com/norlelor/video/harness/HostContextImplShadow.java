package com.norlelor.video.harness;

import dalvik.system.PathClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part under Robolectric: Android gives an app's contexts a PathClassLoader, which
 * HostApp.attachBaseContext relies on; this hands out one that finds every class through the
 * loader Robolectric runs the app in.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImplShadow extends ShadowContextImpl {
    private ClassLoader mPathClassLoader;

    @Override
    @Implementation
    protected ClassLoader getClassLoader() {
        if (mPathClassLoader == null) {
            mPathClassLoader = new PathClassLoader("", super.getClassLoader());
        }
        return mPathClassLoader;
    }
}
