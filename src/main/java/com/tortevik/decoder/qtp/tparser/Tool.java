package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;

/**
 * TS helpers shared by the remuxer: stepping through the payload of consecutive 188-byte packets,
 * the AAC sample rate table, and the PMT and silent audio packet used while playing at speed
 * (video only, with silent AAC frames on AUDIO_PID keeping the audio clock running).
 */
public final class Tool {
    private static final int TS_PACKET_SIZE = 188;
    static final int AUDIO_PID = 0x101;
    private static final byte[] SILENT_AAC_STEREO = {0x21, 0x00, 0x49, (byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80};

    private static Tool instance;

    public final int[] adtsSampleRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350, 0, 0, 0};

    /** PTS of the next silent audio packet, in 90 kHz ticks. */
    public long nextPTS = 0L;

    /** One TS packet holding a PES with a silent AAC-LC stereo 44.1 kHz frame; setAudioPTS stamps it. */
    public final byte[] AACTSPacket = new byte[TS_PACKET_SIZE];

    private Tool() {
        buildSilentPacket();
    }

    public static synchronized Tool getInstance() {
        if (instance == null) {
            instance = new Tool();
        }
        return instance;
    }

    public void destroyInstance() {
        synchronized (Tool.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The position of the payload byte after pos. Stepping onto the start of a packet skips its
     * 4-byte header and any adaptation field.
     */
    public int nextPesOffsetPos(StreamBuffer.SBuffer input, int pos) {
        int next = pos + 1;
        while (next % TS_PACKET_SIZE == 0 && next + 4 < input.getSize()) {
            int afc = (input.getByte(next + 3) >> 4) & 0x3;
            int start = next;
            next += 4;
            if (afc == 2 || afc == 3) {
                next += 1 + input.getByte(next);
            }
            if (afc == 2 || next >= start + TS_PACKET_SIZE) {
                next = start + TS_PACKET_SIZE; // no payload in this packet
            }
        }
        return next;
    }

    private void buildSilentPacket() {
        int pesPayload = 7 + SILENT_AAC_STEREO.length;
        int pesLength = 3 + 5 + pesPayload;
        int used = 4 + 6 + 3 + 5 + pesPayload;
        int stuffing = TS_PACKET_SIZE - used;
        byte[] p = AACTSPacket;
        int i = 0;
        p[i++] = 0x47;
        p[i++] = (byte) (0x40 | (AUDIO_PID >> 8));
        p[i++] = (byte) AUDIO_PID;
        p[i++] = 0x30; // adaptation field and payload
        p[i++] = (byte) (stuffing - 1);
        if (stuffing > 1) {
            p[i++] = 0x00;
            for (int k = 2; k < stuffing; k++) {
                p[i++] = (byte) 0xFF;
            }
        }
        p[i++] = 0x00;
        p[i++] = 0x00;
        p[i++] = 0x01;
        p[i++] = (byte) 0xC0;
        p[i++] = (byte) (pesLength >> 8);
        p[i++] = (byte) pesLength;
        p[i++] = (byte) 0x80;
        p[i++] = (byte) 0x80; // PTS only
        p[i++] = 0x05;
        i += 5; // PTS, set by setAudioPTS
        int frameLen = pesPayload;
        // ADTS: AAC LC, 44.1 kHz (index 4), 2 channels
        p[i++] = (byte) 0xFF;
        p[i++] = (byte) 0xF1;
        p[i++] = (byte) ((1 << 6) | (4 << 2));
        p[i++] = (byte) ((2 << 6) | (frameLen >> 11));
        p[i++] = (byte) ((frameLen >> 3) & 0xFF);
        p[i++] = (byte) (((frameLen & 7) << 5) | 0x1F);
        p[i++] = (byte) 0xFC;
        System.arraycopy(SILENT_AAC_STEREO, 0, p, i, SILENT_AAC_STEREO.length);
        setAudioPTS(0, p);
    }

    private static int ptsOffset(byte[] packet) {
        int offset = 4;
        if (((packet[3] >> 5) & 1) == 1) {
            offset += 1 + (packet[4] & 0xFF);
        }
        return offset + 9;
    }

    /** Writes pts into the PES header of a one-packet audio PES. */
    public void setAudioPTS(long pts, byte[] packet) {
        int i = ptsOffset(packet);
        packet[i] = (byte) (0x21 | ((pts >> 29) & 0x0E));
        packet[i + 1] = (byte) (pts >> 22);
        packet[i + 2] = (byte) (0x01 | ((pts >> 14) & 0xFE));
        packet[i + 3] = (byte) (pts >> 7);
        packet[i + 4] = (byte) (0x01 | ((pts << 1) & 0xFE));
    }

    /**
     * A PMT packet on pmtPid for program 1 with the video stream on videoPid and the silent AAC
     * stream on AUDIO_PID; the video PID carries the PCR.
     */
    public byte[] getPMTData(int pmtPid, int videoPid, int videoStreamType) {
        byte[] p = new byte[TS_PACKET_SIZE];
        java.util.Arrays.fill(p, (byte) 0xFF);
        int i = 0;
        p[i++] = 0x47;
        p[i++] = (byte) (0x40 | ((pmtPid >> 8) & 0x1F));
        p[i++] = (byte) pmtPid;
        p[i++] = 0x10;
        p[i++] = 0x00;
        int sectionStart = i;
        int sectionLength = 9 + 5 + 5 + 4;
        p[i++] = 0x02;
        p[i++] = (byte) (0xB0 | (sectionLength >> 8));
        p[i++] = (byte) sectionLength;
        p[i++] = 0x00;
        p[i++] = 0x01;
        p[i++] = (byte) 0xC1;
        p[i++] = 0x00;
        p[i++] = 0x00;
        p[i++] = (byte) (0xE0 | ((videoPid >> 8) & 0x1F));
        p[i++] = (byte) videoPid;
        p[i++] = (byte) 0xF0;
        p[i++] = 0x00;
        p[i++] = (byte) videoStreamType;
        p[i++] = (byte) (0xE0 | ((videoPid >> 8) & 0x1F));
        p[i++] = (byte) videoPid;
        p[i++] = (byte) 0xF0;
        p[i++] = 0x00;
        p[i++] = 0x0F;
        p[i++] = (byte) (0xE0 | (AUDIO_PID >> 8));
        p[i++] = (byte) AUDIO_PID;
        p[i++] = (byte) 0xF0;
        p[i++] = 0x00;
        int crc = CRC32.calc(p, sectionStart, i - sectionStart);
        p[i++] = (byte) (crc >> 24);
        p[i++] = (byte) (crc >> 16);
        p[i++] = (byte) (crc >> 8);
        p[i] = (byte) crc;
        return p;
    }
}
