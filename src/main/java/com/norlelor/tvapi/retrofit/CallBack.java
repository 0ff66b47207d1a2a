package com.norlelor.tvapi.retrofit;

/**
 * Receives the answer of a request, or why it failed.
 */
public interface CallBack<T> {
    void onResponse(T t);

    void onFailure(Throwable throwable);
}
