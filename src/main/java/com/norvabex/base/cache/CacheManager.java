package com.norvabex.base.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jakewharton.disklrucache.DiskLruCache;
import com.norvabex.base.utils.Logger2;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    public static final String DATA_CACHE_DIR = "dataCache";
    public static final String LOG_CACHE_DIR = "logCache";
    public static final String LOG_CACHE_KEY = "log_cach_key";
    private static final int MAX_CACHE_BYTES = 2 * 1024 * 1024;  // 2M
    private static final int VALUE_COUNT = 1;
    private static volatile CacheManager instance;
    private DiskLruCache cache = null;
    private Context context = null;
    private Map<String, DiskLruCache> caches = new HashMap<>();

    /**
     * Get the instance of CacheManager in a thread synchronization way.
     *
     * @return The instance of Cache.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialization of CacheManager.
     * You should call init() method first when you want to use CacheManager.
     *
     * @param context Application Context
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Get the String from the cache.
     *
     * @param key an unique string.
     * @return the String cached.
     */
    public String getString(String key) {
        return readString(key, 0);
    }

    /**
     * Remove the String in cache.
     *
     * @param key an unique String.
     */
    public boolean remove(String key) {
        try {
            return cache.remove(hashKey(key));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * Judge whether the init() method has been called or not.
     *
     * @return true if context has been assigned, false otherwise.
     */
    public boolean isReady() {
        return context != null;
    }

    /**
     * Cleans up the cache.
     * Call this method when you no longer need use the cache.
     */
    public void clear() {
        try {
            cache.delete();
            for (DiskLruCache other : caches.values()) {
                if (other != cache) {
                    other.close();
                }
            }
            caches.clear();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a cache.
     *
     * @param cacheName the name of the cache you open.
     * @return the instance of the cache.
     */
    public CacheManager openCache(String cacheName) {
        return openCache(cacheName, VALUE_COUNT);
    }

    /**
     * Opens a cache.
     *
     * @param cacheName the name of the cache you open.
     * @param valueCount the count of the value you store in the cache.
     * @return the instance of the cache.
     */
    public CacheManager openCache(String cacheName, int valueCount) {
        try {
            if (caches.size() > 5) {
                caches.clear();
            }
            DiskLruCache cache = caches.get(cacheName);
            if (cache != null) {
                this.cache = cache;
            } else {
                this.cache = DiskLruCache.open(cacheFile(context, cacheName), getAppVersion(context),
                        valueCount, MAX_CACHE_BYTES);
                caches.put(cacheName, this.cache);
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.cache = null;
        }
        return instance;
    }

    public String hashKey(String key) {
        String cacheKey;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Read the string from index.
     *
     * @param key The key of the string.
     * @param index The index of the String.
     * @return the String excepted.
     */
    public String readString(String key, int index) {
        try {
            DiskLruCache.Snapshot snapshot = cache.get(hashKey(key));
            if (snapshot != null) {
                return snapshot.getString(index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            return "";
        }
        return "";
    }

    private File cacheFile(Context context, String uniqueDir) {
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueDir);
    }

    /**
     * Puts the key value pair in cache.
     *
     * @param key key
     * @param value value
     * @throws IOException
     */
    public void put(String key, String value) throws IOException {
        if (cache == null) {
            throw new IOException("cache is not open");
        }
        DiskLruCache.Editor editor = cache.edit(hashKey(key));
        if (editor != null) {
            editor.set(0, value);
            editor.commit();
        } else {
            Logger2.debug("repeat");
        }
    }
}
