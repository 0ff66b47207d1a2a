/*
 * Growable stack of primitive ints kept in an array that starts with 8 slots and doubles when
 * full. push and pop work at index size, and getData hands out the backing array itself, whose
 * live entries are 0 to getSize()-1.
 */
package com.norlelor.danmaku.collect;

public class IntStack {
    private int[] data;
    private int size;

    public IntStack() {
        this.size = 0;
        this.data = new int[8];
    }

    public void push(int value) {
        if (this.data.length == this.size) {
            // Capacity doubles, e.g. 8 to 16, and only the size live entries are copied across.
            int[] destArray = new int[(this.size + this.size)];
            System.arraycopy(this.data, 0, destArray, 0, this.size);
            this.data = destArray;
        }
        this.data[this.size] = value;
        this.size++;
    }

    public void clear() {
        this.size = 0;
        if (this.data.length != 8) {
            this.data = new int[8];
        }
    }

    public int[] getData() {
        return this.data;
    }

    public int pop() {
        int i = this.size - 1;
        this.size = i;
        return this.data[i];
    }

    public int getSize() {
        return this.size;
    }
}
