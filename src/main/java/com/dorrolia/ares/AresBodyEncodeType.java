/*
 * Codes 1 and 2 name the two body encodings that BodyDecoder switches on.
 */
package com.dorrolia.ares;

public enum AresBodyEncodeType {
    PLAIN(0x01), GZIP(0x02);

    int code;

    AresBodyEncodeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
