package com.norlelor.sdk.player;

/**
 * An error reported by the player SDK or its data fetches: module and code, HTTP and server
 * details, and the unique code that identifies it.
 */
public interface ISdkError {
    String getBacktrace();

    int getCode();

    String getErrorInfo();

    String getErrorTrace();

    String getExtra1();

    String getExtra2();

    int getHttpCode();

    String getHttpMessage();

    String getMessage();

    int getModule();

    String getServerCode();

    String getServerMessage();

    String getString();

    int getUniAPIUniqueId();

    String getUniqueId();

    String toUniqueCode();
}
