/*
 * Supplies a fixed three-byte heartbeat frame: the protocol version byte followed by two zero
 * bytes.
 */
package com.dorrolia.hcim.connector;

import com.dorrolia.hcim.utils.CommonUtils;

class HeartbeatPacket extends Packet {
    private static final byte[] heartbeatBytes = new byte[] { version, 0, 0 };

    @Override
    public byte[] encode() {
        // Returns the one shared static array, so changing it alters every later heartbeat.
        return heartbeatBytes;
    }

    @Override
    public String toText() {
        try {
            return new String(encode(), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String toString() {
        return CommonUtils.formatBytes(encode());
    }
}
