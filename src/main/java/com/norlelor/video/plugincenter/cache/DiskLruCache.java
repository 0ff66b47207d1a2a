package com.norlelor.video.plugincenter.cache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of string values on disk: each key holds valueCount values, one file each
 * ("key.0", "key.1", ...). An edit writes to ".tmp" files and takes effect on commit; when the
 * files pass maxSize the least recently used keys are removed.
 */
public final class DiskLruCache implements Closeable {

    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(16, 0.75f, true);
    private long mSize;
    private boolean mClosed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int valueCount, long maxSize) throws IOException {
        if (valueCount <= 0 || maxSize <= 0) {
            throw new IllegalArgumentException("valueCount and maxSize must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create cache directory " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        cache.readEntries();
        return cache;
    }

    private void readEntries() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (name.endsWith(".tmp") || dot <= 0) {
                file.delete();
                continue;
            }
            String key = name.substring(0, dot);
            Long size = mEntries.get(key);
            mEntries.put(key, (size != null ? size : 0L) + file.length());
            mSize += file.length();
        }
    }

    private File file(String key, int index) {
        return new File(mDirectory, key + "." + index);
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkOpen();
        if (mEntries.get(key) == null) {
            return null;
        }
        String[] values = new String[mValueCount];
        for (int i = 0; i < mValueCount; i++) {
            File file = file(key, i);
            values[i] = file.exists() ? read(file) : null;
        }
        return new Snapshot(values);
    }

    public synchronized Editor edit(String key) {
        checkOpen();
        return new Editor(key);
    }

    public synchronized long size() {
        return mSize;
    }

    public long getMaxSize() {
        return mMaxSize;
    }

    public synchronized void flush() {
        checkOpen();
        trimToSize();
    }

    @Override
    public synchronized void close() {
        mClosed = true;
    }

    private synchronized void commit(Editor editor) {
        long size = 0;
        for (int i = 0; i < mValueCount; i++) {
            File tmp = editor.tmp(i);
            File target = file(editor.mKey, i);
            if (tmp.exists()) {
                target.delete();
                tmp.renameTo(target);
            }
            size += target.length();
        }
        Long old = mEntries.put(editor.mKey, size);
        mSize += size - (old != null ? old : 0L);
        trimToSize();
    }

    private void trimToSize() {
        while (mSize > mMaxSize && !mEntries.isEmpty()) {
            Map.Entry<String, Long> eldest = mEntries.entrySet().iterator().next();
            for (int i = 0; i < mValueCount; i++) {
                file(eldest.getKey(), i).delete();
            }
            mSize -= eldest.getValue();
            mEntries.remove(eldest.getKey());
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static final class Snapshot {
        private final String[] mValues;

        private Snapshot(String[] values) {
            mValues = values;
        }

        public String getString(int index) {
            return mValues[index];
        }
    }

    public final class Editor {
        private final String mKey;

        private Editor(String key) {
            mKey = key;
        }

        private File tmp(int index) {
            return new File(mDirectory, mKey + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmp(index));
        }

        public void commit() {
            DiskLruCache.this.commit(this);
        }

        public void abort() {
            for (int i = 0; i < mValueCount; i++) {
                tmp(i).delete();
            }
        }
    }
}
