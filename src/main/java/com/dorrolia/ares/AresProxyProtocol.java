/*
 * Proxy protocol codes; HTTP is the only one, with code 1.
 */
package com.dorrolia.ares;

public enum AresProxyProtocol {

    HTTP(0x01);

    private int code;

    AresProxyProtocol(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
