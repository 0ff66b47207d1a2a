/*
 * Supplies one value; MmCallerObservable calls it once per subscription.
 */
package com.norlelor.video.module.extend.rx;

public interface MmCallable<T> {
    T call();
}
