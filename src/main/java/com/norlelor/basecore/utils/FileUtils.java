package com.norlelor.basecore.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files for the plugin center: text, parcelled objects, permissions.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Opens the file to every user (read, write, and execute for folders). */
    public static void giveAllPermission(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        file.setReadable(true, false);
        file.setWritable(true, false);
        if (file.isDirectory()) {
            file.setExecutable(true, false);
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    private static boolean writeBytes(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            PluginDebugLog.error(TAG, "write " + path, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** The file's UTF-8 text, or null when it can't be read. */
    public static String readFile(File file) {
        try {
            return file == null || !file.isFile() ? null : new String(readBytes(file), "UTF-8");
        } catch (IOException e) {
            PluginDebugLog.error(TAG, "read " + file, e);
            return null;
        }
    }

    public static boolean writeFile(String path, String content) {
        try {
            return writeBytes(path, (content == null ? "" : content).getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the object as its parcel bytes. */
    public static boolean writeFile(String path, Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return writeBytes(path, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /** Reads back an object saved by writeFile(String, Parcelable); null when missing or broken. */
    public static <T> T readFile(String path, Parcelable.Creator<T> creator) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = readBytes(file);
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            PluginDebugLog.error(TAG, "read parcel " + path, e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
