/*
 * Base type for request callbacks whose results implement RequestResult; the constructor accepts a
 * result class but stores nothing.
 */
package com.norlelor.video.lib.share.ifimpl.api;

import com.norlelor.video.lib.share.ifmanager.request.RequestCallback;
import com.norlelor.video.lib.share.ifmanager.request.RequestResult;

public abstract class BaseApiProvider<T extends RequestResult> implements RequestCallback<T> {
    public BaseApiProvider(Class<T> clazz) {
    }
}
