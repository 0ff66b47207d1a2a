package com.norlelor.imageprovider.internal;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norlelor.download.base.FileRequest;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names and folders of the caches: a cached file is named by the MD5 of its url, keeping the
 * url's extension.
 */
public class CacheUtils {
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file name of the request's url, with its extension when withSuffix is set. */
    public static String getFileName(FileRequest request, boolean withSuffix) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return null;
        }
        return withSuffix ? getFileNameFromUrl(request.getUrl()) : md5(request.getUrl());
    }

    /** e.g. "http://h/a/b.gif?x=1" gives the MD5 of the whole url followed by ".gif". */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        String suffix = "";
        if (segment != null) {
            int dot = segment.lastIndexOf('.');
            if (dot >= 0 && segment.length() - dot >= 2 && segment.length() - dot <= 6) {
                suffix = segment.substring(dot);
            }
        }
        return md5(url) + suffix;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing left to do with a stream that does not close
        }
    }
}
