/*
 * Loads the player's native libraries one at a time, in the order of the name arrays.
 * loadLibraries picks the name list from the build type. For each name it first tries a debug copy
 * from external storage, then falls back to System.load from the configured native path or to
 * ReLinker by name. copyFile supports the debug route by first copying the library into the app's
 * private files directory. The load time is logged, and the logger is flagged once every library
 * has loaded without throwing.
 */
package com.norlelor.video.player;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.norlelor.video.player.utils.ContextProvider;

import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.utils.LogUtils;
import com.getkeepsafe.relinker.ReLinker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibrariesLoader {
    /**
     * Array order is load order, since loadLibraries walks these names from first to last.
     */
    private static final String[] libraryNames = {
        "gnustl_shared",
        "universal_foundation",
        "universal_api",
        "universal_nd",
        "fingerprint",
        "mctocurl",
        "cupid",
        "tvjson",
        "galauniutil",
        "galauniplayersdk",
        "galauniplayersdk_jni" };

    /**
     * Included only for build type 1, where this name is loaded before all the others.
     */
    private static final String[] qtpLibraryNames = {
        "qtpclient",
    };

    /**
     * Copies src to dst in 1 KB chunks, creating dst if it is absent; FileOutputStream truncates
     * an existing dst. Any IOException, such as a missing src, is logged and returns false so the
     * caller can fall back to a normal load.
     */
    private static boolean copyFile(String src, String dst) {
        try (FileInputStream input = new FileInputStream(src)) {
            File file = new File(dst);
            file.createNewFile();
            try (FileOutputStream output = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int readLength = 0;
                while ((readLength = input.read(buf)) > 0) {
                    output.write(buf, 0, readLength);
                }
                output.close();
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("LibrariesLoader@", "[copyFile] IOException " + e.toString());
            return false;
        }

        return true;
    }

    private static String[] getQtpLibraryNames() {
        return qtpLibraryNames;
    }

    private static String[] getLibraryNames() {
        return libraryNames;
    }

    /**
     * Reads s_native_lib_path and b_is_debug from params. Errors from the non-debug loads are not
     * caught, so an UnsatisfiedLinkError leaves this method and the success flag at the end is
     * never set.
     */
    public static void loadLibraries(Context context, Parameter params) {
        LogUtils.d("LibrariesLoader@", "params:" + params.toString());
        String libPath = params.getString("s_native_lib_path");
        String debugPath;
        String privateLibPath = context.getFilesDir().getAbsolutePath();
        String[] libraryNames = getLibraryNames();
        // For build type 1 the qtp name goes in front, giving qtpclient and then gnustl_shared
        // through galauniplayersdk_jni, twelve names in all.
        if(Build.getBuildType() == 1) {
            List<String> libraryList = new ArrayList<>();

            List<String> handleLoadLibrary = Arrays.asList(libraryNames);
            libraryList.addAll(Arrays.asList(getQtpLibraryNames()));
            libraryList.addAll(handleLoadLibrary);
            libraryNames = new String[libraryList.size()];
            libraryList.toArray(libraryNames);
        }
        debugPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        LogUtils.d("LibrariesLoader@", "debugPath: " + debugPath);

        long start = SystemClock.elapsedRealtime();

        // A null or empty native path skips both the debug copy and System.load, and every name
        // goes through ReLinker instead.
        if (libPath != null && (!libPath.isEmpty())) {
            for (int i = 0; i < libraryNames.length; i++) {
                boolean isLoaded;
                // For the name cupid and external storage at /sdcard, this is
                // /sdcard/debugso/libcupid.so.
                String debugLibPath = new StringBuilder().append(debugPath).append("/")
                        .append("debugso/lib").append(libraryNames[i]).append(".so").toString();
                File path = new File(debugLibPath);

                // in debug mode a library found under debugso is copied to the private dir and loaded from there
                if (params.getBoolean("b_is_debug") && path.exists()) {
                    try {
                        LogUtils.d("LibrariesLoader@", "System.load: debug library path: " + path.getAbsoluteFile());
                        String dst_lib = privateLibPath + "/lib" + libraryNames[i] + ".so";
                        // The private copy is what gets loaded, not the external file. A failed
                        // copy or a load error leaves isLoaded false, so the regular route below
                        // still runs.
                        isLoaded = copyFile(debugLibPath, dst_lib);
                        if (isLoaded) {
                            System.load(dst_lib);
                        }
                    } catch (Exception | UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        isLoaded = false;
                    }
                } else {
                    isLoaded = false;
                }

                // Build type 1 loads by absolute path: libPath /data/libs and name tvjson give
                // /data/libs/libtvjson.so. Other build types let ReLinker resolve the name, using
                // the ContextProvider context rather than the context argument.
                if (!isLoaded) {
                    if(Build.getBuildType() == 1) {
                        String demoLibPath = new StringBuilder().append(libPath).append("/lib").append(libraryNames[i]).append(".so").toString();
                        LogUtils.d("LibrariesLoader@", "System.load: library path: " + demoLibPath);
                        System.load(demoLibPath);
                    } else {
                        LogUtils.d("LibrariesLoader@", "ReLinker.loadLibrary: library name: " + libraryNames[i]);
                        ReLinker.force().loadLibrary(ContextProvider.getInstance().getContext(), libraryNames[i]);
                    }
                }
            }
        } else {
            for (String name : libraryNames) {
                LogUtils.d("LibrariesLoader@", "ReLinker.loadLibrary[2]: library name: " + name);
                ReLinker.force().loadLibrary(ContextProvider.getInstance().getContext(), name);
            }
        }

        long end = SystemClock.elapsedRealtime();

        // Reached only if no load above threw.
        LogUtils.setLoadSoSuccess(true);
        LogUtils.d("LibrariesLoader@", "initialize elapsedRealtime: load library cost " + (end - start) + "ms");
    }
}
