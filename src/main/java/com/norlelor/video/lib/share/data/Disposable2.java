package com.norlelor.video.lib.share.data;

public interface Disposable2 {
    /**
     * Disposes the resource.
     */
    boolean dispose();

    /**
     * Returns true if this resource has been disposed.
     * @return true if this resource has been disposed
     */
    boolean isDisposed();
}
