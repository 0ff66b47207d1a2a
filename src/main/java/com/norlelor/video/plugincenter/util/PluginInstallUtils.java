package com.norlelor.video.plugincenter.util;

import android.content.Context;

import java.io.File;

/**
 * Install-time helpers of the plugin center.
 */
public class PluginInstallUtils {

    private PluginInstallUtils() {
    }

    /**
     * Drops the native libraries extracted for every installed plugin version (their opt_lib
     * folders), so that they are extracted again from the APKs installed next.
     */
    public static void clearSoVersion(Context context) {
        File[] packages = PluginConfig.getPluginUnPackRootPath(context).listFiles();
        if (packages == null) {
            return;
        }
        for (File packageDir : packages) {
            File[] versions = packageDir.listFiles();
            if (versions == null) {
                continue;
            }
            for (File versionDir : versions) {
                delete(new File(versionDir, "opt_lib"));
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
