/*
 * Wraps a response stream together with the URLConnection it came from, so that closing the stream
 * also disconnects the connection. Reads pass straight through to the wrapped stream. Close
 * releases the stream first and then the connection, and it disconnects only when the connection
 * is an HttpURLConnection.
 */
package com.norlelor.video.app.epg.web.g;

import com.norlelor.video.webview.utils.WebLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class WebInputStreamWrapper extends InputStream {
    private InputStream inputStream = null;
    private URLConnection connection = null;

    public WebInputStreamWrapper(InputStream inputStream, URLConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        WebLog.e("InputStreamWrapper", "close, mURLConnection is ", this.connection);
        // The stream is closed and set to null, so a second close skips this step instead of
        // closing the stream again.
        if (this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
        }
        // Only HTTP connections can be explicitly disconnected
        if (this.connection instanceof HttpURLConnection) {
            WebLog.e("InputStreamWrapper", "close, disconnect mURLConnection ");
            ((HttpURLConnection) this.connection).disconnect();
            // Clearing the reference makes a repeated close skip the disconnect. Non-HTTP
            // connections are kept and never disconnected here.
            this.connection = null;
        }
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        // Each read overload delegates unchanged and must not be called after close, because close
        // sets the wrapped stream to null.
        return this.inputStream.read();
    }

    @Override // java.io.InputStream
    public int read(byte[] b) throws IOException {
        return this.inputStream.read(b);
    }

    @Override // java.io.InputStream
    public int read(byte[] b, int off, int len) throws IOException {
        return this.inputStream.read(b, off, len);
    }
}
