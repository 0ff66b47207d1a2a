package com.ixvedor.ls.lserver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a response body with HTTP/1.1 chunked transfer encoding: each write is one chunk, and
 * finish() writes the last, empty chunk.
 */
class ChunkedOutputStream extends FilterOutputStream {

    ChunkedOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return;
        }
        out.write((Integer.toHexString(len) + "\r\n").getBytes("US-ASCII"));
        out.write(b, off, len);
        out.write("\r\n".getBytes("US-ASCII"));
    }

    void finish() throws IOException {
        out.write("0\r\n\r\n".getBytes("US-ASCII"));
    }
}
