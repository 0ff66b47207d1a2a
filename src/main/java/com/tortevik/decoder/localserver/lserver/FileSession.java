/*
 * Serves one HTTP request from a local socket connection. It reads up to 8 KB to find the end of
 * the header and parses the request line and headers. Requests that are not GET are dropped with
 * no reply. Otherwise it parses a byte range, records m3u8/ts request rates when the Monitor asks
 * for it, and polls DecoderProxy.handle until it yields a FileRes or the connection closes. It
 * then applies keep-alive, gzip, chunking and range settings, sends the reply and reports the play
 * time of what was sent. The request counters are static and shared by all sessions under the
 * FileSession.class lock, while close() may come from another thread to end the polling.
 */
package com.tortevik.decoder.localserver.lserver;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.Monitor;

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

/**
 * file请求处理类
 *
 */
public class FileSession implements IHTTPSession {


    /**
     * 上次统计m3u8请求的时间，500ms内的请求只计数
     */
    private static volatile long lastM3U8ReqTime;
    /**
     * 上次统计同一ts请求的时间，500ms内的请求只计数
     */
    private static volatile long lastTSReqTime;

    /**
     * Count the requests folded into the current 500 ms window; each is written into the next log
     * entry and then reset to zero.
     */
    private static volatile int m3u8ReqNum, tsReqNum;
    /**
     * Starts at -1, so the first ts request normally counts as a new index and is logged at once.
     */
    private static volatile int lastTSReqIndex = -1;

    /**
     * Caps both the request header size and the mark limit, so the whole header must fit in 8192
     * bytes.
     */
    private static final int BUFSIZE = 8192;

    private final DecoderProxy httpd;
    /**
     * 输入流
     */
    private final BufferedInputStream inputStream;
    /**
     * 输出流
     */
    private final OutputStream outputStream;

    private Socket socket;

    private String uri;

    private Map<String, String> headers;

    private String protocolVersion;


    /**
     * 此次请求response
     */
    private volatile FileRes response = null;

    /**
     * 是否已经关闭
     */
    public volatile boolean isClosed = false;

    /**
     * The input is wrapped in a buffer of BUFSIZE so that mark/reset in execute can rewind over
     * the header bytes already read.
     */
    FileSession(DecoderProxy httpd, InputStream inputStream, OutputStream outputStream, Socket socket) {
        this.httpd = httpd;
        this.inputStream = new BufferedInputStream(inputStream, BUFSIZE);
        this.outputStream = outputStream;
        this.socket = socket;
    }


    /**
     * 解析请求行和请求头
     *
     * @param in     请求头内容
     * @param pre    存放method和uri
     * @param params 存放请求头（键为小写）
     * @throws ResponseException ResponseException
     */
    private void decodeHeader(BufferedReader in, Map<String, String> pre,
                              Map<String, String> params) throws DecoderProxy.ResponseException {
        // If the stream is empty, nothing is put into pre, so execute finds no method and returns
        // without a reply.
        try {
            final String inLine = in.readLine();
            if (inLine == null) {
                return;
            }
            // Splits on whitespace: "GET /1.ts HTTP/1.1" gives method GET, uri /1.ts and version
            // HTTP/1.1.
            final StringTokenizer st = new StringTokenizer(inLine);
            if (!st.hasMoreTokens()) {
                throw new DecoderProxy.ResponseException(Status.BAD_REQUEST, "Syntax error");
            }
            pre.put("method", st.nextToken());

            if (!st.hasMoreTokens()) {
                LoggerUtil.e("Status.BAD_REQUEST no uri");
                throw new DecoderProxy.ResponseException(Status.BAD_REQUEST, "Missing");
            }
            final String uri = st.nextToken();
            if (st.hasMoreTokens()) {
                protocolVersion = st.nextToken();
            } else {
                // A missing version is treated as HTTP/1.1, which later allows keep-alive.
                protocolVersion = "HTTP/1.1";
                LoggerUtil.w("no version specified");
            }

            String line = in.readLine();
            // Reads up to the first blank line and skips lines without a colon. Names are
            // lowercased with Locale.US so lookups such as "range" match any case, and a repeated
            // header keeps its last value.
            while (line != null && !line.trim().isEmpty()) {
                final int p = line.indexOf(':');
                if (p >= 0) {
                    params.put(line.substring(0, p).trim().toLowerCase(Locale.US), line.substring(p + 1).trim());
                }
                line = in.readLine();
            }

            pre.put("uri", uri);
        } catch (IOException ioe) {
            LoggerUtil.w("DecoderProxy Status.INTERNAL_ERROR");
            throw new DecoderProxy.ResponseException(Status.INTERNAL_ERROR, "INTERNAL ERROR: IOException: "
                    + ioe.getMessage(), ioe);
        }
    }

    /**
     * Find byte index separating header from body. It must be the last byte of
     * the first two sequential new lines.
     *
     * @param buf     buf
     * @param rlen    rlen
     * @return int
     */
    private int findHeaderEnd(final byte[] buf, int rlen) {
        // Returns the offset of the first body byte, or 0 if no blank line is found. For "GET /
        // HTTP/1.1\r\n\r\n" (18 bytes) the CRLFCRLF starts at 14, so it returns 18.
        int splitbyte = 0;
        while (splitbyte + 1 < rlen) {
            // RN
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && splitbyte + 3 < rlen && buf[splitbyte + 2] == '\r'
                    && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }

            // \n\n
            if (buf[splitbyte] == '\n' && buf[splitbyte + 1] == '\n') {
                return splitbyte + 2;
            }
            splitbyte++;
        }
        return 0;
    }


    /**
     * socket 是否链接
     *
     * @return boolean
     */
    private boolean isConnected() {
        // Ends the polling in execute either when close() was called or when the socket itself is
        // closed or half-shut for output.
        return !isClosed && !socket.isClosed() && !socket.isOutputShutdown();
    }

    /**
     * 当关闭socket的时候 关闭对应的response
     */
    public void close() {
        // The flag is set before the response is closed so that the polling loop in execute stops
        // at its next check; errors from closing are ignored.
        isClosed = true;
        if (response != null) {
            try {
                response.close();
            } catch (Exception ignored) {

            }
        }
    }


    @Override
    public void execute(int connectTimeout) throws SocketException, SocketTimeoutException {


        InputStreamReader isr = null;
        ByteArrayInputStream bais = null;
        BufferedReader bufferedReader = null;
        try {

            // The mark is set before reading so that the stream can later be rewound to the end of
            // the header.
            byte[] buf = new byte[BUFSIZE];
            inputStream.mark(BUFSIZE);
            // Read the request line
            int read = -1;
            try {
                // An SSLException is rethrown as is; any other read error, like end of stream,
                // closes both streams and surfaces as a SocketException.
                read = inputStream.read(buf, 0, BUFSIZE);
            } catch (SSLException e) {
                LoggerUtil.w("DecoderProxy read SSLException");
                throw e;
            } catch (IOException e) {
                DecoderProxy.safeClose(inputStream);
                DecoderProxy.safeClose(outputStream);
                throw new SocketException("DecoderProxy Shutdown");
            }
            if (read == -1) {
                // socket was been closed
                DecoderProxy.safeClose(inputStream);
                DecoderProxy.safeClose(outputStream);
                throw new SocketException("DecoderProxy Shutdown");
            }

            int inputOffset = 0;
            int splitbyte = 0;
            // Keeps reading until a header end appears. Once the buffer is full, the read asks for
            // 0 bytes, returns 0 and ends the loop with splitbyte still 0.
            while (read > 0) {
                inputOffset += read;
                splitbyte = findHeaderEnd(buf, inputOffset);
                if (splitbyte > 0) {
                    break;
                }
                read = inputStream.read(buf, inputOffset, BUFSIZE - inputOffset);
            }

            // Rewinds to the mark and skips just the header, so that bytes read past it stay
            // unread in the stream; with splitbyte 0 nothing is skipped.
            if (splitbyte < inputOffset) {
                inputStream.reset();
                inputStream.skip(splitbyte);
            }

            // The map is reused across keep-alive requests on this session, so it is cleared to
            // keep old headers from leaking into the next request.
            if (headers != null) {
                headers.clear();
            } else {
                headers = new HashMap<>();
            }

            // Only the bytes actually read are parsed, decoded with the platform default charset.
            bais = new ByteArrayInputStream(buf, 0, inputOffset);
            isr = new InputStreamReader(bais);
            bufferedReader = new BufferedReader(isr);
            Map<String, String> pre = new HashMap<>();
            decodeHeader(bufferedReader, pre, headers);

            String method = pre.get("method");
            // A substring test, so any method name containing "GET" passes; the finally block
            // still runs on return.
            if (method == null || !method.contains("GET")) {
                LoggerUtil.w("DecoderProxyThis request is not GET Method");
                return;
            }


            String connection = headers.get("connection");
            String range = headers.get("range");
            long startPosition = -1;
            long endPosition = -1;
            // "bytes=100-199" gives 100 and 199, and "bytes=100-" gives 100 and -1. "bytes=-500"
            // has its minus at index 0 and so leaves both at -1, as does any unparsable number.
            if (range != null && range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                if (minus > 0) {
                    try {
                        startPosition = Long.parseLong(range.substring(0, minus));
                        if (minus + 1 < range.length()) {
                            endPosition = Long.parseLong(range.substring(minus + 1));
                        }
                    } catch (NumberFormatException ignored) {
                        startPosition = -1;
                        endPosition = -1;
                    }
                }
            }

            // Keep-alive holds only for HTTP/1.1 when no Connection header contains "close" in any
            // case.
            boolean keepAlive = "HTTP/1.1".equals(protocolVersion) && (connection == null || !connection.matches("(?i).*close.*"));
            uri = pre.get("uri");

            // The statistics run only when the Monitor flag is set, and are synchronized on the
            // class because the counters are static and shared by concurrent sessions.
            if (Monitor.getInstance().checkH264PlayState) {
                synchronized (FileSession.class) {
                if (uri.contains(".m3u8")) {
                    //统计请求m3u8
                    long currentTimeMillis = System.currentTimeMillis();
                    // The first m3u8 request after a gap of at least 500 ms logs its time and the
                    // count of requests folded in since then; the others only increment.
                    if (currentTimeMillis - lastM3U8ReqTime >= 500) {
                        lastM3U8ReqTime = currentTimeMillis;
                        Monitor.getInstance().lsReq.put(currentTimeMillis + "_" + "m3u8" + "_" + m3u8ReqNum);
                        m3u8ReqNum = 0;
                    } else {
                        m3u8ReqNum++;
                    }

                } else if (uri.contains(".ts")) {
                    //统计请求ts
                    int index = 9999;
                    try {
                        // Takes the text between the first '/' and ".ts": "/12.ts" gives 12, while
                        // "/live/12.ts" yields "live/12", fails, and leaves 9999.
                        index = Integer.valueOf(uri.substring(uri.indexOf("/") + 1, uri.indexOf(".ts")));
                    } catch (Exception e) {

                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // A change of segment index is logged at once, while repeats of the same index
                    // are logged at most once per 500 ms.
                    if (lastTSReqIndex != index) {
                        lastTSReqIndex = index;
                        lastTSReqTime = currentTimeMillis;
                        Monitor.getInstance().lsReq.put(currentTimeMillis + "_" + index + "ts_" + tsReqNum);
                        tsReqNum = 0;
                    } else {
                        if (currentTimeMillis - lastTSReqTime >= 500) {
                            lastTSReqTime = currentTimeMillis;
                            Monitor.getInstance().lsReq.put(currentTimeMillis + "_" + index + "ts_" + tsReqNum);
                            tsReqNum = 0;
                        } else {
                            tsReqNum++;
                        }
                    }
                }
                }
            }

            //开始处理
            response = httpd.handle(this, connectTimeout, true);
            // The first call passes true and later retries pass false every 50 ms while the
            // response is null and the connection holds. An exception, such as an interrupt, ends
            // the polling and may leave the response null.
            try {
                while (null == response && isConnected()) {
                    Thread.sleep(50);
                    response = httpd.handle(this, connectTimeout, false);
                }
            } catch (Exception e) {
                LoggerUtil.w("DecoderProxymaybe error");
            }

            // The thrown ResponseException is caught below and becomes a plain-text 500 reply.
            if (response == null) {
                LoggerUtil.w("DecoderProxy return null");
                throw new DecoderProxy.ResponseException(Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: Serve() returned a null response.");
            } else {
                String acceptEncoding = headers.get("accept-encoding");
                // Gzip is turned off unless the client lists it in Accept-Encoding.
                if (acceptEncoding == null || !acceptEncoding.contains("gzip")) {
                    response.setUseGzip(false);
                }
                response.setKeepAlive(keepAlive);
                response.setStartFrom(startPosition);
                response.setEndAt(endPosition);

                // HTTP/1.0 has no chunked encoding, so it is switched off there.
                if (response.chunkedTransfer) {
                    // HTTP/1.0 不使用分块传输
                    if ("HTTP/1.0".equals(protocolVersion)) {
                        response.setChunked(false);
                    }
                }

                if (response.sliceData != null) {
                    // Only the end is checked: with sliceSize 1000 and "bytes=0-1500", the slice
                    // response is closed and an empty 416 is sent in its place.
                    if (endPosition > response.sliceData.sliceSize) {
                        // 请求范围超出分片大小，返回416
                        DecoderProxy.safeClose(response);
                        response = null;
                        response = FileRes.newFixedLengthData(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    }
                }
                response.send(outputStream);
                // After sending, the slice's end play time, or that of the segment's last slice,
                // is reported to httpd.
                if (response.sliceData != null) {
                    httpd.upDataSendTime(response.sliceData.endPlayTimeMS);
                } else if (response.segment != null) {
                    List<SliceData> dList = response.segment.sliceDataList;
                    if (dList != null && dList.size() > 0) {
                        SliceData lastSlide = dList.get(dList.size() - 1);
                        httpd.upDataSendTime(lastSlide.endPlayTimeMS);
                    }
                }
            }

            // A successful reply without keep-alive still ends with a SocketException, which
            // signals that the connection is done.
            if (!keepAlive) {
                throw new SocketException("DecoderProxy Shutdown");
            }
        } catch (DecoderProxy.ResponseException re) {

            // Turns the exception's status and message into a plain-text reply, then closes the
            // output stream.
            FileRes res = FileRes.newFixedLengthData(re.getStatus(), "text/plain", re.getMessage());
            res.send(outputStream);
            DecoderProxy.safeClose(outputStream);
        } catch (SocketException e) {

            // Socket and timeout exceptions are rethrown unchanged to the caller.
            throw e;
        } catch (SocketTimeoutException ste) {

            LoggerUtil.w("DecoderProxy TimeoutException");
            throw ste;
        } catch (IOException ioe) {

            LoggerUtil.w("DecoderProxy IOException");
            // Any other I/O failure is answered with a 500 and the output is closed.
            FileRes res = FileRes.newFixedLengthData(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
            res.send(outputStream);
            DecoderProxy.safeClose(outputStream);
        } finally {
            //ts请求处理完，重置时间
            if (uri != null && uri.contains(".ts")) {
                // Runs even on error; on a keep-alive session, uri can still hold the previous
                // request's value if parsing failed before it was set.
                httpd.lastResponseTSTime = 0;
            }
            //关闭response
            DecoderProxy.safeClose(response);
            // Closes the reader chain built over the header buffer, ignoring close errors.
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException ignored) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    @Override
    public final String getUri() {
        return uri;
    }

    /**
     * 是不是m3u8任务
     *
     * @return boolean
     */
    boolean isM3U8Task() {
        // Matches "m3u8" without the dot, unlike the ".m3u8" test used for the statistics.
        return uri != null && uri.contains("m3u8");
    }

    /**
     * 是不是ts任务
     *
     * @return boolean
     */
    boolean isTsTask() {
        // Same ".ts" substring test as the statistics and the reset in execute's finally block.
        return uri != null && uri.contains(".ts");
    }
}
