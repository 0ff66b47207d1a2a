/*
 * Fixed-size array that add fills slot by slot, wrapping head back to zero after the last slot, so
 * with capacity 3 successive adds return 0, 1, 2, 0 and the fourth overwrites the first.
 */
package com.norlelor.video.lib.framework.core.cache;

public class RingBuffer<T> {

    private final int capacity;
    private int head;

    private final Object[] buffer;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new Object[capacity];
    }

    public synchronized int add(T t) {
        if (this.head < 0 || this.head >= capacity) {
            this.head = 0;
        }
        buffer[head] = t;
        int index = head;
        ++head;
        return index;
    }

    @SuppressWarnings({"unchecked"})
    public synchronized T get(int key) {
        // Out-of-range keys and never-filled slots both return null.
        if (key < 0 || key >= capacity) {
            return null;
        }
        return (T) buffer[key];
    }

    public int getCapacity() {
        return capacity;
    }
}
