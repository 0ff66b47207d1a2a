/*
 * Callback for each packet after the writer has queued it.
 */
package com.dorrolia.nexus;

import com.dorrolia.nexus.packet.Packet;

public interface PacketSendListener {

    void accept(Packet packet);
}
