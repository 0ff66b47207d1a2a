/*
 * Serves one HTTP request read from a proxy socket. It reads the header block into an 8 KB buffer
 * and parses the request line and headers. For GET it works out the byte range and keep-alive,
 * then polls DecoderProxy.obtainResponse every 50 ms until a FileRes arrives or the session stops.
 * It then adjusts and sends that response and reports the served timestamp back to the proxy.
 * Static counters shared by all sessions, guarded by the class lock, thin out diagnostic request
 * entries. stop() can end the polling and close the pending response.
 */
package com.ixvedor.ls.lserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;

import com.ixvedor.ls.lserver.DecoderProxy.ResponseException;

import app.log.Logger2;
import app.player.config.DiagnosticLog;

public class ProxySession implements Labeled {

    /**
     * Set only on GET requests; isM3u8, isTs, getLabel and the cleanup in serve all read it.
     */
    private String uri;
    /**
     * Reused across serve calls on this session (cleared, not replaced); keys are lower-cased
     * header names.
     */
    private Map<String, String> headers;
    private String protocolVersion;
    /**
     * Written by serve and read by stop, which may run on another thread; volatile keeps that read
     * current.
     */
    private volatile FileRes response = null;
    /**
     * Checked by isSocketOpen, so setting it ends the response polling loop in serve.
     */
    public volatile boolean stopped = false;
    private final DecoderProxy proxy;
    private final BufferedInputStream inputStream;
    private final OutputStream outputStream;
    private Socket socket;

    /**
     * These five statics are shared by every session and are touched only inside the
     * synchronized(ProxySession.class) block in serve.
     */
    private static volatile long lastM3u8Time = 0;
    private static volatile int m3u8Count = 0;
    private static volatile long lastTsTime = 0;
    private static volatile int lastTsIndex = -1;
    private static volatile int tsSkipCount = 0;

    ProxySession(DecoderProxy decoderProxy, InputStream inputStream, OutputStream outputStream, Socket socket) {
        this.proxy = decoderProxy;
        // The 8 KB buffer matches the mark limit used in serve, so reset() after reading the
        // header stays valid.
        this.inputStream = new BufferedInputStream(inputStream, 8 * 1024);
        this.outputStream = outputStream;
        this.socket = socket;
    }

    // Returns the offset just past the blank line that ends the header block, or 0 if none was found.
    private int findHeaderEnd(final byte[] buf, int rlen) {
        // Example: for "GET / HTTP/1.1\r\n\r\n" (18 bytes) the CRLF at offset 14 has 14+3 < 18 and
        // CRLF after it, so 18 is returned. A bare "\n\n" is accepted too. A result of 0 tells
        // serve to keep reading.
        int splitbyte = 0;
        while (splitbyte + 1 < rlen) {
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && splitbyte + 3 < rlen && buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }
            if (buf[splitbyte] == '\n' && buf[splitbyte + 1] == '\n') {
                return splitbyte + 2;
            }
            splitbyte++;
        }
        return 0;
    }

    /**
     * Splits the request line on whitespace into method, uri and an optional version that defaults
     * to HTTP/1.1. It then reads header lines up to the first blank one. Lines without a colon are
     * skipped and a repeated name overwrites the earlier value. If the input is empty, pre stays
     * empty and serve treats the request as non-GET.
     */
    private void parseHeaders(final BufferedReader reader, final Map<String, String> pre, final Map<String, String> headers)
            throws ResponseException {
        try {
            final String inLine = reader.readLine();
            if (inLine == null) {
                return;
            }

            final StringTokenizer st = new StringTokenizer(inLine);
            if (!st.hasMoreTokens()) {
                throw new ResponseException(Status.BAD_REQUEST, "Syntax error");
            }

            pre.put("method", st.nextToken());

            if (!st.hasMoreTokens()) {
                Logger2.error("Status.BAD_REQUEST no uri");
                throw new ResponseException(Status.BAD_REQUEST, "Missing");
            }

            final String uri = st.nextToken();

            if (st.hasMoreTokens()) {
                protocolVersion = st.nextToken();
            } else {
                protocolVersion = "HTTP/1.1";
                Logger2.warn("no version specified");
            }
            String line = reader.readLine();
            while (line != null && !line.trim().isEmpty()) {
                final int p = line.indexOf(':');
                if (p >= 0) {
                    // Lower-casing with Locale.US makes lookups such as "range" independent of the
                    // default locale.
                    headers.put(line.substring(0, p).trim().toLowerCase(Locale.US), line.substring(p + 1).trim());
                }
                line = reader.readLine();
            }

            pre.put("uri", uri);
        } catch (final IOException ioe) {
            Logger2.warn("DecoderProxy Status.INTERNAL_ERROR");
            throw new ResponseException(Status.INTERNAL_ERROR, "INTERNAL ERROR: IOException: " + ioe.getMessage(), ioe);
        }
    }

    private boolean isSocketOpen() {
        return !stopped && !socket.isClosed() && !socket.isOutputShutdown();
    }

    /**
     * Handles one request. It returns normally after a kept-alive GET or a non-GET. It throws
     * SocketException when the connection should be closed: end of stream, a read failure, or a
     * response without keep-alive.
     */
    public void serve(int port) throws SocketException, SocketTimeoutException {
        final byte[] buf = new byte[8 * 1024];

        int rlen;
        InputStream in = null;
        InputStreamReader inreader = null;
        BufferedReader reader = null;
        try {
            try {
                // Marking before the first read lets the stream be rewound once the header end is
                // known, because buf may also hold bytes that follow the header.
                this.inputStream.mark(8 * 1024);
                rlen = this.inputStream.read(buf, 0, 8 * 1024);

            } catch (SSLException se) {
                Logger2.warn("DecoderProxy read SSLException");
                throw se;
            } catch (IOException e) {
                DecoderProxy.safeClose(this.inputStream);
                DecoderProxy.safeClose(this.outputStream);
                throw new SocketException("DecoderProxy Shutdown");
            }

            if (rlen == -1) {
                DecoderProxy.safeClose(this.inputStream);
                DecoderProxy.safeClose(this.outputStream);
                throw new SocketException("DecoderProxy Shutdown");
            }

            int splitbyte = 0;
            int headerSize = 0;
            // Each read appends to buf, with headerSize as the running total. The loop stops when
            // the terminator is found or a read returns 0 or -1.
            while (rlen > 0) {
                headerSize += rlen;
                splitbyte = findHeaderEnd(buf, headerSize);
                if (splitbyte > 0) {
                    break;
                }
                rlen = this.inputStream.read(buf, headerSize, 8 * 1024 - headerSize);
            }

            // Example: 300 bytes read with the header ending at 250 means reset and skip 250, so
            // the other 50 bytes stay in the stream for the next serve call.
            if (splitbyte < headerSize) {
                this.inputStream.reset();
                this.inputStream.skip(splitbyte);
            }

            if (headers != null) {
                headers.clear();
            } else {
                headers = new HashMap<String, String>();
            }

            in = new ByteArrayInputStream(buf, 0, headerSize);
            inreader = new InputStreamReader(in);
            reader = new BufferedReader(inreader);

            final Map<String, String> pre = new HashMap<String, String>();
            parseHeaders(reader, pre, headers);

            final String method = pre.get("method");
            // The method is matched by substring, not equality.
            if (method != null && method.contains("GET")) {
                final String connection = headers.get("connection");

                final String range = headers.get("range");

                long rangeStart = -1;
                long rangeEnd = -1;
                // Examples: "bytes=100-199" gives 100 and 199; "bytes=100-" gives 100 and -1;
                // "bytes=-500" (hyphen at index 0) or a non-numeric value leaves both at -1.
                if (range != null) {
                    if (range.startsWith("bytes=")) {
                        final String hyphenValues = range.substring("bytes=".length());
                        final int hyphenIndex = hyphenValues.indexOf('-');
                        if (hyphenIndex > 0) {
                            try {
                                rangeStart = Long.parseLong(hyphenValues.substring(0, hyphenIndex));
                                rangeEnd = hyphenIndex + 1 < hyphenValues.length() ? Long.parseLong(hyphenValues.substring(hyphenIndex + 1)) : -1;
                            } catch (final NumberFormatException ignored) {
                                rangeStart = rangeEnd = -1;
                            }
                        }
                    }
                }

                // Keep-alive requires exactly "HTTP/1.1" and no Connection header containing
                // "close" in any case.
                boolean keepAlive;
                if (!"HTTP/1.1".equals(protocolVersion)) {
                    keepAlive = false;
                } else if (connection == null) {
                    keepAlive = true;
                } else {
                    keepAlive = !connection.matches("(?i).*close.*");
                }

                this.uri = pre.get("uri");

                // Record playlist and segment requests, at most one entry per 500 ms unless the segment changes.
                if (DiagnosticLog.getInstance().ready) {
                    // The class lock keeps the shared counters consistent when several sessions
                    // log at once.
                    synchronized (ProxySession.class) {
                    if (this.uri.contains(".m3u8")) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastM3u8Time >= 500) {
                            lastM3u8Time = currentTime;
                            // Each entry carries the number of requests suppressed since the last
                            // one. With requests at 0, 100, 300 and 600 ms, entries are written at
                            // 0 (count 0) and 600 (count 2).
                            DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().lsRequests, currentTime + "_m3u8_" + m3u8Count);
                            m3u8Count = 0;
                        } else {
                            m3u8Count++;
                        }
                    } else if (this.uri.contains(".ts")) {
                        // 9999 stays when the name between the first "/" and ".ts" is not a
                        // number. For example, "/12.ts" yields 12 but "/live/12.ts" yields 9999.
                        int index = 9999;
                        try {
                            String temidString = this.uri.substring(this.uri.indexOf("/") + 1, this.uri.indexOf(".ts"));
                            index = Integer.valueOf(temidString);
                        } catch (Exception e) {
                        }

                        long currentTime = System.currentTimeMillis();
                        // A change of segment index is always logged; repeats of the same index
                        // are logged at most every 500 ms.
                        if (lastTsIndex != index) {
                            lastTsIndex = index;
                            lastTsTime = currentTime;
                            DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().lsRequests, currentTime + "_" + index + "ts_" + tsSkipCount);
                            tsSkipCount = 0;
                        } else if (currentTime - lastTsTime >= 500) {
                            lastTsTime = currentTime;
                            DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().lsRequests, currentTime + "_" + index + "ts_" + tsSkipCount);
                            tsSkipCount = 0;
                        } else {
                            tsSkipCount++;
                        }
                    }
                    }
                }
                // The first call passes true and the retries pass false.
                this.response = proxy.obtainResponse(this, port, true);
                try {
                    // Polls every 50 ms until a response appears or the socket closes or stop() is
                    // called. Any exception, including interruption, ends polling, and the null
                    // check below then answers with an error.
                    while (response == null && isSocketOpen()) {
                        Thread.sleep(50);
                        this.response = proxy.obtainResponse(this, port, false);
                    }
                } catch (Exception e) {
                    Logger2.warn("DecoderProxymaybe error");
                }

                if (this.response == null) {
                    Logger2.warn("DecoderProxy return null");
                    throw new ResponseException(Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: Serve() returned a null response.");
                }

                String acceptEncoding = this.headers.get("accept-encoding");
                // Range support is turned off on the response unless the client's Accept-Encoding
                // contains "gzip".
                if (acceptEncoding == null || !acceptEncoding.contains("gzip")) {
                    this.response.setAcceptRanges(false);
                }

                this.response.setKeepAlive(keepAlive);

                this.response.setRangeStart(rangeStart);

                this.response.setRangeEnd(rangeEnd);

                // HTTP/1.0 clients get the response without chunked encoding.
                if (this.response.chunked && "HTTP/1.0".equals(protocolVersion)) {
                    this.response.setChunked(false);
                }

                // If the requested end is past segment.sent, the segment response is closed and an
                // empty 416 is sent instead. For example, sent 1000 and range end 1500 gives 416.
                if (this.response.segment != null && rangeEnd > this.response.segment.sent) {
                    DecoderProxy.safeClose(this.response);
                    this.response = null;
                    this.response = FileRes.fromString(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");

                }

                this.response.sendResponse(this.outputStream);

                // The reported timestamp is the segment's own, or for a playlist, that of its last
                // slice.
                if (this.response.segment != null) {
                    this.proxy.reportServedTimestamp(this.response.segment.timestamp);
                } else if (this.response.playlist != null) {
                    List<PacketSink> segmentList = this.response.playlist.slices;
                    if (segmentList != null && segmentList.size() > 0) {
                        this.proxy.reportServedTimestamp(segmentList.get(segmentList.size() - 1).timestamp);
                    }
                }

                // The SocketException tells the caller to close the connection after this
                // response.
                if (!keepAlive) {
                    throw new SocketException("DecoderProxy Shutdown");
                }
            } else {
                Logger2.warn("DecoderProxyThis request is not GET Method");
            }
        } catch (SocketException e) {
            throw e;

        } catch (SocketTimeoutException ste) {
            Logger2.warn("DecoderProxy TimeoutException");
            throw ste;

        } catch (final IOException ioe) {
            Logger2.warn("DecoderProxy IOException");
            FileRes.fromString(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage()).sendResponse(this.outputStream);

            DecoderProxy.safeClose(this.outputStream);
        } catch (final ResponseException re) {
            FileRes.fromString(re.getStatus(), "text/plain", re.getMessage()).sendResponse(this.outputStream);
            DecoderProxy.safeClose(this.outputStream);
        } finally {
            // Runs on every exit. It clears proxy.tsRequestState after a .ts request and closes
            // the response, whether or not it was sent.
            if (this.uri != null && this.uri.contains(".ts")) {
                this.proxy.tsRequestState = 0;
            }
            DecoderProxy.safeClose(this.response);
            try {
                if (in != null) {
                    in.close();
                }
                if (inreader != null) {
                    inreader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (final IOException e) {
            }
        }
    }

    boolean isM3u8() {
        // Matches "m3u8" anywhere in the uri, without the leading dot that isTs requires for
        // ".ts".
        return uri != null && uri.contains("m3u8");
    }

    boolean isTs() {
        return uri != null && uri.contains(".ts");
    }

    /**
     * Marks the session stopped so serve's polling loop exits, then closes any pending response
     * and ignores close errors.
     */
    public void stop() {
        stopped = true;
        if (response != null) {
            try {
                response.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns null until a GET request has set the uri.
     */
    @Override
    public final String getLabel() {
        return uri;
    }

}
