/*
 * Copies assets into an app's files directory, reads text assets, and writes text to local files.
 * copyAssetFileToFile reads an asset through one Context and writes it under another Context's
 * files directory. writeLocalFile prepares the directory and a fresh file, then hands the text to
 * writeFile. Failures are logged and turned into a null result or a silent return rather than
 * thrown. The copy and write paths close their streams through closeQuietly.
 */
package com.norlelor.video.player.utils;

import android.content.Context;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    private static final String TAG = "AssetFileUtils";

    public static String copyAssetFileToFile(Context assetContext, String fileName, Context targetContext, String targetFileName) {
        String targetFilePath = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = assetContext.getAssets().open(fileName);
            // Reads the asset into one buffer, sized by available(), so the whole asset must fit in
            // memory.
            byte[] buffer = new byte[inputStream.available()];
            int offset = 0;
            int count;
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // the buffer is full or the stream ends; offset counts the bytes actually read, and
            // only those are written below.
            while (offset < buffer.length && (count = inputStream.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += count;
            }
            String destPathParent = targetContext.getFilesDir().getAbsolutePath();
            File destFile = new File(destPathParent + "/" + targetFileName);
            // An existing target file is left untouched and the method returns null, so a second
            // call with the same targetFileName yields null even though the file is there.
            if (!destFile.exists()) {
                destFile.createNewFile();
                fos = new FileOutputStream(destFile);
                fos.write(buffer, 0, offset);
                targetFilePath = destPathParent + "/" + targetFileName;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "copyAssetFileToFile: exception happened.");
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fos);
        }
        // Null means either a failure or an already existing target; a path is returned only when
        // this call wrote the file.
        return targetFilePath;
    }

    public static String readAssetsFile(Context context, String fileName) {
        String result = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), "utf-8");
            BufferedReader br = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer("");
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators and nothing is appended in their place, so an
                // asset holding "a\nb" comes back as "ab".
                sb.append(line);
            }
            // These closes run only when reading succeeds; on an exception the reader is not
            // closed here.
            inputStreamReader.close();
            br.close();
            result = sb.toString();
        } catch (Exception e) {
            LogUtils.d(TAG, "readAssetsFile: exception happened.");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Close errors are printed and swallowed, so calls from finally blocks cannot throw over the
     * method's own result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception io) {
                io.printStackTrace();
            }
        }
    }

    public static void writeFile(File writeFile, String content) {
        // A null file or empty content returns before any writer is opened, so the file is neither
        // created nor truncated.
        if (writeFile == null || StringUtils.isEmpty(content)) {
            LogUtils.d(TAG, "writeFile: file=" + writeFile + ", content=" + content);
            return;
        }
        FileWriter fileWriter = null;
        BufferedWriter bw = null;
        try {
            fileWriter = new FileWriter(writeFile, false);
            bw = new BufferedWriter(fileWriter);
            bw.write(content);
            LogUtils.d(TAG, "writeFile: [" + writeFile.getAbsolutePath() + "] finish.");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The buffered writer is closed first so its pending text is flushed into the file
            // writer before that one is closed.
            closeQuietly(bw);
            closeQuietly(fileWriter);
        }
    }

    public static void writeLocalFile(String fileContent, String dirFile, String fileName) {
        FileUtil.checkDir(dirFile);
        String localSavePath = dirFile + "/" + fileName;
        LogUtils.d(TAG, "writeLocalFile: file name=" + localSavePath);
        File destFile = new File(localSavePath);
        // Deleting and recreating leaves an empty file when fileContent is empty, because
        // writeFile then returns without writing.
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeFile(destFile, fileContent);
    }
}
