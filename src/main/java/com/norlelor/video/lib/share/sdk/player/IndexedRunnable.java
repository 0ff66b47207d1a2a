/*
 * Runnable base that carries a settable int index, which reads 0 until setIndex is called;
 * subclasses supply run().
 */
package com.norlelor.video.lib.share.sdk.player;

public abstract class IndexedRunnable implements Runnable {
    private int index = 0;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
