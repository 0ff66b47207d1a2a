/*
 * Keeps string values on disk in a DiskLruCache, one value per entry, capped at 50 MB. The cache
 * opens lazily: the first getString or put calls init, which resolves the main and backup
 * directories and then opens the main one, falling back to the backup directory when opening
 * fails. Caller keys are hashed before use, and failures are logged and turned into null or false
 * rather than thrown.
 */
package com.norlelor.video.plugincenter.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.plugincenter.download.utils.MD5Util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class PluginCacheManager {
    private static final String TAG = "PluginCacheManager";

    public static PluginCacheManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the single instance is
         * built lazily without locking.
         */
        static PluginCacheManager sInstance = new PluginCacheManager();
    }

    private DiskLruCache cache;

    private File mainCacheDir;

    private File bakCacheDir;

    private static final String MAIN_CACHE_DIR = "plugin_cache_main";

    private static final String BACK_UP_CACHE_DIR = "plugin_cache_bak";

    /**
     * One value slot per entry, which is why getString and put always use index 0.
     */
    private static final int CACHE_COUNT_PER_KEY = 1;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private PluginCacheManager() {
    }

    /**
     * Entries are stored under MD5Util.md5 of the caller's key, so getString and put must both go
     * through this to find the same entry.
     */
    private String getStoredKey(String key) {
        return MD5Util.md5(key, true);
    }

    /**
     * If the first getDir throws, bakCacheDir is still null, so the catch retries it alone;
     * mainCacheDir then stays null.
     */
    private void initCacheDir() {
        try {
            mainCacheDir = PluginEnv.getApplication().getDir(MAIN_CACHE_DIR, Context.MODE_PRIVATE);
            bakCacheDir = PluginEnv.getApplication().getDir(BACK_UP_CACHE_DIR, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
            if (bakCacheDir == null) {
                try {
                    bakCacheDir = PluginEnv.getApplication().getDir(BACK_UP_CACHE_DIR, Context.MODE_PRIVATE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * If both opens throw, cache stays null. A later cache.get or cache.edit then throws inside
     * the callers' try blocks, so getString returns null and put returns false.
     */
    private void openDiskCache() {
        try {
            cache = DiskLruCache.open(mainCacheDir, CACHE_COUNT_PER_KEY, MAX_DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                cache = DiskLruCache.open(bakCacheDir, CACHE_COUNT_PER_KEY, MAX_DISK_CACHE_SIZE);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        PluginDebugLog.formatLog(TAG, "size:%s, maxSize:%s", cache != null ? cache.size() : null, cache != null ? cache.getMaxSize() : null);
        getLeftDataSize();
    }

    /**
     * Logs free space only. Free bytes are blockSize * freeBlocks, for example 4096 * 262144 =
     * 1,073,741,824, logged as 1024 M.
     */
    public static void getLeftDataSize() {
        File fileDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(fileDir.getPath());
        long blockSize = stat.getBlockSize();
        long freeBlocks = stat.getFreeBlocks();
        long FreeBlockByteSize = blockSize * freeBlocks;
        PluginDebugLog.log(TAG, "FreeBlockByteSize：" + FreeBlockByteSize + ", FreeBlockSizeMega " + FreeBlockByteSize / 1024 / 1024 + " M");
    }

    /**
     * Copies the stream in 8 KB chunks and decodes it with the platform default charset. It always
     * closes the input and returns null if reading fails.
     */
    private String readStreamToString(InputStream in) {
        String string = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int count;
            while ((count = in.read(bytes)) != -1) {
                bos.write(bytes, 0, count);
            }
            bos.flush();
            string = bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * Encodes as UTF-8 and closes the writer, which also closes os. Any IOException is rethrown
     * unchecked, so put's catch aborts the edit.
     */
    private void writeString(OutputStream os, String value) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(value);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    public void close() {
        if (cache == null) return;
        // The cache field is left set after closing, so getString and put will not reopen it
        // through init.
        try {
            cache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored value, or null when the entry is absent or any step throws.
     */
    public String getString(String key) {
        PluginDebugLog.formatLog(TAG, "getString key:%s", key);
        if (cache == null) {
            init();
        }
        try {
            DiskLruCache.Snapshot snapshot = cache.get(getStoredKey(key));
            PluginDebugLog.log(TAG, "cache size:" + cache.size());
            if (snapshot != null) {
                String value = snapshot.getString(0);
                PluginDebugLog.log(TAG, "key:" + key + ", value:" + value);
                return value;
            } else {
                PluginDebugLog.log(TAG, "snap shot is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init() {
        // The directories must be resolved first because openDiskCache opens them.
        initCacheDir();
        openDiskCache();
    }


    public boolean put(String key, String value) {
        PluginDebugLog.log(TAG, "key:" + key + " value:" + value);
        if (cache == null) {
            init();
        }
        DiskLruCache.Editor editor = null;
        try {
            // edit can return null, for example while another edit of the same entry is open;
            // nothing is then written, yet flush still runs and true is returned.
            editor = cache.edit(getStoredKey(key));
            if (editor != null) {
                writeString(editor.newOutputStream(0), value);
                // Runs after writeString has closed the stream, so the full value is on disk
                // before the entry is committed.
                editor.commit();
                PluginDebugLog.log(TAG, "put and commit");
            }
            cache.flush();
            return true;
        } catch (Exception e) {
            if (editor != null) {
                try {
                    // Aborting releases the entry so a later put can edit it again.
                    editor.abort();
                } catch (Exception abortEx) {
                    abortEx.printStackTrace();
                }
            }
            PluginDebugLog.log(TAG, "put fail");
        }
        return false;
    }
}
