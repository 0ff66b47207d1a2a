package com.norvabex.hcdntv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native HCDN library (libhcdn, the peer CDN behind com.norvabex.hcdntv.HCDN),
 * which can't be had here: a Robolectric shadow (list it in @Config(shadows=...)). There are no
 * peers: a P2P file's load is plain HTTP. The module starts and stops at once; a P2P file keeps its
 * parameters, and an open keeps the task (its JSON) and tells the callback at once that the file is
 * ready (message 40964). A read asks for the byte range [readPos, readPos + size) of the task's
 * address over HTTP with a Range header, and answers -1 at the file's end or when the task names no
 * http address ("rids": the loader's own address for the file). The ABS client starts and answers no
 * parameters.
 */
@Implements(HCDN.class)
public class ShadowHCDN {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Map<String, String>> PARAMS = new HashMap<Long, Map<String, String>>();
    private static final Map<Long, String> ADDRESSES = new HashMap<Long, String>();

    @Resetter
    public static synchronized void reset() {
        PARAMS.clear();
        ADDRESSES.clear();
    }

    @Implementation
    protected static String getVersion() {
        return "stand-in";
    }

    @Implementation
    protected static int getInterfaceVersion() {
        return 1;
    }

    @Implementation
    protected static void startModule() {
    }

    @Implementation
    protected static void stopModule() {
    }

    @Implementation
    protected static synchronized long createP2PFile() {
        long handle = HANDLES.incrementAndGet();
        PARAMS.put(handle, new HashMap<String, String>());
        return handle;
    }

    @Implementation
    protected static synchronized int deleteP2PFile(long p2pHandle) {
        PARAMS.remove(p2pHandle);
        ADDRESSES.remove(p2pHandle);
        return 0;
    }

    @Implementation
    protected static long createABSClient() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected static int deleteABSClient(long absHandle) {
        return 0;
    }

    @Implementation
    protected static long createCallback() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected static void deleteCallback(long callbackHandle) {
    }

    @Implementation
    protected static synchronized boolean setParam(long p2pHandle, String key, String value) {
        Map<String, String> params = PARAMS.get(p2pHandle);
        if (params == null) {
            return false;
        }
        params.put(key, value);
        return true;
    }

    @Implementation
    protected static synchronized byte[] getParam(long p2pHandle, String param) {
        Map<String, String> params = PARAMS.get(p2pHandle);
        String value = params == null ? null : params.get(param);
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static int open(long p2pHandle, String uri, String jsonInfo, long callbackHandle, Callback callback) {
        String address = uri;
        try {
            if ((address == null || address.isEmpty()) && jsonInfo != null && !jsonInfo.isEmpty()) {
                address = new JSONObject(jsonInfo).optString("rids", "");
            }
        } catch (Exception e) {
            return -1;
        }
        synchronized (ShadowHCDN.class) {
            if (!PARAMS.containsKey(p2pHandle)) {
                return -1;
            }
            ADDRESSES.put(p2pHandle, address);
        }
        byte[] ready = "{\"MsgID\":40964}".getBytes(StandardCharsets.UTF_8);
        callback.onHCDNMessage(ready, ready.length);
        return 0;
    }

    @Implementation
    protected static boolean seek(long p2pHandle, long offset, int mode) {
        return true;
    }

    @Implementation
    protected static boolean pause(long p2pHandle) {
        return true;
    }

    @Implementation
    protected static boolean resume(long p2pHandle) {
        return true;
    }

    @Implementation
    protected static synchronized int close(long p2pHandle, long callbackHandle) {
        ADDRESSES.remove(p2pHandle);
        return 0;
    }

    /** The bytes [readPos, readPos + size) of the task's address over HTTP; -1 at its end or without one. */
    @Implementation
    protected static int read(long p2pHandle, byte[] data, int offset, int size, long readPos, long len) {
        String address;
        synchronized (ShadowHCDN.class) {
            address = ADDRESSES.get(p2pHandle);
        }
        if (address == null || !address.startsWith("http") || size <= 0) {
            return -1;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout((int) Math.max(1000, len));
            conn.setRequestProperty("Range", "bytes=" + readPos + "-" + (readPos + size - 1));
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                return -1;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            byte[] bytes = body.toByteArray();
            // a server that ignores the range answers the whole file
            int from = code == 200 ? (int) Math.min(readPos, bytes.length) : 0;
            int n = Math.min(size, bytes.length - from);
            if (n <= 0) {
                return -1;
            }
            System.arraycopy(bytes, from, data, offset, n);
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static void returnImmediately(long p2pHandle) {
    }

    @Implementation
    protected static boolean setVidInfo(long p2pHandle, String info) {
        return true;
    }

    @Implementation
    protected static long getBufferLength(long p2pHandle, long startOffset) {
        return 0;
    }

    @Implementation
    protected static int getTaskID(long p2pHandle) {
        return (int) p2pHandle;
    }

    @Implementation
    protected static long getSize(long p2pHandle) {
        return -1;
    }

    @Implementation
    protected static int getSpeed(long p2pHandle, int type) {
        return 0;
    }

    @Implementation
    protected static void sleep(long p2pHandle, int mode) {
    }

    @Implementation
    protected static void wakeup(long p2pHandle) {
    }

    @Implementation
    protected static byte[] absGetParam(long absHandle, String param) {
        return new byte[0];
    }

    @Implementation
    protected static boolean absSetParam(long absHandle, String key, String value) {
        return true;
    }

    @Implementation
    protected static int absStart(long absHandle, long callbackHandle, Callback callback) {
        return 0;
    }

    @Implementation
    protected static int absStop(long absHandle, long callbackHandle) {
        return 0;
    }
}
