/*
 * Holds the result of one HTTP transfer run by the native QTP layer: the parsed status line, a
 * header map, the body bytes, and the handles used to ask the native layer for more. A caller sets
 * the handles and URL, then parses the header before the body, either from raw bytes or from a
 * QtpStream. The stream variants close the stream after reading it. The header map doubles as the
 * "header already parsed" marker that both stream methods check. httpCode() asks the native layer
 * when no status line supplied a code, and getFinalUrl prefers the native redirect URL over the
 * stored request URL.
 */
package com.norvabex.qtp;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Http response.
 */
@SuppressWarnings({"unused"})
public final class Response implements Closeable {
    // Stored as given and may be longer than the content; only the first bodyLen bytes count as
    // body.
    private byte[] body = null;
    // -1 until a body is parsed; close clears body but leaves this value.
    private long bodyLen = -1L;
    // -1 means no code yet. httpCode() treats any negative value as the cue to query the native
    // layer, and isSuccess treats it as not 2xx.
    private long httpCode = -1L;
    // Null until a header block with at least two lines is parsed. Both stream parse methods read
    // non-null as "header done", and close resets it to null.
    private Map<String, String> headers = null;
    // Native handles passed unchanged to QTP queries; each is 0 until setHandle.
    private long requestHandle;
    private long responseHandle;
    private long statusHandle;
    // Created with the response and given the same handles by setHandle, so its getters query the
    // same transfer.
    private ResponseInfo responseInfo = new ResponseInfo();
    private String url;
    @Nullable
    private String finalUrl;
    private String version;
    // Stays null until parseStatusLine finishes, which sets it to at least an empty string.
    // parseHeader parses a status line only while this is null.
    private String message;

    // Splits a status line into version, a three-digit code and a reason phrase, and throws
    // ProtocolException on any shape it does not know. For example, "HTTP/1.1 404 Not Found" gives
    // version 1.1, code 404 from indices 9 to 12, and message "Not Found".
    private void parseStatusLine(String statusLine) throws ProtocolException {
        int codeStart;
        int codeEnd;

        this.version = "1.0";

        // HTTP/1.x lines go to the else branch; each other accepted prefix fixes where the code
        // starts.
        if (!statusLine.startsWith("HTTP/1.")) {
            // "ICY 200 OK" puts the code at index 4 and the message at index 8.
            if (statusLine.startsWith("ICY ")) { // Shoutcast uses ICY instead.
                this.version = "1.0";
                codeStart = 4;
            } else if (statusLine.startsWith("HTTP/2")) {
                this.version = "2.0";
                codeStart = 7;
            } else if (statusLine.startsWith("HTTP/3")) {
                this.version = "3.0";
                codeStart = 7;
            } else if (statusLine.startsWith(":status: ")) {
                this.version = "2.0";
                codeStart = 9;
            } else {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
        } else {
            // A space must follow the minor version digit, so "HTTP/1.1" on its own (length 8) is
            // rejected.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            // Takes the minor version digit as a number; anything other than 0 or 1, including a
            // non-digit, ends in ProtocolException.
            int httpVersion = statusLine.charAt(7) - '0';
            if (httpVersion == 0) {
                this.version = "1.0";
            } else if (httpVersion == 1) {
                this.version = "1.1";
            } else {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            codeStart = 9;
        }

        // The code is always exactly three characters; a shorter remainder is rejected here,
        // before substring could throw.
        if (statusLine.length() < codeStart + 3) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        codeEnd = codeStart + 3;
        try {
            // httpCode is already set when a later check throws, even though message then stays
            // null.
            this.httpCode = Long.parseLong(statusLine.substring(codeStart, codeEnd));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }

        String statu = "";
        // The reason phrase is optional; when present it must follow exactly at codeEnd with a
        // space, and codeStart + 4 is the index just after that space.
        if (statusLine.length() > codeEnd) {
            if (statusLine.charAt(codeEnd) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            statu = statusLine.substring(codeStart + 4);
        }
        this.message = statu;
        return;
    }

    @Override
    public void close() {
        // Drops only the parsed data. Handles, code, version, message and bodyLen stay, and
        // nothing native is released here.
        this.headers = null;
        this.body = null;
    }

    /**
     * @return the body.
     */
    public byte[] getBody() {
        return this.body;
    }

    /**
     * @return the length of the body.
     */
    public long getBodyLen() {
        return this.bodyLen;
    }

    /**
     * @return the string of the body.
     */
    public String getBodyString() {
        if (this.body != null && this.bodyLen > 0) {
            // Decodes only the first bodyLen bytes as UTF-8; an empty or cleared body gives ""
            // rather than null.
            return new String(this.body, 0, (int) this.bodyLen, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * @return the final redirect url.
     */
    @Nullable
    public String getFinalUrl() {
        // Queries the native layer on every call. A null or empty answer falls back to the URL
        // from setUrl, which may itself be null.
        finalUrl = responseInfo.finalRedirectUrl();
        if (finalUrl == null || finalUrl.isEmpty()) {
            finalUrl = url;
        }
        return finalUrl;
    }

    /**
     * @return a map of the headers.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * @return http response code: such as 200, 403, 404, etc
     */
    public long getHttpCode() {
        return this.httpCode;
    }

    /**
     * @return http message: response message
     */
    public String getMessage() {
        return this.message;
    }

    public long getRequestHandle() {
        return this.requestHandle;
    }

    public long getResponseHandle() {
        return this.responseHandle;
    }

    /**
     * @return the response info, like statistic data or connect information.
     */
    public ResponseInfo getResponseInfo() {
        return this.responseInfo;
    }

    /**
     * @return http response status, "HTTP/version httpCode message".
     */
    public String getStatus() {
        // Built from fields alone, so before any parse it reads "HTTP/null -1 null".
        return "HTTP/" + this.version + " " + this.httpCode + " " + this.message;
    }

    public long getStatusHandle() {
        return this.statusHandle;
    }

    /**
     * @return http version: 1.0, 1.1, 2.0 or 3.0
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @return a map of the headers.
     */
    public Map<String, String> headers() {
        return this.headers;
    }

    /**
     * @return http response code: such as 200, 403, 404, etc
     */
    public long httpCode() {
        // A code from the status line or an earlier query wins. Otherwise the native layer is
        // queried with the stored handles, so setHandle must come first.
        if (this.httpCode >= 0) {
            return this.httpCode;
        }
        this.httpCode = QTP.get_info_long(
                this.requestHandle,
                this.responseHandle,
                this.statusHandle,
                2097159);

        return this.httpCode;
    }

    /**
     * @return whether the http response code is 2xx.
     */
    public boolean isSuccess() {
        // Reads the field only and never queries, so it is false until a status line is parsed or
        // httpCode() has fetched a code.
        return this.httpCode >= 200 && this.httpCode < 300;
    }

    /**
     * Parse the body of the response.
     *
     * @param body a byte array of the response body.
     * @param len the length of the response body.
     */
    public void parseBody(byte[] body, long len) {
        // Null arrays and negative lengths are ignored and leave earlier body state in place. A
        // length of zero is accepted and later yields "".
        if (body == null || len < 0) {
            return;
        }
        this.body = body;
        this.bodyLen = len;
    }

    /**
     * Parse the header of the response. Constructs status line, version and httpCode.
     *
     * @param buffer a byte array of the response header.
     * @param len the length of the response header.
     */
    public void parseHeader(byte[] buffer, long len) {
        if (buffer == null || len < 0) {
            return;
        }
        String responseHeader = new String(buffer, 0, (int)len, StandardCharsets.UTF_8);
        // split drops trailing empty strings, so "HTTP/1.1 200 OK\r\nA: 1\r\n\r\n" gives two
        // elements. A lone status line gives one element and returns with headers still null.
        String[] headerArray = responseHeader.split("\r\n");
        if (headerArray.length <= 1) {
            return;
        }

        final String statusLine = headerArray[0];
        // The map is created before the status line is checked, so an empty first line leaves an
        // empty map and skips every header line.
        this.headers = new HashMap<>();
        if (statusLine != null && !statusLine.isEmpty()) {
            if (this.message == null) {
                try {
                    // A malformed status line is only logged; the header lines are still parsed.
                    parseStatusLine(statusLine);
                } catch (ProtocolException e) {
                    // Unexpected status line.
                    e.printStackTrace();
                }
            }

            for (int i = 1; i < headerArray.length; i++) {
                String header = headerArray[i];
                if (header.isEmpty()) continue;
                // Lines with no ": ", or starting with it, are skipped. Keys keep their exact
                // case.
                int separator = header.indexOf(": ");
                if (separator <= 0) continue;
                String key = header.substring(0, separator);
                String value = header.substring(separator + 2);

                // For a repeated key the longer value wins and a tie keeps the first. For example,
                // "X: ab" then "X: abc" stores "abc" and the shorter value is lost.
                if (this.headers.containsKey(key)) {
                    String oldValue = this.headers.get(key);
                    if (value.length() > oldValue.length()) {
                        this.headers.put(key, value);
                    }
                    continue;
                }
                this.headers.put(key, value);
            }
        }
    }

    public void setHandle(long request, long response, long status) {
        // Forwards the same handles so Response and its ResponseInfo query one transfer.
        this.responseInfo.setHandle(request, response, status);
        this.requestHandle = request;
        this.responseHandle = response;
        this.statusHandle = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void parseBody(QtpStream stream) {
        // Reads only after the header is parsed and before any body is set. The stream is closed
        // below in every case, even when nothing is read.
        if (this.headers != null && this.body == null) {
            if (stream.isFinish()) {
                this.bodyLen = stream.getSize();
                this.body = stream.getBytes();
            } else {
                // The default applies when Content-Length is absent, unparsable, negative, or too
                // large for an int.
                int bufLen = 65536;
                // Exact-case lookup: a key stored as "content-length" is not found, so the default
                // size is kept.
                String contentLength = this.headers.get("Content-Length");
                if (contentLength != null) {
                    try {
                        long declaredLen = Long.parseLong(contentLength.trim());
                        if (declaredLen >= 0 && declaredLen < Integer.MAX_VALUE) {
                            // Adds one to the declared size, so Content-Length 1024 gives 1025.
                            // The upper bound check keeps the result at most Integer.MAX_VALUE.
                            bufLen = (int) declaredLen + 1;
                        }
                    } catch (NumberFormatException e) {
                        // Unparsable Content-Length, keep the default buffer size.
                    }
                }
                // bufLen is only the first size: the body is read to the stream's end.
                this.body = stream.readAll(bufLen);
                // bodyLen is taken from the returned array, so the two agree after a streamed
                // read.
                this.bodyLen = this.body.length;
            }
        }
        stream.close();
    }

    public void parseHeader(QtpStream stream) {
        // The header is read only once. In this case the stream is neither read nor closed, so the
        // caller still owns it.
        if (this.headers != null) {
            return;
        }

        byte[] buffer = null;
        long buffLen = 0;

        if (stream.isFinish()) {
            buffLen = stream.getSize();
            buffer = stream.getBytes();
        } else {
            // An unfinished stream is read into a fixed 8 KiB buffer. The returned count, not the
            // buffer size, limits decoding, and a negative count is ignored by parseHeader(byte[],
            // long).
            int bufLen = 8 * 1024;
            buffer = new byte[bufLen];
            buffLen = stream.readAll(buffer, bufLen);
        }

        parseHeader(buffer, buffLen);
        // Closed after parsing, whether or not any header fields were found.
        stream.close();
    }
}
