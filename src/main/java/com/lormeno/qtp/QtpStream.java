/*
 * Provides a growable, in-memory byte pipe: a producer appends with `write()`, and readers drain
 * it through `read()`, waiting with a timeout for more data. `finishStatus` holds the end state:
 * -9 at start, 0 or -1 for normal end of data, -2 after `close()`, and a positive value for an
 * error code that `read()` reports as an `IOException`. `write()`, `finish()` and `close()` all
 * notify this object's monitor, which is what wakes a waiting reader. `read()` throws checked
 * exceptions unchecked through `rethrow`, because its signature declares none.
 */
package com.lormeno.qtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Describe: 网络数据流
 */
public class QtpStream extends InputStream {

    /**
     * Kept in write mode: the unread bytes sit at indices 0 to `size` - 1, and the position equals
     * `size`.
     */
    private ByteBuffer buffer;
    private volatile int size = 0;
    /**
     * Wait limit in milliseconds for each pass of the waiting loop in `read()`.
     */
    private long readtimeout = 10000;
    private boolean close = false;
    private boolean timeout = false;
    private volatile long finishStatus = -9;

    public QtpStream(int length) {
        buffer = ByteBuffer.allocate(length);
    }
    @Override
    public int available() {
        return size;
    }

    synchronized  public void clear() {
        size = 0;
        ((Buffer) buffer).clear();
    }

    @Override
    public void close() {
        // The flags are set before the notify, so a woken reader sees the close and throws
        // "closed".
        close = true;
        finishStatus = -2;
        clear();
        synchronized (this) {
            notifyAll();
        }
    }

    synchronized  public void finish(long status) {
        finishStatus = status;
        notifyAll();
    }

    public byte[] getBytes() {
        // This is the whole backing array, spare capacity included; only the first `size` bytes
        // are valid.
        return buffer.array();
    }

    public long getFinishStatus() {
        return finishStatus;
    }

    public int getSize() {
        return size;
    }

    public boolean isClose() {
        return close;
    }

    /**
     * This also reports -1, a normal end of data, as finished.
     */
    public boolean isFinish() {
        // Positive error codes count as finished as well; only -2, the initial -9 and other values
        // below -1 don't.
        return finishStatus >= -1;
    }

    public boolean isTimeout() {
        return timeout;
    }

    @Override
    public int read(byte[] b, int offset, int len) {
        try {
            // The bounds checks follow the `InputStream` contract.
            if (offset < 0 || len < 0 || len > b.length - offset) {
                throw new IndexOutOfBoundsException();
            }
            if (len == 0) {
                return 0;
            }
            // Close, cancel and error states are checked before buffered data, so bytes still
            // buffered are not returned once `finishStatus` is positive.
            if (close) {
                throw new IOException("closed");
            }
            if (finishStatus == -2) {
                throw new IOException("Already Canceled!");
            } else if (finishStatus > 0) {
                throw new IOException("QTP Error:" + finishStatus);
            }
            if (size > 0) {
                synchronized (this) {
                    ((Buffer) buffer).flip();
                    // Full drain: with `size` 10 and `len` 16, 10 bytes are copied and the buffer
                    // is reset.
                    if (len >= size) {
                        len = size;
                        buffer.get(b, offset, len);
                        size = 0;
                        ((Buffer) buffer).clear();
                    } else {
                        // Partial read: with `size` 10 and `len` 4, 4 bytes are copied, and the
                        // remaining 6, starting at index 4, are moved to the front of the buffer.
                        byte[] tmpBuff = buffer.array();
                        buffer.get(b, offset, len);
                        size -= len;
                        ((Buffer) buffer).clear();
                        buffer.put(tmpBuff, len, size);
                    }
                    return len;
                }
            }
            while (size == 0) {
                synchronized (this) {
                    if (finishStatus == 0 || finishStatus == -1) {
                        return -1;
                    } else {
                        long startTime = System.currentTimeMillis();
                        try {
                            // The wait ends early on `write()`, `finish()` or `close()`, since
                            // each calls `notifyAll`.
                            wait(readtimeout);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            throw new InterruptedIOException("thread interrupted");
                        }
                        // End of stream is reported only when nothing is left in the buffer.
                        if (size == 0 && (finishStatus == 0 || finishStatus == -1)) {
                            return -1;
                        } else if (close) {
                            throw new IOException("closed");
                        } else if (finishStatus == -2) {
                            throw new IOException("Already Canceled!");
                        } else if (finishStatus > 0) {
                            throw new IOException("QTP Error:" + finishStatus);
                        }
                        if (size != 0) {
                            ((Buffer) buffer).flip();
                            if (len >= size) {
                                len = size;
                                buffer.get(b, offset, len);
                                size = 0;
                                ((Buffer) buffer).clear();
                            } else {
                                byte[] tmpBuff = buffer.array();
                                buffer.get(b, offset, len);
                                size -= len;
                                ((Buffer) buffer).clear();
                                buffer.put(tmpBuff, len, size);
                            }
                            return len;
                        } else {
                            // A wake without data before the limit starts another pass with a
                            // fresh `startTime`, so the total wait can run past `readtimeout`.
                            if (System.currentTimeMillis()  - startTime < readtimeout){
                                continue;
                            } else {
                                // Recorded so that `isTimeout()` can report it after the
                                // exception.
                                timeout = true;
                                throw new IOException("Read Timeout");
                            }
                        }
                    }
                }
            }
            // This is reached when a `write()` lands between a `continue` and the loop test; the
            // recursive call then takes the buffered-data path.
            return read(b, offset, len);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public int read() {
        // This reads and consumes one byte through read(byte[], int, int), returned as 0 to 255.
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n == -1 ? -1 : one[0] & 0xff;
    }

    public int readAll(byte[] b,   int len) {
        int hasReaded = 0;
        int offset = 0;
        while (true){
            // len is cut down by each chunk read, so b has to have room for all expected bytes;
            // the loop ends on -1 or when len reaches 0.
            hasReaded = read(b, offset, len);
            if (hasReaded == -1){
                // Example: with `len` 100, chunks of 60 and 40 return 100, and an end after 60
                // returns 60.
                return offset;
            } else {
                offset += hasReaded;
                len -= hasReaded;
                if (len == 0) {
                    return offset;
                }
            }
        }
    }

    public void setReadTimeOut(long timeout){
        readtimeout = timeout;
    }

    synchronized  public void write(byte[] source, int len) {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        // Writes after `close()` are dropped without error.
        if (close) {
            return;
        }
        // Growth example: capacity 8, `size` 6, writing 5 gives 11, so the capacity doubles to 16;
        // writing 20 instead gives 26, more than 16, so 27 is used.
        int newSize = size + len;
        if (newSize > buffer.capacity()) {
            int newCapacity = buffer.capacity() * 2;
            newCapacity = newCapacity < newSize ? newSize + 1 : newCapacity;
            ByteBuffer tmpBuffer = ByteBuffer.allocate(newCapacity);
            ((Buffer) buffer).flip();
            if (size > 0) {
                tmpBuffer.put(buffer);
            }
            tmpBuffer.put(source, 0, len);
            buffer = tmpBuffer;
        } else {
            buffer.put(source, 0, len);
        }
        size = newSize;
        notifyAll();
    }
    public byte[] readAll() {
        // -1 makes the starting array size default to the buffer capacity.
        return readAll(-1);
    }

    public byte[] readAll(int length){
        byte [] tmp;
        byte [] ret;
        // The starting array is at least as large as the buffer capacity. The result is cut to
        // the number of bytes read.
        length = length < buffer.capacity() ? buffer.capacity() : length;
        ret = new byte[length];
        int length2 = length;
        int hasReaded = 0;
        int offset = 0;
        while (true){
            hasReaded = read(ret, offset, length2);
            if (hasReaded > -1){
                offset += hasReaded;
                // When the array fills, it doubles (to at least the buffer capacity) and `length2`
                // becomes the free space: 16 bytes filled gives 32, leaving 16.
                if ((length2 -= hasReaded) == 0){
                    length2 = ret.length <<1;
                    length2 = length2 < buffer.capacity() ? buffer.capacity() : length2;
                    tmp = new byte[length2];
                    System.arraycopy(ret, 0, tmp, 0, ret.length);
                    length2 = length2 -  offset;
                    ret = tmp;
                }
            }
            else{
                // `read()` exceptions pass through unchanged; only the end of stream returns the
                // trimmed copy.
                return Arrays.copyOf(ret, offset);
            }
        }
    }

    // 以非受检方式重新抛出异常，read 方法签名不声明 IOException
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site `T` is inferred as an unchecked type, so a checked `IOException` leaves
        // `read()` undeclared; the return type lets callers write `throw rethrow(t)`.
        throw (T) thrown;
    }

}
