package com.dorrolia.nexus.filter;

import com.dorrolia.nexus.packet.Packet;

/**
 * Interface that allows for implementing classes to do the work of
 * filtering packets.
 *
 */
public interface PacketFilter {

    /**
     * Tests to see if a packet should be accepted by the filter.
     *
     * @param packet the packet to test.
     * @return true if and only if <tt>packet</tt> passes the filter.
     */
    boolean matchesPacket(Packet packet);
}
