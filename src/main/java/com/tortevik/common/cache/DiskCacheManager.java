/*
 * Stores strings in DiskLruCache directories under the app's internal cache directory. Call init
 * with a Context first, then open a directory name to make it the current cache; getString,
 * saveString and remove all act on that current cache, keyed by the MD5 hex of the caller's key.
 * Opened caches are kept in a map by directory name, so reopening a name reuses its DiskLruCache.
 * Each cache is opened with the app's version code, so DiskLruCache drops entries written under a
 * different version.
 */
package com.tortevik.common.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jakewharton.disklrucache.DiskLruCache;
import com.tortevik.common.utils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DiskCacheManager {
    public static final String DATA_CACHE_DIR = "dataCache";
    public static final String LOG_CACHE_DIR = "logCache";
    public static final String LOG_CACH_KEY = "log_cach_key";
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes, the size limit for each opened directory.
     */
    private static final int CACHE_MAX_SIZE = 1024 * 1024 * 2;
    /**
     * One value per entry by default, and saveString only writes index 0.
     */
    private static final int VALUE_COUNT = 1;
    private static volatile DiskCacheManager instance;
    private DiskLruCache mDiskLruCache = null;
    private Context mContext = null;
    /**
     * Caches opened so far, keyed by directory name; open empties it once it holds more than five.
     */
    private Map<String, DiskLruCache> mDiskLruMap = new HashMap<>();

    /**
     * Double-checked lazy creation; instance is volatile, so other threads see a fully built
     * instance.
     */
    public static DiskCacheManager getInstance() {
        if (instance == null) {
            synchronized (DiskCacheManager.class) {
                if (instance == null) {
                    instance = new DiskCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * DiskLruCache.delete closes the current cache and removes its files, so the loop skips it and
     * only closes the others. If no cache is open, the NullPointerException is caught before the
     * map is cleared, and nothing changes.
     */
    public void clear() {
        try {
            mDiskLruCache.delete();
            for (DiskLruCache cache : mDiskLruMap.values()) {
                if (cache != mDiskLruCache) {
                    cache.close();
                }
            }
            mDiskLruMap.clear();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Pads each byte to two lowercase hex digits, so 0x0A gives "0a" rather than "a", and a
     * 16-byte MD5 digest always becomes 32 characters.
     */
    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private File getDiskCacheDir(Context context, String directoryName) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + directoryName);
    }


    /**
     * On API 28 and later the long version code is cast to int, which keeps only its low 32 bits.
     * Returns 0 when the package is not found.
     */
    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            } else {
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    /**
     * Returns "" when the key is absent, on an I/O error, or when no cache is current, which is
     * the NullPointerException path.
     */
    public String getString(String key, int index) {
        try {
            String md5Key = hashKeyForDisk(key);
            DiskLruCache.Snapshot snapshot = mDiskLruCache.get(md5Key);
            if (null != snapshot) {
                return snapshot.getString(index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            return "";
        }

        return "";
    }

    /**
     * key.getBytes uses the platform charset. If MD5 is unavailable, the key falls back to the
     * decimal String.hashCode, so different keys can collide.
     */
    public String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Must run before open, because open reads mContext to find the cache directory and the
     * version code.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * True once init has run, whether or not any cache is open.
     */
    public boolean isReady() {
        return mContext != null;
    }

    public DiskCacheManager open(String cacheDirectory) {
        return open(cacheDirectory, VALUE_COUNT);
    }

    /**
     * Returns false if the entry was absent, on an I/O error, or when no cache is current.
     */
    public boolean remove(String key) {
        try {
            return mDiskLruCache.remove(hashKeyForDisk(key));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            return false;
        }

        return false;
    }

    /**
     * edit returns null while another editor holds the same key, so in that case the value is not
     * written and only a warning is logged. I/O errors and the no-current-cache case propagate to
     * the caller.
     */
    public void saveString(String key, String value) throws IOException {
        DiskLruCache.Editor edit = mDiskLruCache.edit(hashKeyForDisk(key));
        if (null != edit) {
            edit.set(0, value);
            edit.commit();
        } else {
            LoggerUtil.w("repeat");
        }
    }

    public DiskCacheManager open(String cacheDirectory, int valueCount) {
        try {
            // Emptying the map means a later open of any directory, including one opened before,
            // creates a new DiskLruCache.
            if (mDiskLruMap.size() > 5) {
                mDiskLruMap.clear();
            }
            DiskLruCache existDiskCache = mDiskLruMap.get(cacheDirectory);
            if (null != existDiskCache) {
                mDiskLruCache = existDiskCache;
            } else {
                File diskCacheDir = getDiskCacheDir(mContext, cacheDirectory);
                int versionCode = getAppVersion(mContext);
                // valueCount must match the number of values the entries in this directory were
                // written with.
                mDiskLruCache = DiskLruCache.open(diskCacheDir, versionCode, valueCount, CACHE_MAX_SIZE);
                mDiskLruMap.put(cacheDirectory, mDiskLruCache);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // With no current cache, the readers return "" or false until another open succeeds.
            mDiskLruCache = null;
        }

        // Returns the singleton even if opening failed, with no current cache.
        return instance;
    }

    public String getString(String key) {
        return getString(key, 0);
    }
}
