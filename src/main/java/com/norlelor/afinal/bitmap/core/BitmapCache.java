package com.norlelor.afinal.bitmap.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.internal.CacheUtils;
import com.norlelor.imageprovider.task.GrowableByteBuffer;
import com.norlelor.imageprovider.util.MemoryMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The caches of decoded images: a memory cache of results sized in bytes, a pool of bitmaps that
 * nothing holds any more for the decoder to reuse, and a disk cache of the downloaded bytes, one
 * file per url, trimmed by count and size (oldest first).
 */
public class BitmapCache {
    private static final String TAG = "ImageProvider/BitmapCache";
    private static final int DEFAULT_DISK_CACHE_COUNT = 300;
    private static final long DEFAULT_DISK_CACHE_SIZE = 50L * 1024 * 1024;

    static final BitmapPool POOL = new BitmapPool();

    private final LruCache<String, BitmapResult> memoryCache;
    private File diskCacheDir;
    private volatile int diskCacheCount = DEFAULT_DISK_CACHE_COUNT;
    private volatile long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

    public BitmapCache(Context context) {
        memoryCache = new LruCache<String, BitmapResult>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapResult value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap == null || bitmap.isRecycled() ? 1 : Math.max(1, bitmap.getByteCount());
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapResult oldValue, BitmapResult newValue) {
                if (oldValue != newValue && oldValue.canRecycle()) {
                    POOL.put(oldValue.getBitmap());
                    oldValue.clearBitmap();
                }
            }
        };
        if (context != null) {
            diskCacheDir = new File(context.getCacheDir(), "imageprovider");
        }
    }

    public void setContext(Context context) {
        if (diskCacheDir == null && context != null) {
            diskCacheDir = new File(context.getCacheDir(), "imageprovider");
        }
    }

    static String getCacheKey(ImageRequest request) {
        if (request.getTargetWidth() > 0 && request.getTargetHeight() > 0) {
            return request.getUrl() + "_" + request.getTargetWidth() + "_" + request.getTargetHeight();
        }
        return request.getUrl();
    }

    public BitmapResult getFromMemoryCache(ImageRequest request) {
        if (!Utils.ENABLE_MEMORY_CACHE || !request.isCacheInMemory()) {
            return null;
        }
        String key = getCacheKey(request);
        BitmapResult result = memoryCache.get(key);
        if (result != null && (result.getBitmap() == null || result.getBitmap().isRecycled())) {
            memoryCache.remove(key);
            return null;
        }
        return result;
    }

    public void addToMemoryCache(ImageRequest request, BitmapResult result) {
        if (!Utils.ENABLE_MEMORY_CACHE || result == null || result.getBitmap() == null
                || !request.isCacheInMemory() || !result.isCacheInMemory()) {
            return;
        }
        memoryCache.put(result.getCacheKey(), result);
        if (MemoryMonitor.isEnabled()) {
            Log.i(TAG, "memory cache: " + Utils.getMSize(memoryCache.size()) + " of "
                    + Utils.getMSize(memoryCache.maxSize()) + ", pool: " + Utils.getMSize(POOL.size()));
        }
    }

    public boolean isInMemoryCache(BitmapResult result) {
        return memoryCache.get(result.getCacheKey()) == result;
    }

    /** The cached result whose bitmap this is, if the memory cache holds one. */
    public BitmapResult findInMemoryCache(Bitmap bitmap) {
        for (BitmapResult result : memoryCache.snapshot().values()) {
            if (result.getBitmap() == bitmap) {
                return result;
            }
        }
        return null;
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
        POOL.clear();
    }

    public void setMemoryCacheSize(int maxBytes) {
        if (maxBytes > 0) {
            memoryCache.resize(maxBytes);
        }
    }

    public void setBitmapPoolSize(int maxBytes) {
        POOL.setMaxSize(maxBytes);
    }

    public void setDiskCacheCount(int count) {
        if (count > 0) {
            diskCacheCount = count;
        }
    }

    public void setDiskCacheSize(int maxBytes) {
        if (maxBytes > 0) {
            diskCacheSize = maxBytes;
        }
    }

    File getDiskCacheFile(ImageRequest request) {
        return diskCacheDir == null ? null : new File(diskCacheDir, CacheUtils.md5(request.getUrl()));
    }

    /** Writes the downloaded bytes of the request's url, then trims the disk cache. */
    public void addToDiskCache(ImageRequest request, GrowableByteBuffer buffer) {
        File file = getDiskCacheFile(request);
        if (!Utils.ENABLE_DISK_CACHE || !request.isCacheInDisk() || file == null
                || buffer == null || !buffer.isValid()) {
            return;
        }
        synchronized (this) {
            CacheUtils.ensureDirectory(diskCacheDir.getPath());
            File temp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(buffer.getData(), buffer.getOffset(), buffer.getLength());
            } catch (IOException e) {
                Log.w(TAG, "addToDiskCache failed, url = " + request.getUrl(), e);
                temp.delete();
                return;
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                return;
            }
            trimDiskCache();
        }
    }

    private void trimDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (files.length <= diskCacheCount && total <= diskCacheSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = files.length;
        for (File f : files) {
            if (count <= diskCacheCount && total <= diskCacheSize) {
                break;
            }
            long length = f.length();
            if (Utils.renameAndDelete(f, null)) {
                count--;
                total -= length;
            }
        }
    }

    /**
     * Bitmaps that nothing holds any more, up to a size in bytes, for the decoder to decode into
     * instead of allocating.
     */
    static class BitmapPool {
        private final LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
        private long maxSize = 0;
        private long size = 0;

        synchronized void setMaxSize(long maxSize) {
            this.maxSize = Math.max(0, maxSize);
            trim();
        }

        synchronized long size() {
            return size;
        }

        synchronized void put(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (!bitmap.isMutable() || bitmap.getAllocationByteCount() > maxSize) {
                bitmap.recycle();
                return;
            }
            bitmaps.addFirst(bitmap);
            size += bitmap.getAllocationByteCount();
            trim();
        }

        /** A pooled bitmap of that config with room for at least byteCount bytes, or null. */
        synchronized Bitmap take(long byteCount, Bitmap.Config config) {
            Iterator<Bitmap> iterator = bitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap bitmap = iterator.next();
                if (bitmap.getConfig() == config && bitmap.getAllocationByteCount() >= byteCount) {
                    iterator.remove();
                    size -= bitmap.getAllocationByteCount();
                    return bitmap;
                }
            }
            return null;
        }

        synchronized void clear() {
            for (Bitmap bitmap : new ArrayList<Bitmap>(bitmaps)) {
                bitmap.recycle();
            }
            bitmaps.clear();
            size = 0;
        }

        private void trim() {
            while (size > maxSize && !bitmaps.isEmpty()) {
                Bitmap bitmap = bitmaps.removeLast();
                size -= bitmap.getAllocationByteCount();
                bitmap.recycle();
            }
        }
    }
}
