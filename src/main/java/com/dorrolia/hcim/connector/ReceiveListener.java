/*
 * Callback invoked with an encrypted packet when one is received.
 */
package com.dorrolia.hcim.connector;

public interface ReceiveListener {
    void onArcaneReceive(EncryptedPacket packet);
}
