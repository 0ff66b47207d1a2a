/*
 * Holds one HTTP exchange's result: the status line and header lines are parsed from raw bytes or
 * a QtpStream, the body is taken from bytes or drained from a stream, and other details are
 * fetched from native code through three handles. The headers map also serves as a state flag. It
 * stays null until a block of at least two lines is parsed, parseHeader(QtpStream) reads only
 * while it is null, and parseBody(QtpStream) reads only once it is set and no body is held.
 * setHandle must run before httpCode() or getFinalUrl() need native values.
 */
package com.lormeno.qtp;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Response implements Closeable {

    /**
     * Stays null until parseStatusLine completes; parseHeader parses a status line only while this
     * is null.
     */
    private String message;
    private String url;
    private ResponseInfo responseInfo;
    private String version;
    @Nullable private String finalUrl;
    /**
     * -1 until a status line is parsed or httpCode() fetches the code natively.
     */
    private long httpCode;
    private byte[] body;
    /**
     * -1 until a body is stored; getBodyString decodes only the first bodyLen bytes of body.
     */
    private long bodyLen;
    private Map<String, String> headers;
    private long requestHandle;
    private long responseHandle;
    private long statusHandle;

    public Response() {
        this.responseInfo = new ResponseInfo();
        this.httpCode = -1L;
        this.bodyLen = -1L;
        this.headers = null;
    }

    /**
     * Reads version, three-digit code and message, throwing ProtocolException for any layout it
     * does not accept. For "HTTP/1.1 404 Not Found", startIndex becomes 9, the code is taken from
     * indexes 9 to 12 ("404"), index 12 must be a space, and the message starts at 13 ("Not
     * Found"). Fields set before a throw keep their values, but message stays null, so the next
     * parseHeader call parses again.
     */
    private void parseStatusLine(String statusLine) throws ProtocolException {
        this.version = "1.0";
        // The "HTTP/2" and "HTTP/3" branches keep this start: "HTTP/2 200" yields the code from
        // indexes 7 to 10.
        int startIndex = 7;
        if (statusLine.startsWith("HTTP/1.")) { // HTTP/1.
            // At least nine characters are needed so that index 8, the space after the minor
            // digit, exists.
            if (statusLine.length() < 8 + 1 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " +
                        statusLine);
            }int httpMinorVersion = statusLine.charAt(7) - '0';
            switch (httpMinorVersion) {
                case 0:
                    this.version = "1.0";
                    break;
                case 1:
                    this.version = "1.1";
                    break;
                default:
                    throw new ProtocolException("Unexpected status line: " +
                            statusLine);
            }
            startIndex = 9;// "HTTP/1.1 "
        }
        else if (statusLine.startsWith("ICY ")) {
            this.version = "1.0";
            // "ICY 200 OK" is counted as HTTP/1.0, with the code read from index 4.
            startIndex = 4;
        }
        else if (statusLine.startsWith("HTTP/2")) {
            this.version = "2.0";
        }else if (statusLine.startsWith("HTTP/3")) {
            this.version = "3.0";
        }
        else if (statusLine.startsWith(":status: ")) { // :status:
            // Pseudo-header form such as ":status: 200", with the code starting at index 9.
            this.version = "2.0";
            startIndex = 9;
        }
        else { // Unknown status line format.
            throw new ProtocolException("Unexpected status line: " +
                    statusLine);
        } // Parse status code.
        int endIndex = startIndex + 3;
        if (statusLine.length() < endIndex) {
            throw new ProtocolException("Unexpected status line: " +
                    statusLine);
        }
        try {
            this.httpCode = Long.parseLong(statusLine.substring(startIndex, endIndex));
        }
        catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " +
                    statusLine);
        } // Parse status message.
        String message;
        if (statusLine.length() > endIndex) {
            // Text after the code must begin with a space; a line ending right after the code gets
            // an empty message.
            if (statusLine.charAt(endIndex) != ' ') {
                throw new ProtocolException("Unexpected status line: " +
                        statusLine);
            }
            message = statusLine.substring(startIndex + 4);
        }
        else {
            message = "";
        }
        this.message = message;
    }

    @Override
    public void close() {
        // Only headers and body are dropped; status fields and handles remain. Because headers is
        // null again, parseHeader(QtpStream) will read once more.
        headers = null;
        body = null;
    }

    public byte[] getBody() {
        return body;
    }

    public long getBodyLen() {
        return bodyLen;
    }

    public String getBodyString() {
        if (body != null && bodyLen > 0) {
            return new String(body, 0, (int)bodyLen, StandardCharsets.UTF_8);
        }
        return "";
    }

    @Nullable
    public String getFinalUrl() {
        // Queries the native redirect URL on every call and falls back to the setUrl address when
        // the result is null or empty.
        this.finalUrl = this.responseInfo.finalRedirectUrl();
        if (this.finalUrl == null || this.finalUrl.isEmpty()) {
            this.finalUrl = url;
        }
        return finalUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    public long getRequestHandle() {
        return requestHandle;
    }

    public long getResponseHandle() {
        return responseHandle;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getStatus() {
        return "HTTP/" + version + " " + httpCode + " " + message;
    }

    public long getStatusHandle() {
        return statusHandle;
    }

    public String getVersion() {
        return version;
    }

    public java.util.Map<String, String> headers() {
        return headers;
    }

    /**
     * Unlike getHttpCode, a code still negative is fetched from native code and stored, so later
     * calls and isSuccess see it.
     */
    public long httpCode() {
        if (httpCode >= 0) {
            return httpCode;
        }
        return httpCode = QTP.get_info_long(requestHandle, responseHandle, statusHandle, 2097159);
    }

    /**
     * Reads the field directly, so a code still at -1 reports false.
     */
    public boolean isSuccess() {
        return httpCode >= 200 && httpCode < 300;
    }

    /**
     * Stores the caller's array itself; a null array or negative size leaves the current body in
     * place.
     */
    public void parseBody(byte[] body, long size) {
        if (body == null || size < 0) return;
        this.body = body;
        bodyLen = size;
    }

    public void parseHeader(byte[] buffer, long size) {
        if (buffer == null || size < 0) return;
        // Decodes the first size bytes as UTF-8 and splits on CRLF; a result with fewer than two
        // lines counts as no header block and changes nothing.
        String[] headers = new String(buffer, 0, (int) size, StandardCharsets.UTF_8).split("\r\n");
        if (headers.length <= 1) return;//unavailable header
        String statusLine = headers[0];
        // Each usable block replaces the map; an empty status line still leaves an empty, non-null
        // map.
        this.headers = new HashMap<>();
        if (statusLine == null || statusLine.isEmpty()) {
            return;
        }
        if (message == null) {
            try {
                parseStatusLine(statusLine);
            } catch (ProtocolException e) {
                // Status-line errors are printed and swallowed, so header lines are still stored.
                e.printStackTrace();
            }
        } for (int i = 1; i < headers.length; i++) {
            String header = headers[i];
            if (header.isEmpty()) continue;
            // Only the first ": " splits a line. "Key:value" with no space, and lines that begin
            // with ": ", are skipped. Keys are case-sensitive.
            int index = header.indexOf(": ");
            if (index > 0) {
                String key = header.substring(0, index);
                String value = header.substring(index + 2);
                // For repeated names the longer value wins: "a=1" then "bb=22" keeps "bb=22", and
                // on a tie the first value stays.
                if (this.headers.containsKey(key)) {
                    String oldValue = this.headers.get(key);
                    if (value.length() > oldValue.length()) {
                        this.headers.put(key, value);
                    }
                } else {
                    this.headers.put(key, value);
                }
            }
        }
    }

    public void setHandle(long requestHandle, long responseHandle, long statusHandle) {
        // Forwards the same handles to responseInfo so that both objects query the same native
        // exchange.
        responseInfo.setHandle(requestHandle, responseHandle, statusHandle);
        this.requestHandle = requestHandle;
        this.responseHandle = responseHandle;
        this.statusHandle = statusHandle;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void parseBody(QtpStream stream) {
        if (headers != null && body == null) {
            if (stream.isFinish()) {//流已经接受完了
                bodyLen = stream.getSize();
                // A finished stream already holds everything, so its bytes and size are used as
                // they are.
                body = stream.getBytes();
            } else {
                int capacity = 1024 * 64;
                // The name must match exactly. "1500" gives a first capacity of 1501; a missing,
                // non-numeric or out-of-range value keeps 64 KiB.
                if (headers.containsKey("Content-Length")) {
                    String len = headers.get("Content-Length");
                    try {
                        long contentLength = Long.parseLong(len.trim());
                        if (contentLength >= 0 && contentLength < Integer.MAX_VALUE) {
                            capacity = (int) contentLength + 1;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                // capacity is only the first size: the body is read to the stream's end.
                body = stream.readAll(capacity);
                bodyLen = body.length;
            }
        }
        // Closed whether or not a body was read.
        stream.close();
    }


    public void parseHeader(QtpStream stream) {
        // When headers already exist, the stream is neither read nor closed.
        if (headers != null) return;
        byte[] buffer;
        int size;
        if (stream.isFinish()) {
            size = stream.getSize();
            buffer = stream.getBytes();
        } else {
            // An unfinished stream is read into this fixed buffer, so the parsed text is limited
            // to 8192 bytes; a negative count makes parseHeader ignore it.
            int bufferSize = 8192;
            buffer = new byte[bufferSize];
            size = stream.readAll(buffer, bufferSize);
        } parseHeader(buffer, size);
        stream.close();
    }
}
