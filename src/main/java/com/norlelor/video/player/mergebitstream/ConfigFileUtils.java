/*
 * Static helpers for local file I/O: existence checks and deletion, whole-file UTF-8 text writes
 * and reads, parent-directory creation, and copying an Android asset to a file path. An asset copy
 * chains three of them: the asset is read into memory, checkDir creates the target's parent
 * directory, and writeBytesFile writes the bytes. Failures are logged through LogUtils and become
 * a false result, an empty string or a silent return instead of an exception.
 */
package com.norlelor.video.player.mergebitstream;

import android.content.Context;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ConfigFileUtils {

    private static final String TAG = "BitStreamConfigFileUtils";

    /**
     * Empty paths and missing files return at once, and the result of delete() is ignored, so the
     * caller gets no sign of whether the file went away.
     */
    public static void deleteFile(String path) {
        if (StringUtils.isEmpty(path) || !isFileExist(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isFileExist(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Returns true only when both the append and the close succeed. FileOutputStream truncates an
     * existing file, and a missing parent directory makes the open fail, which returns false.
     */
    public static boolean writeFile(String path, String json) {
        BufferedWriter bw = null;
        boolean writeResult = false;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(path), "utf-8"));
            bw.append(json);
            writeResult = true;
        } catch (Exception e) {
            LogUtils.d(TAG, "writeFile error: " + e.toString());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    // the content is only written out on close
                    writeResult = false;
                }
            }
        }
        return writeResult;
    }

    /**
     * Returns the file's text with lines joined by \r\n and no trailing separator. If reading
     * fails, it returns whatever was collected so far, which is an empty string when the open
     * itself failed.
     */
    public static String readFile(String path) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(path), "utf-8"));
            String line = "";
            while ((line = br.readLine()) != null) {
                // The separator is added only once the builder has content, so lines "a","b" give
                // "a\r\nb", and leading empty lines add nothing.
                if (!builder.toString().equals("")) {
                    builder.append("\r\n");
                }
                builder.append(line);
            }

        } catch (Exception e) {
            LogUtils.d(TAG, "readFile error: " + e.toString());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Treats the argument as a file path and makes sure its parent directory exists, so a later
     * FileOutputStream on that path can open. A path that already exists returns at once.
     */
    public static void checkDir(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            file.mkdirs();
        }
        File p = file.getParentFile();
        if (p != null && !p.exists()) {
            p.mkdirs();
        }
    }

    /**
     * Copies a file from the assets to a local path.
     *
     * @param fileInAssets   file name in the assets
     * @param targetFilePath target local path of the copy
     */
    public static void copyFileFromAssets(Context context, String fileInAssets, String targetFilePath) {
        LogUtils.d(TAG, "copyFileFromAssets(fileInAssets: " + fileInAssets + ", targetFilePath:" + targetFilePath + ")");
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileInAssets);
            // The buffer is sized from available() and filled by a single read, so the whole asset
            // is held in memory before anything is written.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            // The parent directory must exist before writeBytesFile opens the target path.
            checkDir(targetFilePath);
            writeBytesFile(targetFilePath, buffer);
        } catch (IOException e) {
            LogUtils.d(TAG, "copyFileFromAssets(fileInAssets: " + fileInAssets + ", targetFilePath:" + targetFilePath + "), exception occurs!" + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeBytesFile(String path, byte[] data) {
        FileOutputStream bw = null;
        // Null or zero-length data returns before any file is created, so copying an empty asset
        // leaves no target file.
        int length = data != null ? data.length : 0;
        if (length == 0) {
            return;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            bw = new FileOutputStream(path);
            bw.write(data);
        } catch (Exception e) {
            LogUtils.d(TAG, "writeBytesFile(fileInAssets: " + path + "), exception occurs!" + e.toString());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
