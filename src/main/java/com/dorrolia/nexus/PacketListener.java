/*
 * Callback for each packet the connection passes to its packet listeners.
 */
package com.dorrolia.nexus;

import com.dorrolia.nexus.packet.Packet;

public interface PacketListener {

    void accept(Packet packet);
}
