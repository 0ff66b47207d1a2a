/*
 * Resolves resource identifiers across a host package and plugin packages, trying the requested
 * package, then each plugin, then the host. setPluginPkgs must run before a lookup reaches the
 * plugin loop.
 */
package com.norlelor.video.plugincenter.sdk.internal;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;

public class PluginResources extends Resources {

    /**
     * Held by reference, so later changes the caller makes to the list alter lookups.
     */
    private List<String> mPkgs;

    private String mHostPkg;

    public PluginResources(AssetManager assetManager, DisplayMetrics metrics, Configuration config, @NonNull String pkg) {
        super(assetManager, metrics, config);
        mHostPkg = pkg;
    }

    /**
     * Looks up the identifier in the requested package first (unless it is the host),
     * then in each plugin package, and finally falls back to the host package.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // When the host is requested, skipping it here lets plugins override host resources of the
        // same name.
        if (!mHostPkg.equals(defPackage)) {
            int id = super.getIdentifier(name, defType, defPackage);
            if (id > 0) {
                return id;
            }
        }
        for (int i = 0; i < mPkgs.size(); i++) {
            String pkg = mPkgs.get(i);
            // Skips empty names and the package already tried; an id of zero means not found.
            if (!TextUtils.isEmpty(pkg) && !pkg.equals(defPackage)) {
                int id = super.getIdentifier(name, defType, pkg);
                if (id > 0) {
                    return id;
                }
            }
        }
        return super.getIdentifier(name, defType, mHostPkg);
    }

    public void setPluginPkgs(@NonNull List<String> pkgs) {
        mPkgs = pkgs;
    }
}
