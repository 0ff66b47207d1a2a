/*
 * Base for locally raised SDK errors. It supplies defaults (module 501; empty extras; null trace,
 * HTTP message, server fields, backtrace and unique code; zero HTTP code and API id), so
 * subclasses override only what they carry. It leaves getCode, getMessage and getErrorInfo to them
 * and renders any error as one line of key=value pairs.
 */
package com.norlelor.video.player.error;

import com.norlelor.sdk.player.ISdkError;

import java.util.UUID;

public abstract class SdkErrorBase implements ISdkError {
    private final String uniqueId = UUID.randomUUID().toString();

    @Override
    public String getUniqueId() {
        // A random id is made once per error, so every call on the same error returns the same id.
        return uniqueId;
    }

    @Override
    public int getModule() {
        return 501;
    }

    /**
     * Empty strings rather than null, so getString prints "extra1=" with nothing after it.
     */
    @Override
    public String getExtra1() {
        return "";
    }

    @Override
    public String getExtra2() {
        return "";
    }

    @Override
    public String getErrorTrace() {
        return null;
    }

    @Override
    public int getHttpCode() {
        return 0;
    }

    @Override
    public String getHttpMessage() {
        return null;
    }

    @Override
    public String getServerCode() {
        return null;
    }

    @Override
    public String getServerMessage() {
        return null;
    }

    /**
     * Delegates to getString, so logging an error prints the full field dump.
     */
    @Override
    public String toString() {
        return getString();
    }

    /**
     * Built only through the getters, so subclass overrides show up; for example, NoScheduleError
     * prints code=1001, module=501, httpCode=0 and null for httpMsg, srvCode, srvMsg and
     * uniqueCode.
     */
    @Override
    public String getString() {
        return getClass().getSimpleName() + "={uniqueId=" + this.getUniqueId() +
                ",module=" + this.getModule() + ",code=" + this.getCode() + ",msg=" + this.getMessage() +
                ",extra1=" + this.getExtra1() + ",extra2=" + this.getExtra2() +
                ",httpCode=" + this.getHttpCode() + ",httpMsg=" + this.getHttpMessage() +
                ",srvCode=" + this.getServerCode() + ",srvMsg=" + this.getServerMessage() +
                ",uniqueCode=" + this.toUniqueCode() + ",uniApiId=" + this.getUniAPIUniqueId() +
                ",errorInfo=" + this.getErrorInfo() + "}";
    }

    @Override
    public String getBacktrace() {
        return null;
    }

    @Override
    public int getUniAPIUniqueId() {
        return 0;
    }

    @Override
    public String toUniqueCode() {
        return null;
    }
}
