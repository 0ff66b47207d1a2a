/*
 * Turns a possibly null input of type T into a result V.
 */
package com.norlelor.video.module.extend.rx;

import android.support.annotation.Nullable;

public interface MmAction<V, T> {
    V execute(@Nullable T t);
}
