package com.norlelor.video.log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the native side of ZipLog (libxlog.so): the bytes of one exported log, read one at
 * a time. posHead rewinds, reset drops the bytes once they are handled. Made by ShadowXLog.
 */
@Implements(ZipLog.class)
public class ShadowZipLog {
    private static final Map<ZipLog, byte[]> DATA = new WeakHashMap<>();

    @RealObject
    private ZipLog realZipLog;
    private int position;

    static ZipLog create(byte[] data) {
        ZipLog zipLog = new ZipLog();
        synchronized (DATA) {
            DATA.put(zipLog, data);
        }
        return zipLog;
    }

    private byte[] data() {
        synchronized (DATA) {
            byte[] data = DATA.get(realZipLog);
            return data == null ? new byte[0] : data;
        }
    }

    @Implementation
    protected void posHead() {
        position = 0;
    }

    @Implementation
    protected int getSize() {
        return data().length;
    }

    @Implementation
    protected void reset() {
        synchronized (DATA) {
            DATA.remove(realZipLog);
        }
        position = 0;
    }

    @Implementation
    protected byte read() {
        byte[] data = data();
        return position < data.length ? data[position++] : 0;
    }
}
