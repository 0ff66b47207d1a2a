/*
 * Adapts a connector Packet to the nexus library's Packet type, reporting element name "arcane"
 * and delegating text to the wrapped packet, or returning null when none was given.
 */
package com.dorrolia.hcim.connector;

/**
 * 把 Packet 包装为通道使用的数据包.
 */
public class PacketWrapper extends com.dorrolia.nexus.packet.Packet {

    private final Packet packet;

    public PacketWrapper(Packet src) {
        this.packet = src;
    }

    @Override
    public Packet getConnector() {
        return this.packet;
    }

    @Override
    public String getElementName() {
        return "arcane";
    }

    @Override
    public String getText() {
        return this.packet != null ? this.packet.toText() : null;
    }

}
