/*
 * Holds a byte array plus an offset and length that mark its valid bytes, and reuses instances
 * through a shared pool sized by POOL_SIZE. obtain takes a pooled instance for requests of at most
 * 256 KB, or a new one otherwise, then enlarges the array if it is too small. Callers fill the
 * array returned by getData and then record the filled region with update. recycle resets the
 * region and gives the instance back to the pool only when its array is within the same 256 KB
 * limit.
 */
package com.norlelor.imageprovider.task;

import android.util.Log;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.video.app.albumdetail.data.loader.SynchronizedObjectPool;

public class GrowableByteBuffer implements IBuffer {

    public static final String TAG = "GrowableByteBuffer";

    public static final byte ZERO = 0;
    public static final int POOL_SIZE = 6;
    public static final int MAX_BUFFER_SIZE = 256 * 1024; //256KB
    private byte[] data;
    private int offset; // read position to recycled byte[]
    private int length; // valid buffer data size in byte[]

    private static final SynchronizedObjectPool<GrowableByteBuffer> pool = new SynchronizedObjectPool<>(POOL_SIZE);

    private GrowableByteBuffer() {};

    public static GrowableByteBuffer empty() {
        return new GrowableByteBuffer();
    }

    /**
     * A pooled buffer keeps its earlier array, so the array can be longer than size: a recycled
     * 200 KB buffer serves a 100 KB request unchanged, and maxSize reports 200 KB. The returned
     * length is 0 until update or replace sets it.
     */
    public static GrowableByteBuffer obtain(int size) {
        GrowableByteBuffer buffer;
        // Larger requests skip the pool, and recycle likewise never releases arrays above this
        // limit.
        if(size > MAX_BUFFER_SIZE) {
            buffer = new GrowableByteBuffer();
        } else {
            buffer = pool.acquire();
            if(buffer == null) {
                buffer = new GrowableByteBuffer();
            }
        }

        if(buffer.growCapacityIfNeed(size)) {
            Log.i(TAG, "obtain: grow capacity = " + Utils.getKBSize(buffer.maxSize()) + " KB");
        }
        return buffer;

    }

    public void clear()
    {
        offset = 0;
        length = 0;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    /**
     * Allocates a new array instead of copying, so old contents are lost when it grows, while a
     * smaller request keeps the larger array. A negative newLength makes the array allocation
     * throw NegativeArraySizeException.
     */
    public  boolean growCapacityIfNeed(int newLength) {
        if (data == null) {
            data = new byte[newLength];
            return true;
        } else if (newLength > data.length) {
            data = new byte[newLength];
            return true;
        }
        return false;
    }

    /**
     * Requires at least one valid byte inside the array bounds, so a cleared or freshly obtained
     * buffer is invalid.
     */
    public boolean isValid() {
        return data != null && offset >= 0 && length > 0 && length <= data.length &&
                offset + length <= data.length;
    }

    public int maxSize() {
        return data == null ? 0 : data.length;
    }

    /**
     * After release, obtain may hand this same instance out again. A buffer that never got an
     * array is not pooled.
     */
    public void recycle() {
        clear();
        if(data != null && maxSize() <= MAX_BUFFER_SIZE) {
            pool.release(this);
        }
    }

    /**
     * Adopts the given array as one full valid region; result must be non-null because its length
     * is read.
     */
    public void replace(byte[] result) {
        this.data = result;
        this.offset = 0;
        this.length = data.length;
    }

    /**
     * Accepts the region only when array is this buffer's current array, so a reference taken
     * before growCapacityIfNeed replaced it returns false.
     */
    public boolean update(byte[] array, int offset, int length) {
        if (array == this.data) {
            this.offset = offset;
            this.length = length;
            return true;
        }
        return false;
    }
}
