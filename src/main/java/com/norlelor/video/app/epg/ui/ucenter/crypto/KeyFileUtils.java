/*
 * Copies one bundled asset to a path on disk, creating a missing parent directory first. The asset
 * is read into memory in a single buffer and then written over any existing target. The result is
 * true only when the write succeeds, and false on an IO error or an empty asset.
 */
package com.norlelor.video.app.epg.ui.ucenter.crypto;

import android.content.Context;
import android.content.res.AssetManager;

import com.norlelor.video.widget.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KeyFileUtils {
    /**
     * Only acts when the path does not exist yet, creating its parent directory so the later file
     * creation can succeed.
     */
    private static void ensureParentDirs(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (file.isDirectory()) {
                file.mkdirs();
            }
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
    }

    public static boolean copyFileFromAssets2(Context context, String fileInAssets, String targetFilePath) {
        LogUtils.d("KeyFileUtils", "copyFileFromAssets(fileInAssets: ", fileInAssets, ", targetFilePath:", targetFilePath, ")");
        // Always replaced later: by the write result, or by false when opening or reading the
        // asset throws.
        boolean result = true;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(fileInAssets);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            ensureParentDirs(targetFilePath);
            result = writeBytesToFile(targetFilePath, buffer);
        } catch (IOException e) {
            result = false;
            LogUtils.d("KeyFileUtils", "copyFileFromAssets(fileInAssets: ", fileInAssets, ", targetFilePath:", targetFilePath, "), exception occurs!" + e.toString());
        }
        return result;
    }

    /**
     * A null or zero-length array counts as failure before the disk is touched, so an empty asset
     * yields false instead of an empty file. Any exception while creating or writing is swallowed
     * and reported as false; FileOutputStream truncates an existing file before writing.
     */
    private static boolean writeBytesToFile(String filePath, byte[] bytes) {
        int i = 0;
        if (bytes != null) {
            i = bytes.length;
        }
        if (i == 0) {
            return false;
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(bytes);
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
