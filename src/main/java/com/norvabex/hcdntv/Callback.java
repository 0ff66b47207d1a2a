package com.norvabex.hcdntv;

/**
 * Messages of the native HCDN library for a P2P file (onHCDNMessage) or an ABS client
 * (onABSMessage); each is a UTF-8 JSON text of the given size.
 */
public interface Callback {
    default void onHCDNMessage(byte[] message, int size) {
    }

    default void onABSMessage(byte[] message, int size) {
    }
}
