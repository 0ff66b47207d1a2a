/*
 * Pairs an envelope header with a payload, encoding them as the header bytes followed directly by
 * the payload bytes. The sequence and timestamp travel with the object but are not encoded.
 */
package com.dorrolia.hcim.connector;

import com.dorrolia.hcim.utils.CommonUtils;

public class EncryptedPacket extends Packet {

    private SpellPacket envelope;
    private byte[] payload;
    private long sequence;
    private long timestamp;

    public EncryptedPacket(SpellPacket envelope, byte[] payload) {
        this.envelope = envelope;
        this.payload = payload;
    }

    @Override
    public byte[] encode() {
        try {
            return CommonUtils.concat(envelope.encode(), payload);
        } catch (Exception e) {
            e.printStackTrace();
            // Any encoding failure gives an empty array, which toText and toString then show as
            // empty.
            return new byte[0];
        }
    }

    @Override
    public String toText() {
        return new String(encode());
    }

    public byte[] getPayload() {
        return payload;
    }

    public long[] getIds() {
        // The order is sequence then timestamp, and both stay 0 until their setters run.
        return new long[]{
                sequence, timestamp
        };
    }

    public SpellPacket getEnvelope() {
        return envelope;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return CommonUtils.formatBytes(encode());
    }
}
