/*
 * Result codes for a request, each pairing a numeric code from 10000 upward with a readable
 * message. Each constant supplies its message through its own getMessage override.
 * ResponseDispatcher writes RESPONSE_DECOMPRESSED_FAILURE's code into the response when decoding
 * the body throws.
 */
package com.dorrolia.ares;

public enum AresCode {
    /**
     * SUCCESS has no message and returns null, so a caller that prints messages must handle null.
     */
    SUCCESS(10000) {
        @Override
        public String getMessage() {
            return null;
        }
    },
    REQUEST_TIME_OUT(10001) {
        @Override
        public String getMessage() {
            return "Request is time out.";
        }
    },
    REQUEST_PACKET_ERROR(10002) {
        @Override
        public String getMessage() {
            return "Request packet is null or empty";
        }
    },
    SOCKET_UN_INIT(10003) {
        @Override
        public String getMessage() {
            return "HCConfig has not been initialized.";
        }
    },
    SOCKET_TIMEOUT(10004) {
        @Override
        public String getMessage() {
            return "Socket is unconnected or time out.";
        }
    },
    SOCKET_EXCEPTION(10005) {
        @Override
        public String getMessage() {
            return "Socket sending packet exception.";
        }
    },
    REQUEST_PACKET_TOO_LARGE(10006) {
        @Override
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    },
    AUTH_NOT_SUCCESSFUL(10007) {
        @Override
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    },
    RESPONSE_DECOMPRESSED_FAILURE(10008) {
        @Override
        public String getMessage() {
            return "Decompress response failed.";
        }
    };

    /**
     * Set once by the constructor; getCode exposes it to code that keeps result codes as plain
     * ints.
     */
    int code;

    public int getCode() {
        return code;
    }

    AresCode(int code) {
        this.code = code;
    }

    /**
     * Every constant overrides this, which makes each one its own anonymous subclass.
     */
    public abstract String getMessage();
}
