/*
 * Stores Serializable values as files in one directory, using FileCacheManager for the files and
 * FileReader2/FileWriter2 for conversion. Reads and single writes run on the calling thread, while
 * putAll queues one JobManager job per entry, so bulk writes finish later. put ignores empty keys,
 * null values and non-Serializable values rather than failing.
 */
package com.norlelor.video.lib.framework.core.cache2.ext;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICache;
import com.norlelor.video.lib.framework.core.cache2.utils.CacheLog;
import com.norlelor.video.lib.framework.core.cache2.utils.FileCacheManager;
import com.norlelor.video.lib.framework.cache.config.DiskConfig;
import com.norlelor.video.lib.framework.cache.store.Reader2;
import com.norlelor.video.lib.framework.cache.store.Writer;
import com.norlelor.video.lib.framework.cache.store.serial.FileReader2;
import com.norlelor.video.lib.framework.cache.store.serial.FileWriter2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

class DiskCache extends com.norlelor.video.lib.framework.core.cache2.ext.base.BaseCache {
    private final FileCacheManager diskStore;
    private final Reader2<Serializable> serializer;
    private final Writer<Serializable> writer;

    private DiskCache(File file, long maxSize, int maxCount) {
        // Creates the directory tree if absent and fails fast when that is impossible, since every
        // later file operation depends on it.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("can't make dirs in " + file.getAbsolutePath());
            }
        }

        CacheLog.debug("DiskCache", "diskCache cache path: " + file.getPath());

        // When built through CacheHelper, a non-positive sizeLimit has already been replaced by
        // 52,428,800.
        this.diskStore = new FileCacheManager(file, maxSize, maxCount);
        this.serializer = new FileReader2(diskStore);
        this.writer = new FileWriter2(diskStore);
    }

    private static File defaultDir(Context context) {
        return context.getFilesDir();
    }

    static ICache create(Context context, DiskConfig diskConfig) {
        File dir = null;
        boolean fromConfig = false;
        // A custom directory is used only when its path is non-empty; otherwise the app files
        // directory.
        if (!TextUtils.isEmpty(diskConfig.parentDir)) {
            dir = new File(diskConfig.parentDir);
            fromConfig = true;
        }
        if (!fromConfig) {
            dir = defaultDir(context);
        }
        return new DiskCache(dir, diskConfig.sizeLimit, diskConfig.maxCount);
    }

    @Override
    public <T> T get(String key, Class<T> clazz) {
        CacheLog.debug("DiskCache", "get from disk with key: " + key);
        // Any failure, including a stored object that is not a clazz instance, is logged and
        // becomes null, the same result as a miss.
        if (!TextUtils.isEmpty(key) && clazz != null) {
            try {
                T cast = clazz.cast(serializer.read(key));
                CacheLog.debug("DiskCache", "get from disk of " + key + " result is: " + cast);
                return cast;
            } catch (Exception e) {
                CacheLog.error("DiskCache", "get from disk of " + key + " exception happens: " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public final <T> Observable<T> getObservable(final String key, final Class<T> clazz) {
        // Runs the blocking read on the io scheduler and emits once on a hit; a miss completes
        // without a value, and onComplete is otherwise never sent.
        return Observable
                .create(new ObservableOnSubscribe<T>() {
                    @Override
                            public void subscribe(ObservableEmitter<T> emitter) {
                        T value = get(key, clazz);
                        if (value != null) {
                            emitter.onNext(value);
                        } else {
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isCached(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Existence is judged by the File that touchFile returns for the key; its content is
            // not read.
            File file = diskStore.touchFile(key);
            return file.exists();
        } else {
            return false;
        }
    }

    @Override
    public <T> void put(String key, T value) {
        // Delegates with expiry -1; the three-argument put writes the value the same way whatever
        // the expiry.
        put(key, value, -1);
    }

    @Override
    public <T> void putAll(Map<String, T> map) {
        if (map != null && map.size() > 0) {
            for (final Map.Entry<String, T> entry : map.entrySet()) {
                // Each entry becomes its own job, so puts run asynchronously in an order this
                // method does not guarantee, and it may return before the files exist.
                JobManager.getInstance().enqueue(JobRequest.from(new Job() {
                    @Override
                    public void doWork() {
                        DiskCache.this.put(entry.getKey(), entry.getValue());
                    }
                }));
            }
        }
    }

    @Override
    public boolean remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The result is whatever FileCacheManager.removeFile returns; an empty key is a no-op
            // returning false.
            return diskStore.removeFile(key);
        } else {
            return false;
        }
    }

    @Override
    public void removeAll() {
        // Clearing, directory deletion and totals are delegated to FileCacheManager, so they cover
        // the store set up in the constructor.
        diskStore.clear();
    }

    @Override
    public void removeDir(String path) {
        diskStore.deleteFile(path);
    }

    @Override
    public long size() {
        return diskStore.getTotalSize();
    }

    @Override
    public <T> void updateAll(Map<String, T> map) {
        // The clear is synchronous but re-population goes through putAll's queued jobs, so right
        // after return the cache may be empty.
        removeAll();
        putAll(map);
    }

    @Override
    public <T> void put(String key, T value, long expiry) {
        if (TextUtils.isEmpty(key) || value == null || !(value instanceof Serializable)) {
            return;
        }
        CacheLog.debug("DiskCache", "key: " + key + " value: " + value + " " + "valid");
        writer.write(key, (Serializable) value);
        CacheLog.debug("DiskCache", "write finished");
    }

    @Override
    public void remove(List<String> list) {
        if (list != null && list.size() > 0) {
            // Locks the caller's list during iteration so code that also synchronizes on it cannot
            // change it mid-loop; each key then gets its own empty-key check.
            synchronized (list) {
                for (String key : list) {
                    remove(key);
                }
            }
        }
    }

    @Override
    public ICache getDiskCache() {
        return this;
    }
}
