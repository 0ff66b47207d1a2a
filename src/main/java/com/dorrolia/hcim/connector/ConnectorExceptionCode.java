/*
 * Defines the connector's outcome codes, each pairing a numeric code with a readable message and
 * an exception a caller can throw. Each constant overrides the two abstract methods. Only
 * ERR_SOCKET_EXCEPTION reads customMessage, which setCustomMessage fills before returning the
 * constant so the calls can be chained.
 */
package com.dorrolia.hcim.connector;

import android.text.TextUtils;

public enum ConnectorExceptionCode {
    SUCCESS(0) {
        public String getMessage() { return "success"; }
        // Returns null, so callers must check before throwing.
        public Exception getThrowableException() { return null; }
    }, ERR_NOT_CONNECT(1) {
        public String getMessage() { return "Socket is not connected."; }
        public Exception getThrowableException() { return new IllegalStateException("Not connected to server."); }
    }, ERR_NOT_INITIALIZE(2) {
        public String getMessage() { return "HCConfig has not set yet."; }
        public Exception getThrowableException() { return new IllegalStateException("HCConfig has not set yet."); }
    }, ERR_SOCKET_EXCEPTION(3) {
        // Falls back to the fixed text when no custom message was set or it is empty.
        public String getMessage() { return TextUtils.isEmpty(customMessage) ? "Socket exception" : customMessage; }
        public Exception getThrowableException() { return new IllegalStateException(getMessage()); }
    }, ERR_SOCKET_TIMEOUT(4) {
        public String getMessage() { return "Socket timeout"; }
        public Exception getThrowableException() { return new IllegalStateException("Socket timeout."); }
    }, ERR_PACKET_EXCEPTION(5) {
        public String getMessage() { return "Packet is null"; }
        public Exception getThrowableException() { return new NullPointerException("Packet is null."); }
    }, ERR_PACKET_TOO_LARGE(6) {
        public String getMessage() { return "Request body is larger than 16M."; }
        public Exception getThrowableException() { return new IllegalArgumentException("Request body is larger than 16M."); }
    }, AUTH_NOT_SUCCESSFUL(7) {
        public String getMessage() { return "The auth of connection is unsuccessful."; }
        public Exception getThrowableException() { return new IllegalStateException("The auth of connection is unsuccessful."); }
    };

    int code;
    ConnectorExceptionCode(int code) {
        this.code = code;
    }
    public abstract String getMessage();
    public abstract Exception getThrowableException();

    /**
     * Stored on the enum constant itself, which is a single shared instance, so a value set here
     * stays for every later use of that constant until it is replaced.
     */
    String customMessage;

    public ConnectorExceptionCode setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
        return this;
    }
}
