/*
 * Buffers bytes pushed by a producer through write and hands them to consumers through the
 * InputStream read methods, blocking readers with wait/notifyAll on the stream's own monitor until
 * data, an end status, close or a timeout arrives. The ByteBuffer stays in write mode: its
 * position equals size, and each read flips it, copies bytes out and moves the remainder back to
 * index 0. finish sets the end status: 0 or -1 makes an empty stream report end of data, while -2
 * and positive values make reads throw. Checked IOExceptions leave read through sneakyThrow, so
 * callers get them without a throws clause.
 */
package com.norvabex.qtp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class QtpStream extends InputStream {

    private ByteBuffer buffer;
    /**
     * Count of unread bytes at the front of buffer; volatile so available and the unlocked checks
     * in read see the writer's updates.
     */
    private volatile int size;
    /**
     * Milliseconds passed to wait in read; a wait that ends with no data after this long throws
     * Read Timeout. Defaults to 10000.
     */
    private long readtimeout;

    private boolean close;
    private boolean timeout;
    /**
     * Starts at -9, which matches none of read's end or error checks, so reads keep waiting for
     * data until finish or close changes it.
     */
    private volatile long finishStatus;

    public QtpStream ( int capacity ) {
        this.size = 0;
        this.readtimeout = 10000;
        this.close = false;
        this.timeout = false;
        this.finishStatus = -9;
        this.buffer = ByteBuffer.allocate( capacity );
    }

    @Override
    public int available() {
        return this.size;
    }

    public synchronized void clear() {
        this.size = 0;
        this.buffer.clear();;
    }

    @Override
    public void close() {
        // Marks the stream closed and cancelled and drops pending bytes, then wakes every waiting
        // reader so it throws closed instead of sleeping out its timeout.
        this.close = true;
        this.finishStatus = -2;
        this.clear();
        synchronized ( this ) {
            this.notifyAll();
        }
    }

    public synchronized void finish ( long finishStatus ) {
        this.finishStatus = finishStatus;
        this.notifyAll();
    }

    /**
     * Returns the backing array itself; only its first getSize() bytes are unread data, and the
     * rest may hold stale bytes.
     */
    public byte[] getBytes() {
        return this.buffer.array();
    }

    public long getFinishStatus() {
        return this.finishStatus;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isClose() {
        return this.close;
    }

    /**
     * True for 0, -1 and positive codes, so an error status also counts as finished.
     */
    public boolean isFinish() {
        return this.finishStatus >= -1;
    }

    public boolean isTimeout() {
        return this.timeout;
    }

    @Override
    public int read(byte[] buff, int offset, int length) {
        try {
            // Argument checks come before any state checks, so a zero length returns 0 even on a
            // closed or failed stream.
            if ( offset < 0 || length < 0 || length > buff.length - offset ) {
                throw new IndexOutOfBoundsException();
            }
            else if ( length == 0 ) {
                return 0;
            }
            if ( this.close ) { throw new IOException( "closed" ); }
            else if ( this.finishStatus == -2 ) { throw new IOException("Already Canceled!"); }
            else if ( this.finishStatus > 0 ) {
                throw new IOException( "QTP Error:" + this.finishStatus );
            }

            // Fast path when bytes are already waiting: size is checked outside the lock, then the
            // copy happens under it.
            if ( this.size > 0 ) {
                synchronized ( this ) {
                    this.buffer.flip();
                    if ( length >= this.size ) {
                        length = this.size;
                        this.buffer.get( buff , offset , length );
                        this.size = 0;
                        this.buffer.clear();
                    } else {
                        // Partial read example: with size 10 and length 4, bytes 0 to 3 are copied
                        // out, size becomes 6, and the put moves bytes 4 to 9 down to index 0,
                        // leaving position 6 for the next write.
                        byte[] temp = this.buffer.array();
                        this.buffer.get( buff , offset , length );
                        this.size -= length;
                        this.buffer.clear();
                        this.buffer.put( temp, length, this.size);
                    }
                    return length;
                }
            }

            while ( this.size == 0 ) {
                synchronized ( this ) {
                    // End of stream is reported only when no bytes are left, since this loop runs
                    // only while size is 0.
                    if ( this.finishStatus == 0 || this.finishStatus == -1 ) {
                        return -1;
                    }
                    // start is taken for each wait, so a wakeup that brings neither data nor an
                    // end status loops and waits again with a fresh timeout window.
                    long start = System.currentTimeMillis();
                    try {
                        this.wait( readtimeout );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                        throw new InterruptedIOException("thread interrupted");
                    }

                    if ( this.size == 0 && (this.finishStatus == 0 || this.finishStatus == -1) ) {
                        return -1;
                    }
                    // Checked again after waking because close, finish or write may have run while
                    // this thread was waiting.
                    if ( this.close ) {
                        throw new IOException( "closed" );
                    } else if ( this.finishStatus == -2 ) {
                        throw new IOException("Already Canceled!");
                    } else if ( this.finishStatus > 0 ) {
                        throw new IOException( "QTP Error:" + this.finishStatus );
                    }
                    if ( this.size != 0 ) {
                        this.buffer.flip();
                        if ( length >= this.size ) {
                            length = this.size;
                            this.buffer.get( buff , offset , length );
                            this.size = 0;
                            this.buffer.clear();
                        } else {
                            byte[] temp = this.buffer.array();
                            this.buffer.get( buff , offset , length );
                            this.size -= length;
                            this.buffer.clear();
                            this.buffer.put( temp, length, this.size);
                        }
                        return length;
                    } else {
                        // Elapsed time tells a real timeout from an early wakeup; timeout then
                        // stays true for isTimeout.
                        if ( System.currentTimeMillis() - start >= readtimeout ) {
                            this.timeout = true;
                            throw new IOException("Read Timeout");
                        }
                    }
                }
            }
            // Reached when size became nonzero between loop passes outside the lock; the recursive
            // call then takes the fast path.
            return this.read( buff , offset , length );
        } catch ( Throwable t ) {
            throw sneakyThrow( t );
        }
    }

    /**
     * Reads until end of stream or until length bytes are read, and returns the byte count.
     * length must not exceed the room left in result after total, or read throws
     * IndexOutOfBoundsException.
     */
    public int readAll(byte[] result, int length) {
        int total = 0;
        do {
            int i = this.read(result, total, length);
            if (i == -1) {
                break;
            }
            total += i;
            length -= i;
        } while (length > 0);
        return total;
    }

    public void setReadTimeOut ( long timeout ) {
        this.readtimeout = timeout;
    }

    public synchronized void write( byte[] src , int length ) {
        if( src == null ) {
            throw new IllegalArgumentException( "source == null" );
        }
        // Writes after close are dropped without an error.
        if( this.close == true ) {
            return;
        }

        // Grows when the new bytes do not fit, to double the capacity or to newSize + 1 if
        // doubling is too small. Example: capacity 8 with 6 pending and a 5-byte write gives 16; a
        // 20-byte write gives 27.
        int newSize = this.size + length;
        if( newSize > this.buffer.capacity() ) {
            int capacity = this.buffer.capacity() * 2;
            if( capacity < newSize ) {
                capacity = newSize + 1;
            }

            ByteBuffer temp = ByteBuffer.allocate(capacity);
            this.buffer.flip();
            if(this.size > 0) {
                temp.put(this.buffer);
            }
            temp.put(src, 0, length);
            this.buffer = temp;
        }else{
            this.buffer.put(src, 0, length);
        }

        this.size = newSize;
        // Wakes readers blocked in read's wait so they pick up the new bytes.
        notifyAll();
    }

    public byte[] readAll() {
        return this.readAll(-1);
    }

    public byte[] readAll(int length) {
        // The starting array is at least the buffer's current capacity, so readAll() passing -1
        // starts at that capacity.
        if( length < this.buffer.capacity() ) {
            length = this.buffer.capacity();
        }
        byte[] result = new byte[length];
        int total = 0;
        do {
            int i = this.read(result, total, length);
            if ( i == -1 ) {
                break;
            }
            total += i;
            length -= i;
            // When the array is full it doubles and the loop goes on. The returned array is cut to
            // the bytes actually read.
            if ( length == 0 ) {
                int newLength = result.length * 2;
                if( newLength < this.buffer.capacity() ) {
                    newLength = this.buffer.capacity();
                }
                byte[] temp = new byte[newLength];
                System.arraycopy(result, 0, temp, 0, result.length);
                result = temp;
                length = newLength - total;
            }
        } while ( true );
        return Arrays.copyOf( result, total );
    }

    @Override
    public int read() {
        // Reads and consumes one byte through read(byte[], int, int), returned as 0 to 255.
        byte[] one = new byte[1];
        int n = this.read( one , 0 , 1 );
        return n == -1 ? -1 : one[0] & 0xff;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
