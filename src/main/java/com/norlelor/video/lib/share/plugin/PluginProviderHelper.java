/*
 * Finds native library directories by reflection on the class loader that loaded this class. It
 * reads BaseDexClassLoader's pathList field, then that object's nativeLibraryDirectories, whose
 * type depends on the API level, and joins the absolute paths with a ";" after each one.
 * getNativeLibraryDirs turns any failure into an empty string. getAppPlayerNativeLibDir splits the
 * joined string and picks the first path that contains "app.player".
 */
package com.norlelor.video.lib.share.plugin;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PluginProviderHelper {
    /**
     * getDeclaredField searches only targetClass itself, not its superclasses, which is why
     * getPathList names BaseDexClassLoader rather than the loader's runtime class; setAccessible
     * lets a private field be read.
     */
    private Object getFieldValue(Class targetClass, Object object, String name) throws IllegalAccessException, NoSuchFieldException {
        Field targetField = targetClass.getDeclaredField(name);
        targetField.setAccessible(true);
        return targetField.get(object);
    }

    private String collectNativeLibraryDirs() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        PathClassLoader classLoader = getPluginClassLoader();
        Object pathList = getPathList(classLoader);
        // Two directories /a and /b give "/a;/b;", and an empty list or array also gives "".
        String result = "";
        // Above API 22 the field is a List<File>, below it is a File[]
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<File> nativeLibraryDirectories = (List) getFieldValue(pathList.getClass(), pathList, "nativeLibraryDirectories");
            Log.d("PluginProviderHelper", "get native library dir from list");
            if (nativeLibraryDirectories == null) {
                return "";
            }
            for (File file : nativeLibraryDirectories) {
                result = result + file.getAbsolutePath() + ";";
            }
        } else {
            Log.d("PluginProviderHelper", "get native library dir from array");
            File[] nativeLibraryDirectoryArray = (File[]) getFieldValue(pathList.getClass(), pathList, "nativeLibraryDirectories");
            if (nativeLibraryDirectoryArray == null) {
                return "";
            }
            for (File file : nativeLibraryDirectoryArray) {
                result = result + file.getAbsolutePath() + ";";
            }
        }
        Log.d("PluginProviderHelper", "get native library dir, path = " + result);
        return result;
    }

    private PathClassLoader getPluginClassLoader() {
        // If this class was loaded by something other than a PathClassLoader, the cast throws, and
        // getNativeLibraryDirs catches that as a failure.
        return (PathClassLoader) PluginProviderHelper.class.getClassLoader();
    }

    private Object getPathList(Object classLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getFieldValue(Class.forName("dalvik.system.BaseDexClassLoader"), classLoader, "pathList");
    }

    public String getAppPlayerNativeLibDir() {
        String nativeLibraryDirectories = getNativeLibraryDirs();
        LogUtils.d("PluginProviderHelper", "getAppPlayerNativeLibraryDirectories(), nativeLibraryDirectories = " + nativeLibraryDirectories);
        String[] dirs = null;
        if (!TextUtils.isEmpty(nativeLibraryDirectories)) {
            // split drops the trailing empty piece, so "/a;/b;" becomes two paths, not three.
            dirs = nativeLibraryDirectories.split(";");
        }
        if (dirs != null) {
            for (String dirPath : dirs) {
                // The first path that contains the substring anywhere wins, so list order decides
                // between several matches.
                if (dirPath.contains("app.player")) {
                    return dirPath;
                }
            }
        }
        // The application's own nativeLibraryDir is only logged, not used; with no match the whole
        // joined string is returned, which may list several paths or be empty.
        Log.d("PluginProviderHelper", "application native library dir = " + AppRuntimeEnv.get().getApplicationContext().getApplicationInfo().nativeLibraryDir);
        return nativeLibraryDirectories;
    }

    public String getNativeLibraryDirs() {
        String result = "";
        try {
            return collectNativeLibraryDirs();
        } catch (Exception e) {
            Log.e("PluginProviderHelper", "get native library directories exception = ", e);
            return result;
        }
    }
}
