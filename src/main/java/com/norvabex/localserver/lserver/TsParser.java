/*
 * Rewrites the timing of MPEG transport stream pages in place: each parse call advances a shared
 * clock, finds the PMT PID from the PAT and the audio and video PIDs from the PMT, then adds the
 * clock to the PCR in adaptation fields and to the PTS/DTS in PES headers. parseAdaptationField
 * decodes a packet's 4-byte header into the pid, payloadUnitStart and payloadOffset fields, which
 * parsePat, parsePmt and updatePcr read right after calling it. The PAT must be found before any
 * PMT can match, and the found PIDs persist across calls.
 */
package com.norvabex.localserver.lserver;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.utils.Logger2;

/**
 * 对TS切片转码的工具类，通过修改PTS/DTS/PCR实现修改时间戳。该类单例模式实现。
 */

public class TsParser {
    /**
     * Added to clock once per page, in the 90 kHz units updatePcr uses: 1800000 / 90000 is 20
     * seconds per page.
     */
    private static final int clockStep = 1800000;

    /**
     * Running offset in 90 kHz ticks; it is added directly to PTS/DTS and multiplied by 300 for
     * the 27 MHz PCR.
     */
    private int clock = 0;
    /**
     * Byte offset of the current 188-byte packet inside buffer.
     */
    private int packetOffset = 0;

    /**
     * Per-packet results of parseAdaptationField; payloadOffset counts from packetOffset past the
     * 4-byte header and any adaptation field to the payload.
     */
    private int payloadUnitStart = -1;
    private int pid = -1;
    private int payloadOffset = -1;

    /**
     * Each stays -1 until found and is then kept for all later pages.
     */
    private int pmtPid = -1;
    private int audioPid = -1;
    private int videoPid = -1;
    /**
     * Volatile so that double-checked locking never publishes a partly built instance to another
     * thread.
     */
    private static volatile TsParser instance;
    private StreamBuffer.SBuffer buffer;

    public static TsParser getInstance() {
        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (TsParser.class) {
                if (instance == null) {
                    instance = new TsParser();
                }
            }
        }
        return instance;
    }

    private TsParser() {

    }

    void resetClock(int clock) {
        // Sets a fixed start value; parse adds clockStep before the next page is rewritten.
        this.clock = 648000000;
    }

    /**
     * Parser state (pmtPid, audioPid, videoPid) lives on the singleton and carries over between
     * pages; packetOffset restarts at 0 for each page. Once the PMT has given a stream PID, later
     * pages skip the PAT/PMT search and only rewrite timestamps.
     */
    boolean parse(StreamPage page) {
        if (page.getBuffer() == null) {
            Logger2.debug("sBuffer is null");
            return false;
        }
        buffer = page.getBuffer();
        // Pages must hold whole packets; an empty buffer passes this check and returns true
        // unchanged.
        if (buffer.getSize() % 188 != 0) {

            Logger2.debug("data size is not 188");
            return false;
        }
        // Advanced before rewriting, so the first page after construction is shifted by 1800000
        // ticks and the second by 3600000.
        clock += clockStep;
        packetOffset = 0;
        // packetOffset is left just past the PAT packet, so the PMT search resumes there; a PMT
        // placed before the PAT in the same page is only seen on a later page, where this loop is
        // skipped and the search starts at 0.
        while (pmtPid == -1 && packetOffset <= buffer.getSize() - 188) {
            parsePat();
            packetOffset += 188;
        }

        // Stops once either PID is known; one parsePmt call reads every stream entry of its
        // section, so a section listing both sets both.
        while (videoPid == -1 && audioPid == -1 && packetOffset <= buffer.getSize()
                - 188) {
            parsePmt();
            packetOffset += 188;
        }
        if (audioPid != -1 || videoPid != -1) {
            // Rewrites every packet from the start, including PAT and PMT packets; updatePcr
            // filters those itself.
            packetOffset = 0;
            while (packetOffset <= buffer.getSize() - 188) {
                updatePcr();
                packetOffset += 188;
            }
            return true;
        }
        // Reported as handled even when no PID was found and nothing was rewritten.
        return true;
    }

    private boolean parseAdaptationField(boolean updatePcr) {
        payloadUnitStart = -1;
        pid = -1;
        payloadOffset = -1;
        // Byte 1 holds payload_unit_start_indicator in bit 6 and the top 5 PID bits; byte 2 holds
        // the low 8 PID bits.
        payloadUnitStart = (buffer.getByte(packetOffset + 1) >> 6)
                & 0x01;
        pid = ((buffer.getByte(packetOffset + 1) & 0x1F) << 8)
                | buffer.getByte(packetOffset + 2);

        // adaptation_field_control 2 means adaptation field only, 3 means adaptation field then
        // payload; any other value leaves payloadOffset at 4.
        int adaptationFieldControl = (buffer.getByte(packetOffset + 3) >> 4) & 0x03;
        payloadOffset = 4;
        if (adaptationFieldControl == 2 || adaptationFieldControl == 3) {
            int adaptationFieldLength = buffer.getByte(packetOffset + payloadOffset);
            payloadOffset += 1;
            // A length running past the packet makes every caller skip this packet.
            if (payloadOffset + adaptationFieldLength > 188) {
                return false;
            }
            int offset = packetOffset + payloadOffset;
            // Bit 4 of the flags byte is PCR_flag; seven bytes (flags plus the 6-byte PCR) must be
            // present.
            int flags = (buffer.getByte(offset) >> 4) & 0x01;

            if (flags == 1 && adaptationFieldLength >= 7) {
                // Rebuilds the 33-bit base from bytes 1-4 plus bit 7 of byte 5, scales it by 300
                // to 27 MHz ticks and adds the 9-bit extension from bit 0 of byte 5 and byte 6.
                long pcrHigh = buffer.getByte(offset + 1) * 0x1000000L + (buffer.getByte(offset + 2) << 16)
                        + (buffer.getByte(offset + 3) << 8) + buffer.getByte(offset + 4);
                pcrHigh *= 2L;
                pcrHigh += (buffer.getByte(offset + 5) >> 7) & 0x01;
                pcrHigh *= 300L;
                long pcr = pcrHigh + ((buffer.getByte(offset + 5) & 0x01) << 8 | buffer.getByte(offset + 6));
                if (updatePcr) {
                    // clock / 90000 * 27000000 equals clock * 300: with clock 1800000 this adds
                    // 540000000 ticks.
                    pcr = pcr + (long) ((double) clock / 90000.0d * 27000000.0d);
                    // Splits back into extension (pcr % 300) and base; the byte casts below keep
                    // only the low 33 base bits, so the base wraps modulo 2^33.
                    long pcr_low = pcr % 300;
                    pcr /= 300;
                    long pcr_high = pcr >> 1;
                    buffer.setByte(offset + 1, (byte) (pcr_high >> 24));
                    buffer.setByte(offset + 2, (byte) ((pcr_high >> 16) & 0xFF));
                    buffer.setByte(offset + 3, (byte) ((pcr_high >> 8) & 0xFF));
                    buffer.setByte(offset + 4, (byte) (pcr_high & 0xFF));

                    // Bit 7 of byte 5 takes the lowest base bit; the reserved bits 1-6 stay as
                    // they were.
                    if ((byte) (pcr & 0x01) == 0) {
                        buffer.setByte(offset + 5, (byte) (buffer.getByte(offset + 5) & 0x7F));
                    } else {
                        buffer.setByte(offset + 5, (byte) (buffer.getByte(offset + 5) | 0x80));

                    }
                    // Bit 0 of byte 5 holds bit 8 of the extension and byte 6 its low 8 bits.
                    if ((byte) (pcr_low >> 8) == 0) {
                        buffer.setByte(offset + 5, (byte) (buffer.getByte(offset + 5) & 0xFE));

                    } else {
                        buffer.setByte(offset + 5, (byte) (buffer.getByte(offset + 5) | 0x01));
                    }

                    buffer.setByte(offset + 6, (byte) (pcr_low & 0xFF));
                }
            }
            // Steps over the adaptation field body so payloadOffset points at the payload.
            payloadOffset += adaptationFieldLength;
        }
        return true;
    }

    private void updatePcr() {
        if (!parseAdaptationField(true)) {
            return;
        }
        if (pid == -1) {
            return;
        }
        // Only PES packets of the found audio or video PID get PTS/DTS changes, but the call above
        // has already shifted the PCR of every packet that carries one, whatever its PID.
        if (pid == 0 || pid == pmtPid || pid == 0x11 || pid != videoPid && pid != audioPid) {
            return;
        }
        // Only a packet that starts a PES carries the header with timestamps.
        if (payloadUnitStart != 1) {
            return;
        }
        int adaptationOffset = packetOffset + payloadOffset;
        if (payloadOffset + 8 > 188) {
            return;
        }
        long timestamp;
        // PTS_DTS_flags: 3 means PTS and DTS, 2 PTS only; 0 or 1 leaves the header as it is.
        int timestampFlags = (buffer.getByte(adaptationOffset + 7) >> 6) & 0x03;
        // PTS occupies bytes 9-13 and DTS bytes 14-18, so the header must reach byte 13 or 18.
        int headerEnd = timestampFlags == 0x03 ? 19 : 14;
        if (payloadOffset + headerEnd > 188) {
            return;
        }
        timestamp = clock;
        if (timestampFlags == 0x03) {
            // PTS and DTS are both present
            long pts = (((long) (buffer.getByte(adaptationOffset + 9) >> 1) & 0x07) << 30)
                    + (buffer.getByte(adaptationOffset + 10) << 22)
                    + (((buffer.getByte(adaptationOffset + 11) >> 1) & 0x7f) << 15)
                    + (buffer.getByte(adaptationOffset + 12) << 7)
                    + ((buffer.getByte(adaptationOffset + 13) >> 1) & 0x7f);
            // Each timestamp is 33 bits over 5 bytes: 3 bits, then 15, then 15, each group
            // followed by a marker bit.
            long dts = (((long) (buffer.getByte(adaptationOffset + 14) >> 1) & 0x07) << 30)
                    + (buffer.getByte(adaptationOffset + 15) << 22)
                    + (((buffer.getByte(adaptationOffset + 16) >> 1) & 0x7f) << 15)
                    + (buffer.getByte(adaptationOffset + 17) << 7)
                    + ((buffer.getByte(adaptationOffset + 18) >> 1) & 0x7f);
            // Both get the same offset, so the gap between decode and presentation time is kept;
            // the masks and casts keep the low 33 bits.
            pts += timestamp;
            // 0x21 with timestampFlags << 4 gives prefix 0011 and the marker bit; the DTS byte
            // below uses 0x11 for prefix 0001.
            buffer.setByte(adaptationOffset + 9,
                    (byte) ((int) (0x21 | ((pts >> 30) & 0x07) << 1) | timestampFlags << 4));
            buffer.setByte(adaptationOffset + 10, (byte) (pts >> 22));
            buffer.setByte(adaptationOffset + 11, (byte) (0x01 | (pts >> 15 & 0x7f) << 1));
            buffer.setByte(adaptationOffset + 12, (byte) (pts >> 7));
            buffer.setByte(adaptationOffset + 13, (byte) (0x01 | (pts & 0x7f) << 1));
            dts += timestamp;
            buffer.setByte(adaptationOffset + 14, (byte) (0x11 | ((dts >> 30) & 0x07) << 1));
            buffer.setByte(adaptationOffset + 15, (byte) (dts >> 22));
            buffer.setByte(adaptationOffset + 16, (byte) (0x01 | (dts >> 15 & 0x7f) << 1));
            buffer.setByte(adaptationOffset + 17, (byte) (dts >> 7));
            buffer.setByte(adaptationOffset + 18, (byte) (0x01 | (dts & 0x7f) << 1));
        } else if (timestampFlags == 0x02) {
            long pts = (((long) (buffer.getByte(adaptationOffset + 9) >> 1) & 0x07) << 30)
                    + (buffer.getByte(adaptationOffset + 10) << 22)
                    + (((buffer.getByte(adaptationOffset + 11) >> 1) & 0x7f) << 15)
                    + (buffer.getByte(adaptationOffset + 12) << 7)
                    + ((buffer.getByte(adaptationOffset + 13) >> 1) & 0x7f) + timestamp;
            // With timestampFlags 2 this gives prefix 0010 plus the marker bit from 0x01.
            buffer.setByte(adaptationOffset + 9,
                    (byte) ((int) (0x01 | ((pts >> 30) & 0x07) << 1) | timestampFlags << 4));
            buffer.setByte(adaptationOffset + 10, (byte) (pts >> 22));
            buffer.setByte(adaptationOffset + 11, (byte) (0x01 | (pts >> 15 & 0x7f) << 1));
            buffer.setByte(adaptationOffset + 12, (byte) (pts >> 7));
            buffer.setByte(adaptationOffset + 13, (byte) (0x01 | (pts & 0x7f) << 1));
        }
    }

    private void parsePat() {
        if (!parseAdaptationField(false)) {
            return;
        }
        if (pid != 0) {
            return;
        }
        int offset = packetOffset + payloadOffset;
        // A payload that starts a section begins with a one-byte pointer_field, which is skipped;
        // the section is taken to start right after it.
        if (payloadUnitStart == 1) {
            offset += 1;
        }
        if (offset + 3 > packetOffset + 188) {
            return;
        }
        // section_length counts the bytes after itself, including the 4-byte CRC_32 that patEnd
        // leaves out.
        int length = ((buffer.getByte(offset + 1) & 0x0F) << 8) | (buffer.getByte(offset + 2));
        offset += 3;
        int patEnd = offset + length - 4;
        // Skips transport_stream_id, version and both section-number bytes to the first 4-byte
        // entry; section_length 13 gives one entry from start+5 up to patEnd at start+9.
        offset += 5;
        // Only a section that fits inside this one packet is read.
        if (patEnd + 4 > packetOffset + 188) {
            return;
        }
        while (offset < patEnd) {
            int pnum = (buffer.getByte(offset) << 8) | (buffer.getByte(offset + 1));
            // Program number 0 names the network PID rather than a PMT; the first nonzero
            // program's PID is taken and any later ones are ignored.
            if (pnum != 0x000) {
                pmtPid = ((buffer.getByte(offset + 2) & 0x1F) << 8) | buffer.getByte(offset + 3);
                return;
            }
            offset += 4;
        }
    }

    private void parsePmt() {
        if (!parseAdaptationField(false)) {
            return;
        }
        if (pid != pmtPid) {

            return;
        }
        int offset = packetOffset + payloadOffset;
        if (payloadUnitStart == 1) {
            offset += 1;
        }
        // Twelve bytes reach the end of program_info_length.
        if (offset + 12 > packetOffset + 188) {
            return;
        }
        int length = ((buffer.getByte(offset + 1) & 0x0F) << 8) | buffer.getByte(offset + 2);
        offset += 3;
        int pmtEnd = offset + length - 4;
        // After section_length come program_number, version, two section numbers and PCR_PID, so
        // program_info_length sits at +7 and +8 and the stream entries start 9 bytes on.
        int programInfoLength = ((buffer.getByte(offset + 7) & 0x0F) << 8) | buffer.getByte(offset + 8);
        offset += 9;
        if (pmtEnd + 4 > packetOffset + 188) {
            return;
        }
        if (programInfoLength != 0) {
            offset += programInfoLength;
        }
        // Each entry is 5 bytes (stream_type, 13-bit PID, 12-bit ES_info_length) plus its
        // descriptors; a later entry of the same kind overwrites an earlier PID.
        while (offset < pmtEnd) {
            int streamType = buffer.getByte(offset);
            PidType pidType;
            switch (streamType) {
                // 0x1b and 0x24 count as video, 0x0F, 0x81 and 0x87 as audio; other types are
                // stepped over without setting a PID.
                case 0x1b:
                case 0x24:
                    pidType = PidType.PID_TYPE_VIDEO_H264;
                    break;
                case 0x81:
                case 0x87:
                case 0x0F:
                    pidType = PidType.PID_TYPE_AUDIO;
                    break;
                default:
                    pidType = PidType.PID_TYPE_OTHER;
            }
            if (pidType == PidType.PID_TYPE_VIDEO_H264) {
                videoPid = (buffer.getByte(offset + 1) << 8)
                        | buffer.getByte(offset + 2);
                videoPid &= 0x1FFF;
            } else if (pidType == PidType.PID_TYPE_AUDIO) {
                audioPid = (buffer.getByte(offset + 1) << 8)
                        | buffer.getByte(offset + 2);
                audioPid &= 0x1FFF;
            }

            int esInfoLength = ((buffer.getByte(offset + 3) & 0x0F) << 8)
                    | buffer.getByte(offset + 4);
            offset += 5;
            if (esInfoLength != 0) {
                offset += esInfoLength;
            }
        }
    }

    private enum PidType {
        PID_TYPE_AUDIO, // 音频 0X0F 为 ADTS AAC 音频
        PID_TYPE_VIDEO_H264,
        PID_TYPE_OTHER
    }
}
