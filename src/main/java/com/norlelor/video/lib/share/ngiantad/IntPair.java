/*
 * Two ints fixed at construction and read directly through public final fields.
 */
package com.norlelor.video.lib.share.ngiantad;

public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
