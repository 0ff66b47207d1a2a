package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads a native library that the system loader did not find, by copying it out of the app's APK
 * (lib/ABI/libNAME.so, for the first ABI the device supports) into the app's files and loading
 * that copy.
 */
public class LibraryExtractor {
    public static void loadLibrary(Context context, String libName) {
        String fileName = System.mapLibraryName(libName);
        File target = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                System.load(target.getAbsolutePath());
                return;
            }
        } catch (Exception e) {
            UnsatisfiedLinkError error = new UnsatisfiedLinkError("could not extract " + fileName + ": " + e);
            error.initCause(e);
            throw error;
        }
        throw new UnsatisfiedLinkError(fileName + " is not in the APK");
    }
}
