package com.norlelor.video.plugincenter.sdk.loader;

import dalvik.system.DexClassLoader;

/**
 * The class loader of one plugin APK, named after the plugin's package.
 */
public class PluginClassLoader extends DexClassLoader {

    private final String mPackageName;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                             String packageName, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        mPackageName = packageName;
    }

    @Override
    public String toString() {
        return "PluginClassLoader{" + mPackageName + "}";
    }
}
