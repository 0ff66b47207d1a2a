/*
 * Builds the on-disk locations used for plugins: a download directory that holds APKs named
 * package.version.apk, and an unpack tree of root, package and version directories with a
 * native-library folder under each version. The directory getters create missing directories on
 * demand, and the unpack-tree getters also restrict each level to the owner. Deeper getters call
 * the shallower ones, so asking for a version directory first creates and restricts the root and
 * package directories.
 */
package com.norlelor.video.plugincenter.util;

import android.content.Context;

import com.norlelor.basecore.utils.FileUtils;
import com.norlelor.basecore.utils.PluginEnv;

import java.io.File;

public class PluginConfig {
    public static final String DOWNLOAD_ROOT_DIR = "plugin_patch";
    public static final String UNPACK_ROOT_DIR = "plugin_app";

    /**
     * Returns a relative path, not a file: for "player" it gives "pluginapp/player.json".
     */
    public static String getBuildInPlugin(String str) {
        return "pluginapp/" + str + ".json";
    }

    public static String getPluginDownloadPath() {
        // The trailing separator lets callers append a file name directly, as
        // getFullSavePluginPath does.
        return getDownloadPluginAppRootPath(PluginEnv.getApplicationContext()).getAbsolutePath() + File.separator;
    }

    public static File getDownloadPluginAppRootPath(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; getDir places the directory in the app's private data
        // area under an "app_" prefix and creates it, so the exists check is only a fallback.
        File dir = context.getDir(DOWNLOAD_ROOT_DIR, 0);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getPluginUnPackRootPath(Context context) {
        File dir = context.getDir(UNPACK_ROOT_DIR, 0);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Permissions are reset to owner-only on every call, so each level of the unpack tree is
        // closed again even when it already existed.
        keepOwnerOnly(dir);
        return dir;
    }

    public static File getPluginUnpackPackagePath(Context context, String packageName) {
        File file = new File(getPluginUnPackRootPath(context), packageName);
        if (!file.exists()) {
            file.mkdirs();
        }
        keepOwnerOnly(file);
        return file;
    }

    public static File getSinglePluginUnPackNativePath(Context context, String packageName,String version) {
        // Only the version directory is created and restricted here; the opt_lib folder itself is
        // neither created nor given owner-only permissions.
        return new File(getSinglePluginUnPackPath(context, packageName, version), "opt_lib");
    }
    public static File getSinglePluginUnPackPath(Context context, String packageName,String version) {
        // For package "a.b" and version "2.0" this gives <unpack root>/a.b/2.0.
        File file = new File(getPluginUnpackPackagePath(context, packageName), version);
        if (!file.exists()) {
            file.mkdirs();
        }
        keepOwnerOnly(file);
        return file;
    }

    /**
     * Clears read, write and execute for everyone first, then grants all three back to the owner
     * only, which leaves the equivalent of mode 700.
     */
    private static void keepOwnerOnly(File file) {
        file.setReadable(false, false);
        file.setWritable(false, false);
        file.setExecutable(false, false);
        file.setReadable(true, true);
        file.setWritable(true, true);
        file.setExecutable(true, true);
    }

    public static String getFullSavePluginPath(String packageName,String version) {
        // For package "a.b" and version "2.0" the result is <download dir>/a.b.2.0.apk.
        return getPluginDownloadPath() + packageName + "." + version + ".apk";
    }
}
