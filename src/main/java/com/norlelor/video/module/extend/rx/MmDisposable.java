/*
 * Cancel handle: dispose marks the work cancelled, isDisposed reports it.
 */
package com.norlelor.video.module.extend.rx;

public interface MmDisposable {
    void dispose();
    boolean isDisposed();
}
