/*
 * Wraps an existing SDK error and forwards each of its getters to it, so that error can be passed
 * where an SdkErrorBase is expected. Only toString and getString come from the base, and they
 * build their text from the forwarded values. The unique id is also forwarded, so the wrapped
 * error's id is reported, not the base's random one.
 */
package com.norlelor.video.player.error;

import com.norlelor.sdk.player.ISdkError;

public class DelegatingSdkError extends SdkErrorBase {
    private final ISdkError delegate;

    /**
     * The source must be non-null: it is stored as is, and every getter dereferences it.
     */
    public DelegatingSdkError(ISdkError from) {
        this.delegate = from;
    }

    @Override
    public int getCode() {
        return this.delegate.getCode();
    }


    @Override
    public int getModule() {
        return this.delegate.getModule();
    }

    @Override
    public String getExtra1() {
        return this.delegate.getExtra1();
    }

    @Override
    public String getExtra2() {
        return this.delegate.getExtra2();
    }

    @Override
    public String getErrorInfo() {
        return this.delegate.getErrorInfo();
    }

    @Override
    public String getErrorTrace() {
        return this.delegate.getErrorTrace();
    }

    @Override
    public int getHttpCode() {
        return this.delegate.getHttpCode();
    }

    @Override
    public String getHttpMessage() {
        return this.delegate.getHttpMessage();
    }

    @Override
    public String getServerCode() {
        return this.delegate.getServerCode();
    }

    @Override
    public String getServerMessage() {
        return this.delegate.getServerMessage();
    }

    @Override
    public String getMessage() {
        return this.delegate.getMessage();
    }

    @Override
    public String getBacktrace() {
        return this.delegate.getBacktrace();
    }

    @Override
    public int getUniAPIUniqueId() {
        return this.delegate.getUniAPIUniqueId();
    }

    @Override
    public String getUniqueId() {
        return this.delegate.getUniqueId();
    }

    @Override
    public String toUniqueCode() {
        return this.delegate.toUniqueCode();
    }
}
