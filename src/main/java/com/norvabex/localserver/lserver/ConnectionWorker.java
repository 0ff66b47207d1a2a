/*
 * Serves HTTP GET requests on one client socket, one request per call to bind, by reading the
 * header block, parsing the request line and headers, and asking the DecoderProxy for a FileRes to
 * send back. The proxy is polled every 50 ms until it produces a response or the worker is stopped
 * or its socket closes. Range, Accept-Encoding, Connection and the HTTP version shape the response
 * before it is sent. Static timestamps and counters, shared by all workers under the class lock,
 * thin out m3u8 and ts request records sent to PlaybackStats. A thrown SocketException tells the
 * caller to end the connection.
 */
package com.norvabex.localserver.lserver;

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

import com.norvabex.base.utils.Logger2;
import com.norvabex.localserver.PlaybackStats;
import com.norvabex.localserver.lserver.DecoderProxy.ResponseException;

public class ConnectionWorker implements ServerControl {
    private static final int BUFFER_SIZE = 8192;


    // Recent request records of m3u8 and ts.
    private static volatile long lastM3u8Time = 0;
    private static volatile int m3u8Count = 0;
    private static volatile long lastTsTime = 0;
    /**
     * Starts at -1 so the first ts request always counts as a new segment.
     */
    private static volatile int lastTsIndex = -1;
    private static volatile int tsCount = 0;

    /**
     * Volatile because stop() may close it from another thread while bind is still serving.
     */
    private volatile FileRes response = null;
    private final BufferedInputStream input;
    private final OutputStream output;
    private final DecoderProxy proxy;
    private String requestUri;
    private Map<String, String> requestHeaders;
    private String httpVersion;

    private Socket socket;
    public volatile boolean stopped = false;

    /**
     * False once stop() has run or the socket is closed or its output shut down; this ends bind's
     * polling loop.
     */
    private boolean isActive() {
        if (stopped || socket.isClosed() || socket.isOutputShutdown()) {
            return false;
        }
        return true;
    }


    ConnectionWorker(DecoderProxy proxy, InputStream inputStream, OutputStream outputStream,
                       Socket socket) {
        this.proxy = proxy;
        this.input = new BufferedInputStream(inputStream, BUFFER_SIZE);
        this.output = outputStream;
        this.socket = socket;
    }

    @Override
    public void bind(int port) throws SocketException, SocketTimeoutException {
        InputStream inputstream = null;
        InputStreamReader mine = null;
        BufferedReader bufferedreader = null;

        try {
            int i = 0;
            byte buf[] = new byte[BUFFER_SIZE];
            // The mark lets the stream be rewound after the header search, since at most
            // BUFFER_SIZE bytes are read past it.
            input.mark(BUFFER_SIZE);
            int rlen;
            try {
                rlen = input.read(buf, 0, BUFFER_SIZE);
            } catch (SSLException e) {
                Logger2.warn("DecoderProxy read SSLException");
                throw e;
            } catch (IOException ioe) {
                rlen = -1;
            }

            // End of stream, or an IOException on the first read, closes both streams and signals
            // shutdown to the caller.
            if (rlen == -1) {
                DecoderProxy.closeQuietly(input);
                DecoderProxy.closeQuietly(output);
                throw new SocketException("DecoderProxy Shutdown");
            }


            int splitbyte = 0;
            // Keeps reading until a blank line ends the headers; once the buffer is full the read
            // length is 0, the read returns 0 and the loop stops with splitbyte still 0.
            while (rlen > 0) {
                i += rlen;
                splitbyte = findHeaderEnd(buf, i);

                if (splitbyte > 0)
                    break;
                rlen = input.read(buf, i, BUFFER_SIZE - i);
            }

            // Rewinds and skips just the header bytes so any body or pipelined bytes already read
            // stay in the stream for the next read.
            if (splitbyte < i) {
                input.reset();
                input.skip(splitbyte);
            }

            // The map is reused across keep-alive requests on this connection, so old headers must
            // be cleared first.
            if (requestHeaders != null)
                requestHeaders.clear();
            else {
                requestHeaders = new HashMap<>();
            }

            inputstream = new ByteArrayInputStream(buf, 0, i);
            mine = new InputStreamReader(inputstream);
            bufferedreader = new BufferedReader(mine);

            Map<String, String> parms = new HashMap<>();
            parseRequest(bufferedreader, parms, requestHeaders);
            String method = parms.get("method");
            if (method != null && method.contains("GET")) {
                String connection = requestHeaders.get("connection");

                long startTime = -1;
                long endTime = -1;
                String range = requestHeaders.get("range");
                // "bytes=100-200" gives start 100 and end 200; "bytes=100-" parses the start, then
                // the empty end throws NumberFormatException, leaving end at -1; "bytes=-500" has
                // minus at 0 and sets neither.
                if (range != null && range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    if (minus > 0) {
                        try {
                            startTime = Long.parseLong(range.substring(0, minus));
                            if (minus + 1 > range.length()) {
                                endTime = -1;
                            } else {
                                endTime = Long.parseLong(range.substring(minus + 1));
                            }
                        } catch (NumberFormatException nfe) {
                        }

                    }

                }

                boolean keepAlive = false;
                // Only HTTP/1.1 without "close" in the Connection header keeps the connection
                // open; HTTP/1.0 is never kept alive here.
                if ("HTTP/1.1".equals(httpVersion) &&
                        (connection == null || !connection.matches("(?i).*close.*"))) {
                    keepAlive = true;
                }

                requestUri = parms.get("uri");

                if (PlaybackStats.getInstance().statsEnabled) {
                    synchronized (ConnectionWorker.class) {
                    if (requestUri.contains(".m3u8")) {
                        long currTime = System.currentTimeMillis();
                        // m3u8 requests less than 500 ms after the last recorded one are only
                        // counted; the next recorded entry carries that count and resets it.
                        if (currTime - lastM3u8Time >= 500) {
                            lastM3u8Time = currTime;
                            PlaybackStats.getInstance().lsRequests.put(currTime + "_m3u8_" + m3u8Count);
                            m3u8Count = 0;
                        } else {
                            m3u8Count++;
                        }
                    } else if (requestUri.contains(".ts")) {
                        // Segment index taken from the file name.
                        int tsCurrIndex = 9999;
                        try {
                            // Takes the text between the first '/' and ".ts", so "/12.ts" gives
                            // 12, while "/seg/12.ts" fails to parse and keeps 9999.
                            tsCurrIndex = Integer.valueOf(requestUri.substring(
                                    requestUri.indexOf("/") + 1, requestUri.indexOf(".ts")));
                        } catch (Exception e) {
                            // Missing or invalid filename.
                        }

                        long currTime = System.currentTimeMillis();
                        // A new segment index is always recorded; repeats of the same index are
                        // recorded at most once per 500 ms, with the suppressed count appended.
                        if (lastTsIndex != tsCurrIndex) {
                            lastTsIndex = tsCurrIndex;
                            lastTsTime = currTime;
                            PlaybackStats.getInstance().lsRequests.put(
                                    currTime + "_" + tsCurrIndex + "ts_" + tsCount);
                            tsCount = 0;
                        } else {
                            if (currTime - lastTsTime >= 500) {
                                lastTsTime = currTime;
                                PlaybackStats.getInstance().lsRequests.put(
                                        currTime + "_" + tsCurrIndex + "ts_" + tsCount);
                                tsCount = 0;
                            } else {
                                tsCount++;
                            }
                        }
                    }
                    }
                }
                // The first call passes true and the retries pass false; the loop ends on a
                // non-null response or when the worker stops or the socket closes.
                response = proxy.serve(this, port, true);
                try {
                    while (response == null && isActive()) {
                        Thread.sleep(50);
                        response = proxy.serve(this, port, false);
                    }
                } catch (Exception e) {
                    Logger2.warn("DecoderProxymaybe error");
                }

                if (response == null) {
                    Logger2.warn("DecoderProxy return null");
                    throw new ResponseException(HttpStatusCode.INTERNAL_ERROR,
                            "SERVER INTERNAL ERROR: Serve() returned a null response.");
                } else {
                    String acceptEncoding = requestHeaders.get("accept-encoding");
                    // Gzip stays on only when the client's Accept-Encoding mentions gzip.
                    if (acceptEncoding == null || !acceptEncoding.contains("gzip")) {
                        response.setUseGzip(false);
                    }

                    response.setKeepAlive(keepAlive);
                    response.setStartFrom(startTime);
                    response.setEndAt(endTime);
                    // HTTP/1.0 has no chunked transfer encoding, so the response falls back to
                    // non-chunked output.
                    if (response.chunkedTransfer && "HTTP/1.0".equals(httpVersion)) {
                        response.setChunked(false);
                    }

                    // A requested end past the slice's offset is answered with 416 and an empty
                    // body; the original response is closed first.
                    if (null != response.sliceData && endTime > response.sliceData.offset) {
                        DecoderProxy.closeQuietly(response);
                        response = null;
                        response = FileRes.newFixedLengthData(HttpStatusCode.RANGE_NOT_SATISFIABLE,
                                "text/plain", "");
                    }

                    response.send(output);

                    // Reports the slice offset, or the offset of the segment's last page, to the
                    // proxy as bytes read.
                    if (null != response.sliceData) {
                        proxy.addBytesRead(response.sliceData.offset);
                    } else if (null != response.segment) {
                        List<StreamPage> streamPageList = response.segment.slices;

                        if (null != streamPageList && streamPageList.size() > 0) {
                            StreamPage streamPage = streamPageList.get(streamPageList.size() - 1);
                            proxy.addBytesRead(streamPage.offset);
                        }
                    }

                    // Without keep-alive the SocketException makes the caller close the connection
                    // after this response.
                    if (!keepAlive) {
                        throw new SocketException("DecoderProxy Shutdown");
                    }
                }
            } else {
                Logger2.warn("DecoderProxyThis request is not GET Method");
            }
        } catch (SocketException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            Logger2.warn("DecoderProxy TimeoutException");
            throw e;
        } catch (ResponseException re) {
            FileRes.newFixedLengthData(re.getStatus(), "text/plain", re.getMessage())
                    .send(output);
            DecoderProxy.closeQuietly(output);
        } catch (IOException ioe) {
            Logger2.warn("DecoderProxy IOException");
            FileRes.newFixedLengthData(HttpStatusCode.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: "
                    + ioe.getMessage())
                    .send(output);
            DecoderProxy.closeQuietly(output);
        } finally {
            // Runs after addBytesRead above, so the proxy's count is zeroed at the end of each ts
            // request.
            if (null != requestUri && requestUri.contains(".ts")) {
                proxy.bytesRead = 0;
            }

            // The response is closed on every path, including after a successful send.
            DecoderProxy.closeQuietly(response);
            try {
                if (inputstream != null)
                    inputstream.close();
                if (mine != null)
                    mine.close();
                if (bufferedreader != null)
                    bufferedreader.close();
            } catch (IOException ioe) {
            }
        }
    }

    boolean isTsRequest() {
        return requestUri != null && requestUri.contains(".ts");
    }

    @Override
    public final String getAddress() {
        return requestUri;
    }

    /**
     * Usually called from another thread; the flag stops bind's polling and closing the response
     * stops an ongoing send.
     */
    public void stop() {
        stopped = true;
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
            }
        }
    }

    boolean isM3u8Request() {
        // Matches "m3u8" without the dot, unlike the ".m3u8" check in bind's statistics.
        return requestUri != null && requestUri.contains("m3u8");
    }


    /**
     * Fills parms with "method" and "uri" and headers with the request headers. A null first line
     * returns with both empty, so bind logs it as a non-GET request.
     */
    private void parseRequest(BufferedReader reader, Map<String, String> parms, Map<String, String> headers) throws ResponseException {
        try {
            String line = reader.readLine();
            if (line == null) {
                return;
            }
            // Request line tokens are whitespace separated: method, URI, then an optional version.
            StringTokenizer tokenizer = new StringTokenizer(line);
            if (!tokenizer.hasMoreTokens()) {
                throw new ResponseException(HttpStatusCode.BAD_REQUEST, "Syntax error");
            }
            parms.put("method", tokenizer.nextToken());
            if (!tokenizer.hasMoreTokens()) {
                Logger2.error("Status.BAD_REQUEST no uri");
                throw new ResponseException(HttpStatusCode.BAD_REQUEST, "Missing");
            }
            String uri = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                this.httpVersion = tokenizer.nextToken();
            } else {
                // A request line without a version is treated as HTTP/1.1, which allows
                // keep-alive.
                this.httpVersion = "HTTP/1.1";
                Logger2.warn("no version specified");
            }
            line = reader.readLine();
            // Headers end at a blank line or end of input; names are lowercased so bind's lookups
            // match, lines without a colon are skipped and a repeated name keeps its last value.
            while ((line != null) && (!line.trim().isEmpty())) {
                int colon = line.indexOf(':');
                if (colon >= 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
                line = reader.readLine();
            }
            // Put only after the headers are read, so a failure partway leaves no URI.
            parms.put("uri", uri);
        } catch (IOException e) {
            Logger2.warn("DecoderProxy Status.INTERNAL_ERROR");
            throw new ResponseException(HttpStatusCode.INTERNAL_ERROR, "INTERNAL ERROR: IOException: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the offset just past the first "\r\n\r\n" or "\n\n" among the first rlen bytes, or 0
     * if neither occurs; for "GET / HTTP/1.1\r\n\r\n" the CRLF pair sits at 14 to 17, giving 18.
     */
    private int findHeaderEnd(byte[] buf, int rlen) {
        int splitbyte = 0;
        while (splitbyte + 1 < rlen) {
            // The rlen bound check keeps a trailing lone "\r\n" from reading past the filled part
            // of the buffer.
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n'
                    && splitbyte + 3 < rlen && buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }

            if (buf[splitbyte] == '\n' && buf[splitbyte + 1] == '\n') {
                return splitbyte + 2;
            }

            splitbyte++;
        }
        return 0;
    }
}
