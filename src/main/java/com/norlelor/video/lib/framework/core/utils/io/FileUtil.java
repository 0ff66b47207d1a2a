package com.norlelor.video.lib.framework.core.utils.io;

import android.os.Environment;

import com.norlelor.video.widget.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File and folder helpers; text is UTF-8.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /** True when external storage is mounted writable. */
    public static boolean sdcardCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /** Makes the folder (and its parents) when missing. */
    public static boolean checkDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file, and its folder, when missing. */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(TAG, "createFile ", path, e);
            return false;
        }
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean remove(String path) {
        return path != null && deleteTree(new File(path));
    }

    public static boolean delFolder(String path) {
        return remove(path);
    }

    /** Empties the folder and keeps it. */
    public static void clearFolder(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    /** The whole text of the file, or null when it can't be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, n);
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtils.e(TAG, "readFile ", file, e);
            return null;
        } finally {
            close(reader);
        }
    }

    public static String readFile(String path) {
        return path == null ? null : readFile(new File(path));
    }

    public static String readFirstLineFromFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /** Replaces the file's text; false when it can't be written. */
    public static boolean writeFile(String path, String content) {
        createFile(path);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            writer.write(content == null ? "" : content);
            writer.close();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "writeFile ", path, e);
            return false;
        } finally {
            close(writer);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
