/*
 * Persists Serializable values as one file per key under the app's files directory. The file I/O
 * is delegated to an object reader and writer that share one CacheFileStore. Read and write
 * failures are swallowed, so callers see null or a silent no-op rather than an exception.
 */
package com.norlelor.video.player.errorcode;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.sdk.player.utils.LogUtils;

import java.io.File;
import java.io.Serializable;

class DiskCache {
    private final ValueReader<Serializable> reader;
    private final ValueWriter<Serializable> writer;
    private final CacheFileStore fileCache;

    /**
     * Failing to create the directory is the only error thrown; everything later is only logged.
     */
    private DiskCache(File cacheDir) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }
        LogUtils.d("SDK/DiskCache", "diskCache cache path: " + cacheDir.getPath());
        fileCache = new CacheFileStore(cacheDir);
        reader = new ObjectReader(fileCache);
        writer = new ObjectWriter(fileCache);
    }

    private static File filesDirOf(Context context) {
        return context.getFilesDir();
    }

    static DiskCache create(Context context) {
        File dir = filesDirOf(context);
        return new DiskCache(dir);
    }

    /**
     * Returns null for an empty key, a null type, a read failure or a value of another class. A
     * missing key's file is created empty by the reader, fails to deserialize and also yields
     * null.
     */
    public <T> T get(String key, Class<T> dest) {
        LogUtils.d("SDK/DiskCache", "get from disk with key: " + key);
        T result = null;
        if(!TextUtils.isEmpty(key) && dest != null) {
            try {
                Serializable value = reader.read(key);
                result = dest.cast(value);
                LogUtils.d("SDK/DiskCache", "get from disk of " + key
                        + " result is: " + result);
            } catch (Exception e) {
                LogUtils.e("SDK/DiskCache", "get from disk of " + key
                        + " exception happens: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Null or non-serializable values are dropped without a log.
     */
    public <T> void put(String key, T value) {
        if (!TextUtils.isEmpty(key) && value != null
                && value instanceof Serializable) {
            LogUtils.d("SDK/DiskCache", "key: " + key + " value: " + value + " valid");
            writer.write(key, (Serializable) value);
            LogUtils.d("SDK/DiskCache", "write finished");
        }
    }
}
