/*
 * Stores any Java-serializable object in an okhttp DiskLruCache, keyed by the MD5 hex of the
 * caller's string key. The constructor creates the directory if needed. It opens the cache only
 * when the data partition has more usable space than the size cap. Otherwise the cache stays null,
 * and get, put and remove just log and return null, nothing or false. Values are written to and
 * read from entry index 0 through an okio Buffer with Java object streams. get, put and remove are
 * synchronized on the instance, so their reads and writes never interleave.
 */
package com.norlelor.video.app.opr.live.player.playback.recorder;

import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.Buffer;
import okio.Sink;
import okio.Source;

public class DiskPlaybackRecordCache {

    private static final String TAG = "Live/Cache/OprDiskLruCache";

    /**
     * Stays null when directory creation, the space check or DiskLruCache.create fails, and every
     * public method checks it before use.
     */
    private DiskLruCache diskLruCache = null;

    public DiskPlaybackRecordCache(File cacheDir) {
        // Defaults are app version 1, one value per entry and a cap of 10 * 1024 * 1024 =
        // 10,485,760 bytes.
        this(cacheDir, 1, 1, 10 * 1024 * 1024);
    }

    public DiskPlaybackRecordCache(File cacheDir, int appVersion, int valueCount,
            long maxSize) {
        // Every exception from opening the cache is logged and swallowed, so construction never
        // throws. valueCount must be at least 1 because get and put always use index 0.
        try {
            if (cacheDir.exists()) {
                initDiskLruCache(cacheDir, appVersion, valueCount, maxSize);
            } else {
                if (cacheDir.mkdirs()) {
                    initDiskLruCache(cacheDir, appVersion, valueCount, maxSize);
                } else {
                    LiveLog.errorLog(TAG, "mkdirs failed: cacheDir=", cacheDir);
                }
            }
        } catch (Exception e) {
            LiveLog.errorWithThrowable(TAG, "init DiskLruCache exception: ", e);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits. Masking with 0xFF treats the byte as unsigned,
     * so -1 becomes 255 and gives "ff" rather than "ffffffff", and 0x0A gives "a", padded to "0a".
     * A 16-byte MD5 digest becomes 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Measures the device data partition rather than cacheDir itself, so a cacheDir on another
     * volume is judged by the data partition's free space.
     */
    private long getDataUsableSpace() {
        File dataDirectory = Environment.getDataDirectory();
        return dataDirectory.getUsableSpace();
    }

    /**
     * Hashing turns any caller string into a fixed 32-character lowercase hex name, a form
     * DiskLruCache accepts as a key. If MD5 is unavailable, the key's hashCode in decimal is used
     * instead, and that can collide for different strings.
     */
    private static String md5Key(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private void initDiskLruCache(File cacheDir, int appVersion, int valueCount, long maxSize) {
        long usableDataSpace = getDataUsableSpace();
        // The cache opens only when free space strictly exceeds maxSize. With the default cap,
        // 10,485,760 free bytes or fewer leaves diskLruCache null and only logs the formatted free
        // size.
        if (usableDataSpace > maxSize) {
            diskLruCache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, appVersion, valueCount, maxSize);
        } else {
            LiveLog.errorLog(TAG,
                    "initDiskLruCache：getDataDirectory().getUsableSpace(): ",
                    Formatter.formatFileSize(AppRuntimeEnv.get().getApplicationContext(),
                            usableDataSpace));
        }
    }

    /**
     * Returns the deserialized object, or null when the cache is missing, the key is absent, or
     * reading or deserializing fails. The caller must cast the result.
     */
    public synchronized Object get(String originKey) {
        long beginTime = SystemClock.elapsedRealtime();
        Object value = null;
        if (diskLruCache == null) {
            LiveLog.errorLog(TAG, "diskLruCache is null!");
            return null;
        }
        final String keyMd5 = md5Key(originKey);
        Source source = null;
        Buffer bufferSource = null;
        ObjectInputStream objInput = null;
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMd5);
            if (snapshot == null) {
                LiveLog.errorLog(TAG, "get: snapshot is null! originKey=", originKey);
                return null;
            }
            source = snapshot.getSource(0);
            if (source == null) {
                LiveLog.errorLog(TAG, "source is null!");
                return null;
            }

            // The whole entry is copied into memory before deserialization, so reading an entry
            // costs heap equal to its size for the duration of the call.
            bufferSource = new Buffer();
            bufferSource.writeAll(source);
            objInput = new ObjectInputStream(bufferSource.inputStream());
            value = objInput.readObject();
        } catch (Exception e) {
            LiveLog.errorWithThrowable(TAG, "get exception:", e);
        } finally {
            // Streams close in reverse order of creation, and a close failure is only logged and
            // leaves the returned value unchanged.
            try {
                if (objInput != null) {
                    objInput.close();
                }
                if (bufferSource != null) {
                    bufferSource.clear();
                    bufferSource.close();
                }
                if (source != null) {
                    source.close();
                }
            } catch (Exception e) {
                LiveLog.errorWithThrowable(TAG, "finally exception:", e);
            }
        }

        // Only the path that reaches here logs the timing, so early returns skip it.
        LiveLog.logPlaybackRecord("OprDiskLruCache get: spend time=",
                SystemClock.elapsedRealtime() - beginTime);
        return value;
    }

    /**
     * Reports false when the cache was never opened, so false does not mean the cache is usable.
     */
    public boolean isClosed() {
        return diskLruCache != null && diskLruCache.isClosed();
    }

    /**
     * Replaces any stored value for the key with the serialized form of value. A value that cannot
     * be serialized makes the write fail, which is logged, and the edit is aborted.
     */
    public synchronized void put(String originKey, Object value) {
        long beginTime = SystemClock.elapsedRealtime();
        if (diskLruCache == null) {
            LiveLog.errorLog(TAG, "diskLruCache is null!");
            return;
        }
        final String keyMd5 = md5Key(originKey);
        DiskLruCache.Editor editor = null;
        Buffer buffer = null;
        ObjectOutputStream objectOutput = null;
        try {
            // Any existing entry's snapshot is closed and the entry removed before a new edit is
            // opened.
            DiskLruCache.Snapshot oldSnapshot = diskLruCache.get(keyMd5);
            if (oldSnapshot != null) {
                oldSnapshot.close();
                diskLruCache.remove(keyMd5);
            }
            editor = diskLruCache.edit(keyMd5);
            // DiskLruCache gives a null editor while another edit on the same key is still open.
            if (editor == null) {
                LiveLog.errorLog(TAG, "diskLruCache.editor is null! originKey=",
                        originKey);
                return;
            }

            // Serializing fully into the buffer before opening the sink means a serialization
            // error is thrown before any bytes reach the entry file.
            buffer = new Buffer();
            objectOutput = new ObjectOutputStream(buffer.outputStream());
            objectOutput.writeObject(value);
            objectOutput.flush();

            Sink sink = editor.newSink(0);
            try {
                sink.write(buffer, buffer.size());
            } finally {
                sink.close();
            }
            buffer.flush();
            // commit publishes the new value; until then get cannot read it.
            editor.commit();
        } catch (Exception e) {
            LiveLog.errorWithThrowable(TAG, "put exception:", e);
            if (editor != null) {
                try {
                    // abort discards the half-written entry so the key is not left held by an open
                    // edit.
                    editor.abort();
                } catch (Exception ex) {
                    LiveLog.errorWithThrowable(TAG, "editor abort exception:", ex);
                }
            }
        } finally {
            try {
                if (objectOutput != null) {
                    objectOutput.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
                // Runs on every path, failures included, writing the journal to disk.
                diskLruCache.flush();
            } catch (Exception e) {
                LiveLog.errorWithThrowable(TAG, "finally exception:", e);
            }
        }

        LiveLog.logPlaybackRecord("OprDiskLruCache put: spend time=",
                SystemClock.elapsedRealtime() - beginTime);
    }

    /**
     * Returns true only when DiskLruCache reports an entry was removed; a missing cache, an absent
     * key or an exception gives false.
     */
    public synchronized boolean remove(String originKey) {
        long beginTime = SystemClock.elapsedRealtime();
        if (diskLruCache == null) {
            LiveLog.errorLog(TAG, "diskLruCache is null!");
            return false;
        }
        final String keyMd5 = md5Key(originKey);
        boolean removed = false;
        try {
            removed = diskLruCache.remove(keyMd5);
        } catch (Exception e) {
            LiveLog.errorWithThrowable(TAG, "remove exception: ", e);
        }
        LiveLog.logPlaybackRecord("OprDiskLruCache remove: spend time=",
                SystemClock.elapsedRealtime() - beginTime);
        return removed;
    }
}
