/*
 * Single-method callback through which DetailRepository delivers each asynchronous result.
 */
package com.norlelor.video.lib.share.detailrepo;

public interface ResultCallback<T> {
    void onResult(T result);
}
