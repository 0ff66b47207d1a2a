package com.norlelor.video.log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the native xlog library (libxlog.so) behind XLog, which can't be had here: a
 * Robolectric shadow (list it in @Config(shadows=...)) that does the library's work in Java.
 * The static System.loadLibrary is skipped; init names the log file and its largest size; write and
 * writeByte buffer in memory; sync appends the buffer to the file, keeping its last maxSize bytes,
 * and, while the zip log is enabled, hands the synced bytes to the ZipLogListener as a ZipLog
 * (ShadowZipLog); release syncs and closes.
 */
@Implements(XLog.class)
public class ShadowXLog {
    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private static File logFile;
    private static int maxSize;
    private static boolean zipLogEnabled;
    private static ZipLogListener zipLogListener;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library load is what this shadow stands in for
    }

    @Implementation
    protected static synchronized boolean init(String logPath, int size, boolean memoryOnly) {
        logFile = new File(logPath);
        maxSize = size;
        buffer.reset();
        return true;
    }

    @Implementation
    protected static synchronized void setZipLogListener(ZipLogListener listener) {
        zipLogListener = listener;
    }

    @Implementation
    protected static synchronized void enableZipLog(boolean enable) {
        zipLogEnabled = enable;
    }

    @Implementation
    protected static synchronized void write(int prio, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String level = prio >= XLog.VERBOSE && prio <= XLog.FATAL ? "VDIWEF".substring(prio - 2, prio - 1) : "?";
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n";
        byte[] bytes = line.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        buffer.write(bytes, 0, bytes.length);
    }

    @Implementation
    protected static synchronized void writeByte(byte[] content, int size) {
        if (logFile != null) {
            buffer.write(content, 0, size);
        }
    }

    @Implementation
    protected static synchronized void sync() {
        if (logFile == null || buffer.size() == 0) {
            return;
        }
        byte[] data = buffer.toByteArray();
        buffer.reset();
        try (FileOutputStream out = new FileOutputStream(logFile, true)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        keepTail();
        ZipLogListener listener = zipLogListener;
        if (zipLogEnabled && listener != null) {
            listener.exportZipLog(ShadowZipLog.create(data));
        }
    }

    @Implementation
    protected static synchronized void release() {
        sync();
        logFile = null;
    }

    private static void keepTail() {
        long length = logFile.length();
        if (maxSize <= 0 || length <= maxSize) {
            return;
        }
        try (RandomAccessFile file = new RandomAccessFile(logFile, "rw")) {
            byte[] tail = new byte[maxSize];
            file.seek(length - maxSize);
            file.readFully(tail);
            file.setLength(0);
            file.write(tail);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Resetter
    public static synchronized void reset() {
        buffer.reset();
        logFile = null;
        maxSize = 0;
        zipLogEnabled = false;
        zipLogListener = null;
    }
}
