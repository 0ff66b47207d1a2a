package com.norvabex.localserver.lserver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes its data as HTTP/1.1 chunked transfer coding; finish() writes the last chunk.
 */
public class ChunkedOutputStream extends FilterOutputStream {

    public ChunkedOutputStream(OutputStream out) {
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
        out.write(String.format("%x\r\n", len).getBytes("US-ASCII"));
        out.write(b, off, len);
        out.write("\r\n".getBytes("US-ASCII"));
    }

    public void finish() throws IOException {
        out.write("0\r\n\r\n".getBytes("US-ASCII"));
    }
}
