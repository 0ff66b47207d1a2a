/*
 * Receives the outcome of an asynchronous config fetch: data on success, an error, or a cancel.
 */
package com.norvabex.base;

public interface ConfigCallback {
    void onSuccess(Object data);
    void onError();
    void onCancel();
}
