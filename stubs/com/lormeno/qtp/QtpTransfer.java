package com.lormeno.qtp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the HTTP transfer of the native qtpclient library (libqtpclient.so), which can't be
 * had here: the shared core of the two Robolectric shadows of its Java binding, the decoder's
 * com.lormeno.qtp.ShadowQTP and the engine's com.norvabex.qtp.ShadowQTP. Each shadow keeps its own
 * instance (its own requests, connect-to rules and speed) and hands in its QtpCallback through a
 * Callback. The transfer is done in Java with HttpURLConnection. A request keeps the options set on
 * its handle (url, added headers, range, method, post data, timeouts); execute runs the transfer on
 * its own thread and reports it as the library does: header lines, body pieces and the end (fragment
 * mode), or only the end, after which the info calls hand out the header and body. Errors use curl's
 * codes (6 host not resolved, 7 no connection, 28 timeout, 56 receive failure), 1000 is a cancel.
 * Connections stay on this machine: a host is reached only at a loopback address, given in the URL
 * or by a connect-to rule "HOST:PORT:CONNECT-TO-HOST:CONNECT-TO-PORT" (the QTPOPT_CONNECT_TO
 * option of a request, or connectTo for all requests); any other host fails as not resolved.
 * Both bindings give the options and infos the same ids; they are read here from com.lormeno.qtp.QTP.
 */
public final class QtpTransfer {

    /** The binding's QtpCallback, as a transfer reports to it. */
    public interface Callback {
        void onHttpHeaderCallBack(byte[] data, int datalen);

        void onHttpBodyCallBack(byte[] data, int datalen);

        void onHttpFinishCallBack(long re1, long re2, long error, long errCode);

        void onHttpCallBack(long re1, long re2, long error, long errCode);
    }

    /**
     * The library's callback object of either QTP (com.lormeno.qtp.QtpCallback or the engine's
     * com.norvabex.qtp.QtpCallback: the same four methods) as a Callback.
     */
    public static Callback forward(final Object cb) {
        return new Callback() {
            @Override
            public void onHttpHeaderCallBack(byte[] data, int datalen) {
                call("onHttpHeaderCallBack", new Class<?>[]{byte[].class, int.class}, data, datalen);
            }

            @Override
            public void onHttpBodyCallBack(byte[] data, int datalen) {
                call("onHttpBodyCallBack", new Class<?>[]{byte[].class, int.class}, data, datalen);
            }

            @Override
            public void onHttpFinishCallBack(long re1, long re2, long error, long errCode) {
                call("onHttpFinishCallBack", LONGS, re1, re2, error, errCode);
            }

            @Override
            public void onHttpCallBack(long re1, long re2, long error, long errCode) {
                call("onHttpCallBack", LONGS, re1, re2, error, errCode);
            }

            private void call(String name, Class<?>[] types, Object... args) {
                try {
                    java.lang.reflect.Method method = cb.getClass().getMethod(name, types);
                    method.setAccessible(true);
                    method.invoke(cb, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static final Class<?>[] LONGS = {long.class, long.class, long.class, long.class};

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Req> requests = new ConcurrentHashMap<>();
    private volatile int lastSpeed = 0;
    private final Map<String, String> connectTo = new ConcurrentHashMap<>();
    /** A request sent by a connect-to rule goes as plain HTTP, also for an https URL. */
    private final boolean plainHttpToRule;
    /** QTPINFO_CLASSIFIED_ERROR_STRING answers the error code as a number, not the message. */
    private final boolean classifiedErrorAsCode;

    public QtpTransfer(boolean plainHttpToRule, boolean classifiedErrorAsCode) {
        this.plainHttpToRule = plainHttpToRule;
        this.classifiedErrorAsCode = classifiedErrorAsCode;
    }

    public void reset() {
        connectTo.clear();
        for (Req req : requests.values()) {
            stop(req);
        }
        requests.clear();
    }

    /** Sends every request for host:port to the given loopback host:port. */
    public void connectTo(String rule) {
        String[] parts = rule.split(":");
        connectTo.put(parts[0] + ":" + parts[1], parts[2] + ":" + parts[3]);
    }

    private static final class Req {
        final long id;
        String url;
        final List<String> headers = new ArrayList<>();
        String range;
        String customMethod;
        String connectTo;
        byte[] post;
        long timeoutMs = 0;
        long connectTimeoutMs = 0;
        volatile HttpURLConnection conn;
        volatile boolean stopped;
        volatile long errCode = 0;
        String errMsg = "";
        int httpCode = -1;
        byte[] header = new byte[0];
        byte[] body = new byte[0];
        String finalUrl;
        boolean redirected;
        String host = "";
        int port = -1;
        double connectMs;
        double startTransMs;
        double totalMs;
        double speed;

        Req(long id) {
            this.id = id;
        }
    }

    public long createReq() {
        long id = nextId.getAndIncrement();
        requests.put(id, new Req(id));
        return id;
    }

    public void destroyReq(long reqid) {
        Req req = requests.remove(reqid);
        if (req != null) {
            stop(req);
        }
    }

    public void setOpt(long reqid, int opt, long value) {
        Req req = requests.get(reqid);
        if (req == null) {
            return;
        }
        if (opt == QTP.QTPOPT_TIMEOUT_MS) {
            req.timeoutMs = value;
        } else if (opt == QTP.QTPOPT_CONNECTTIMEOUT_MS) {
            req.connectTimeoutMs = value;
        }
    }

    public void setOpt(long reqid, int opt, String value) {
        Req req = requests.get(reqid);
        if (req == null || value == null) {
            return;
        }
        if (opt == QTP.QTPOPT_URL) {
            req.url = value;
        } else if (opt == QTP.QTPOPT_ADD_HEAD_OPT) {
            req.headers.add(value);
        } else if (opt == QTP.QTPOPT_RANGE) {
            req.range = value;
        } else if (opt == QTP.QTPOPT_CUSTOMREQUEST) {
            req.customMethod = value;
        } else if (opt == QTP.QTPOPT_POST_DATA) {
            req.post = value.getBytes(StandardCharsets.UTF_8);
        } else if (opt == QTP.QTPOPT_CONNECT_TO) {
            String[] parts = value.split(":");
            if (parts.length == 4) {
                req.connectTo = parts[2] + ":" + parts[3];
            }
        }
    }

    public void setOpt(long reqid, int opt, byte[] value) {
        Req req = requests.get(reqid);
        if (req != null && opt == QTP.QTPOPT_POST_DATA) {
            req.post = value;
        }
    }

    public void execute(long reqid, final Callback cb, int method, final boolean fragment) {
        final Req req = requests.get(reqid);
        if (req == null) {
            return;
        }
        final boolean post = method == 2 || req.post != null;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(req, cb, post, fragment);
            }
        }, "qtp-" + reqid);
        thread.setDaemon(true);
        thread.start();
    }

    private void transfer(Req req, Callback cb, boolean post, boolean fragment) {
        long start = System.nanoTime();
        long code = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(req.url);
            req.host = url.getHost();
            req.port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            String target = req.connectTo != null ? req.connectTo : connectTo.get(req.host + ":" + req.port);
            if (target != null) {
                int colon = target.lastIndexOf(':');
                url = new URL(plainHttpToRule ? "http" : url.getProtocol(), target.substring(0, colon),
                        Integer.parseInt(target.substring(colon + 1)), url.getFile());
            }
            // characters that a request line may not carry, such as '"' or '{', are percent-encoded
            url = new java.net.URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), null).toURL();
            if (!isLoopback(url.getHost())) {
                throw new UnknownHostException(url.getHost() + " is not on this machine");
            }
            conn = (HttpURLConnection) url.openConnection();
            req.conn = conn;
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout((int) req.connectTimeoutMs);
            conn.setReadTimeout((int) req.timeoutMs);
            conn.setRequestMethod(req.customMethod != null ? req.customMethod : post ? "POST" : "GET");
            for (String line : req.headers) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if (req.range != null) {
                conn.setRequestProperty("Range", "bytes=" + req.range);
            }
            if (req.post != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(req.post);
                out.close();
            }
            conn.connect();
            req.connectMs = (System.nanoTime() - start) / 1e6;
            req.httpCode = conn.getResponseCode();
            req.startTransMs = (System.nanoTime() - start) / 1e6;
            req.finalUrl = conn.getURL().toString();
            req.redirected = !req.finalUrl.equals(req.url);

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            List<byte[]> lines = new ArrayList<>();
            lines.add((conn.getHeaderField(0) + "\r\n").getBytes(StandardCharsets.UTF_8));
            for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
                lines.add((conn.getHeaderFieldKey(i) + ": " + conn.getHeaderField(i) + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            lines.add("\r\n".getBytes(StandardCharsets.UTF_8));
            for (byte[] line : lines) {
                header.write(line);
                if (fragment && !req.stopped) {
                    cb.onHttpHeaderCallBack(line, line.length);
                }
            }
            req.header = header.toByteArray();

            InputStream in = req.httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while (!req.stopped && (n = in.read(buf)) != -1) {
                    if (fragment) {
                        byte[] piece = new byte[n];
                        System.arraycopy(buf, 0, piece, 0, n);
                        cb.onHttpBodyCallBack(piece, n);
                    } else {
                        body.write(buf, 0, n);
                    }
                }
                in.close();
            }
            req.body = body.toByteArray();
            if (req.stopped) {
                code = 1000;
                req.errMsg = "user canceled";
            }
        } catch (UnknownHostException e) {
            code = req.stopped ? 1000 : 6;
            req.errMsg = "could not resolve host: " + e.getMessage();
        } catch (ConnectException e) {
            code = req.stopped ? 1000 : 7;
            req.errMsg = "could not connect: " + e.getMessage();
        } catch (SocketTimeoutException e) {
            code = req.stopped ? 1000 : 28;
            req.errMsg = "timeout: " + e.getMessage();
        } catch (IOException | RuntimeException | java.net.URISyntaxException e) {
            code = req.stopped ? 1000 : 56;
            req.errMsg = "receive failure: " + e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        req.totalMs = (System.nanoTime() - start) / 1e6;
        long bytes = req.body.length;
        if (req.totalMs > 0) {
            req.speed = bytes * 1000.0 / req.totalMs;
            lastSpeed = (int) req.speed;
        }
        req.errCode = code;
        if (fragment) {
            cb.onHttpFinishCallBack(0, 0, 0, code);
        } else {
            cb.onHttpCallBack(0, 0, 0, code);
        }
    }

    private static boolean isLoopback(String host) {
        return "localhost".equals(host) || host.startsWith("127.") || "[::1]".equals(host) || "::1".equals(host);
    }

    private static void stop(Req req) {
        req.stopped = true;
        HttpURLConnection conn = req.conn;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public void stopReq(long reqid) {
        Req req = requests.get(reqid);
        if (req != null) {
            stop(req);
        }
    }

    public byte[] infoByte(long tid, int info, long len) {
        Req req = requests.get(tid);
        if (req == null) {
            return new byte[0];
        }
        byte[] src = info == QTP.QTPINFO_HTTP_HEADER ? req.header
                : info == QTP.QTPINFO_HTTP_BODY || info == QTP.QTPINFO_HTTP_GUNZIPPED_BODY ? req.body : new byte[0];
        int n = (int) Math.min(Math.max(len, 0), src.length);
        byte[] out = new byte[n];
        System.arraycopy(src, 0, out, 0, n);
        return out;
    }

    public String infoStr(long tid, int info) {
        Req req = requests.get(tid);
        if (req == null) {
            return "";
        }
        if (info == QTP.QTPINFO_CLASSIFIED_ERROR_STRING && classifiedErrorAsCode) {
            // the engine reads the classified error as a number (ErrorFactory.checkQtpCodeSucceed: "0" is success)
            return String.valueOf(req.errCode);
        } else if (info == QTP.QTPINFO_ERROR_STRING || info == QTP.QTPINFO_CLASSIFIED_ERROR_STRING) {
            return req.errMsg;
        } else if (info == QTP.QTPINFO_URL || info == QTP.QTPINFO_ORIGINAL_URL) {
            return req.url;
        } else if (info == QTP.QTPINFO_FINAL_REDIRECT_URL) {
            return req.finalUrl;
        } else if (info == QTP.QTPINFO_PRIMARY_IP || info == QTP.QTPINFO_CONNECT_IP
                || info == QTP.QTPINFO_CONNECT_HOSTIP || info == QTP.QTPINFO_SERVER_IP) {
            return req.host;
        }
        return "";
    }

    public long infoLong(long tid, int info) {
        Req req = requests.get(tid);
        if (req == null) {
            return 0;
        }
        if (info == QTP.QTPINFO_ERROR_CODE) {
            return req.errCode;
        } else if (info == QTP.QTPINFO_HTTP_CODE) {
            return req.httpCode;
        } else if (info == QTP.QTPINFO_HTTP_HEADER_LEN) {
            return req.header.length;
        } else if (info == QTP.QTPINFO_HTTP_BODY_LEN || info == QTP.QTPINFO_HTTP_GUNZIPPED_BODY_LEN) {
            return req.body.length;
        } else if (info == QTP.QTPINFO_REQUEST_ID) {
            return req.id;
        } else if (info == QTP.QTPINFO_IS_REDIRECTED) {
            return req.redirected ? 1 : 0;
        } else if (info == QTP.QTPINFO_PRIMARY_PORT || info == QTP.QTPINFO_CONNECT_PORT) {
            return req.port;
        }
        return 0;
    }

    public double infoDouble(long tid, int info) {
        Req req = requests.get(tid);
        if (req == null) {
            return 0;
        }
        if (info == QTP.QTPINFO_CONNECT_TIME || info == QTP.QTPINFO_APP_CONNECT_TIME) {
            return req.connectMs;
        } else if (info == QTP.QTPINFO_START_TRANS_TIME) {
            return req.startTransMs;
        } else if (info == QTP.QTPINFO_TOTAL_TIME) {
            return req.totalMs;
        } else if (info == QTP.QTPINFO_AVG_DOWNLOAD_SPEED) {
            return req.speed;
        }
        return 0;
    }

    public String statusMsg(long reqid) {
        Req req = requests.get(reqid);
        return req == null ? "" : req.errMsg;
    }

    public static String errorMsg(int qtpErrno) {
        switch (qtpErrno) {
            case QTP.QTPE_OK: return "ok";
            case QTP.QTPE_FAIL: return "failed";
            case QTP.QTPE_UNKNOWN_OPTION: return "unknown option";
            case QTP.QTPE_BAD_PARAM: return "bad parameter";
            default: return "error " + qtpErrno;
        }
    }

    public int realtimeSpeed() {
        return lastSpeed;
    }
}
