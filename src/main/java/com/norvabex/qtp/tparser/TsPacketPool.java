package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;

import java.util.Arrays;

/**
 * Shared TS building blocks of the remuxer: the null packet used as a placeholder, the PMT
 * packet for one video stream, the AAC sampling rate table, and the next placeholder time.
 */
public final class TsPacketPool {
    private static final int TS_PACKET_SIZE = 188;
    private static final TsPacketPool instance = new TsPacketPool();

    /**
     * AAC sampling frequencies by sampling frequency index; 0 for the reserved indexes.
     */
    public final int[] samplingRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350, 0, 0, 0};
    public final byte[] nullPacket = new byte[TS_PACKET_SIZE];
    // 90 kHz time of the next placeholder packet
    public long nextTimestamp = 0;

    private TsPacketPool() {
        fillPlaceholder(0, nullPacket);
    }

    public static TsPacketPool getInstance() {
        return instance;
    }

    /**
     * Makes the packet a TS null packet (pid 0x1FFF, payload of 0xFF).
     */
    public void fillPlaceholder(long timestamp, byte[] packet) {
        Arrays.fill(packet, 0, TS_PACKET_SIZE, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = 0x1F;
        packet[2] = (byte) 0xFF;
        packet[3] = 0x10;
    }

    /**
     * The position of the next payload byte after index in a buffer of TS packets: TS headers and
     * adaptation fields are skipped.
     */
    public int nextPosition(StreamBuffer.SBuffer data, int index) {
        int next = index + 1;
        if (next % TS_PACKET_SIZE == 0 && next + 4 < data.getSize()) {
            int header = next;
            next += 4;
            if ((data.getByte(header + 3) & 0x20) != 0) {
                next += 1 + data.getByte(header + 4);
            }
        }
        return next;
    }

    /**
     * A PMT packet on pmtPid for program 1 with one video stream (pid vPid, type videoCodec), which
     * also carries the PCR.
     */
    public byte[] buildPacket(int pmtPid, int vPid, int videoCodec) {
        byte[] ts = new byte[TS_PACKET_SIZE];
        Arrays.fill(ts, (byte) 0xFF);
        int i = 0;
        ts[i++] = 0x47;
        ts[i++] = (byte) (0x40 | ((pmtPid >> 8) & 0x1F));
        ts[i++] = (byte) pmtPid;
        ts[i++] = 0x10;
        ts[i++] = 0x00;
        int sectionStart = i;
        ts[i++] = 0x02;
        ts[i++] = (byte) 0xB0;
        ts[i++] = 18;
        ts[i++] = 0x00;
        ts[i++] = 0x01;
        ts[i++] = (byte) 0xC1;
        ts[i++] = 0x00;
        ts[i++] = 0x00;
        ts[i++] = (byte) (0xE0 | ((vPid >> 8) & 0x1F));
        ts[i++] = (byte) vPid;
        ts[i++] = (byte) 0xF0;
        ts[i++] = 0x00;
        ts[i++] = (byte) videoCodec;
        ts[i++] = (byte) (0xE0 | ((vPid >> 8) & 0x1F));
        ts[i++] = (byte) vPid;
        ts[i++] = (byte) 0xF0;
        ts[i++] = 0x00;
        int crc = CrcCalculator.compute(ts, sectionStart, i - sectionStart);
        ts[i++] = (byte) (crc >> 24);
        ts[i++] = (byte) (crc >> 16);
        ts[i++] = (byte) (crc >> 8);
        ts[i] = (byte) crc;
        return ts;
    }

    public void release() {
        nextTimestamp = 0;
    }
}
