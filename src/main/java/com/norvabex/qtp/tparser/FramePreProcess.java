/*
 * Runs a background task, started by the constructor, that scans a transport-stream buffer for the
 * first point where video decoding can begin. It first finds a PID 0 packet with payload start,
 * reads a program's PID from it, and saves that packet and the next one. It then gathers up to
 * five packets of each new PES into a borrowed buffer and accepts the first that holds H.264 SPS,
 * PPS and IDR, or HEVC SPS, PPS and an IDR or CRA slice, storing that packet's offset in videoPos.
 */
package com.norvabex.qtp.tparser;

import com.norvabex.base.StreamBuffer;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;

public class FramePreProcess {

    private StreamBuffer.SBuffer source;

    private boolean patFound = false;

    private boolean codecFound = false;

    private StreamBuffer.SBuffer frameBuffer = null;

    /**
     * Scan position in source; only the task advances it, and each pass reads up to
     * source.getWritePos().
     */
    private int readPos = 0;

    /**
     * Stays -1 until the PAT is parsed; after that its packets are skipped like PAT and SDT.
     */
    private int pmtPid = -1;

    /**
     * Offset in source of the accepted video packet, -1 until found; volatile so a caller thread
     * sees the value the task writes.
     */
    private volatile int videoPos = -1;

    private byte[] firstPacket = new byte[188];

    private byte[] secondPacket = new byte[188];

    private Task<?> task = null;

    private class FramePreProcessTask implements Task<Boolean> {

        @Override
        public boolean isRunning() {
            return true;
        }

        @Override
        public void setRunning(boolean running) {
        }

        @Override
        public Boolean call() {
            try {
                // Each pass rescans from readPos to the current write position, so the loop keeps
                // going as more data arrives until a codec is found or the thread is interrupted.
                while (!Thread.interrupted() && !codecFound) {
                    if (!patFound) {
                        int len = findPat(source, readPos, source.getWritePos() - readPos);
                        if (len == -1) {
                            Logger2.info("multi error");
                            return Boolean.FALSE;
                        }
                        readPos += len;
                        // readPos now sits on the PAT packet; it and the packet after it are saved
                        // for copyPackets and then skipped together (2 × 188 = 376).
                        if (patFound) {
                            parsePmt(source, readPos, 188);
                            source.readData(readPos, firstPacket, 0, 188);
                            source.readData(readPos + 188, secondPacket, 0, 188);
                            readPos += 376;
                        }
                    } else {
                        int len = findVideoFrame(source, readPos, source.getWritePos() - readPos);
                        if (len == -1) {
                            Logger2.info("multi error two");
                            return Boolean.FALSE;
                        }
                        readPos += len;
                    }
                }

            } catch (Exception e) {
                // stop preprocessing on any error
            } finally {
                // Runs on every exit, so the last candidate buffer borrowed by findVideoFrame goes
                // back to the pool.
                if (frameBuffer != null) {
                    StreamBuffer.getInstance().recycle(frameBuffer);
                }
            }
            return Boolean.TRUE;
        }

        @Override
        public void cleanup() {
        }
    }

    public FramePreProcess(StreamBuffer.SBuffer sBuffer) {
        source = sBuffer;
        task = TaskManager2.getInstance().scheduleTask(new FramePreProcessTask());
    }

    private int findPat(StreamBuffer.SBuffer sBuffer, int offset, int length) {
        int index = 0;
        // Stops three packets (564 bytes) before the end so the look-ahead sync checks stay in
        // range; 0x47 0x40 0x00 is sync, payload-start bit and PID 0.
        for (index = offset; index + 188 * 3 < offset + length; index++) {
            // FindSync
            if (sBuffer.getByte(index) == 0x47 && sBuffer.getByte(index + 1) == 0x40
                && sBuffer.getByte(index + 2) == 0x00
                && sBuffer.getByte(index + 188) == 0x47
                && sBuffer.getByte(index + 376) == 0x47) {
                Logger2.info("multi PAT: " + index);
                patFound = true;
                break;
            }
        }
        // Returns the bytes skipped: the PAT offset when found, otherwise how far the scan got,
        // e.g. 36 for 600 bytes and 0 for 564 or fewer.
        return index - offset;
    }

    /**
     * Parses the PAT section in the packet at offset and stores a program's PID into pmtPid.
     */
    private int parsePmt(StreamBuffer.SBuffer sBuffer, int offset, int length) {
        int baseOffset = offset;
        if (sBuffer.getByte(baseOffset) != 0x47) {
            return -1;
        }
        baseOffset += 3;
        // Bit 5 of the fourth header byte is the adaptation-field flag; when set, its length byte
        // plus that many bytes are skipped.
        boolean hasField = ((sBuffer.getByte(baseOffset) >> 5) & 0x1) == 1; // hasField
        baseOffset += 1;
        if (hasField) {
            baseOffset += sBuffer.getByte(baseOffset) + 1;
        }
        int pointer_field = sBuffer.getByte(baseOffset);
        baseOffset += 1;
        baseOffset += pointer_field;
        int section_length = ((sBuffer.getByte(baseOffset + 1) & 0x0F) << 8) | sBuffer.getByte(baseOffset + 2);
        baseOffset += 1;
        baseOffset += 2;

        // Skips transport_stream_id, version and the two section-number bytes; subtracting those 5
        // and the 4-byte CRC leaves the 4-byte program entries, e.g. section_length 13 gives one
        // entry.
        baseOffset += 5;
        section_length = section_length - 5 - 4;
        for (int i = 0; i < section_length; i += 4) {
            int program_number = (sBuffer.getByte(baseOffset) << 8) | sBuffer.getByte(baseOffset + 1);
            baseOffset += 2;
            // Program number 0 entries carry the network pid; other entries carry the PMT pid,
            // which is stored as pmtPid and skipped as such when scanning for video.
            if (program_number != 0) {
                pmtPid = ((sBuffer.getByte(baseOffset) & 0x1F) << 8) | sBuffer.getByte(baseOffset + 1);
            }
            baseOffset += 2;
        }
        return 0;
    }

    public int getVideoPos() {
        return videoPos;
    }

    /**
     * Writes the saved PAT packet and the packet after it to dest positions 0 and 188 and returns
     * 376.
     */
    public int copyPackets(byte[] dest, int offset) {
        System.arraycopy(firstPacket, 0, dest, 0, 188);
        System.arraycopy(secondPacket, 0, dest, 188, 188);
        return 188 * 2;
    }

    /**
     * Returns the bytes advanced from offset: up to the accepted packet when found, otherwise to
     * where scanning stopped.
     */
    private int findVideoFrame(StreamBuffer.SBuffer sBuffer, int offset, int length) {
        int baseOffset = 0;

        int index = offset;

        // find PES start code
        while (index + 188 * 5 < offset + length) {
            // The loop keeps five packets (940 bytes) in range so the look-ahead below can read
            // the following four packets.
            baseOffset = index + 3;
            int pid = 0;
            boolean payload_unit_start_indicator = ((sBuffer.getByte(index + 1) >> 6) & 0x1) == 1;
            pid = ((sBuffer.getByte(index + 1) & 0x1F) << 8) | sBuffer.getByte(index + 2);
            if (pid == 0 || pid == pmtPid || pid == 17) { // PAT, PMT, SDT
                index += 188;
                continue;
            }
            if (!payload_unit_start_indicator) {
                index += 188;
                continue;
            }
            boolean hasField = ((sBuffer.getByte(baseOffset) >> 5) & 0x1) == 1; // hasField
            baseOffset += 1;
            if (hasField) {
                baseOffset += sBuffer.getByte(baseOffset) + 1;
            }

            // baseOffset is at the PES start; 8 bytes cover the 3-byte prefix, stream id, 2-byte
            // length and 2 flag bytes, then the header-data length byte and its data are skipped.
            baseOffset += 3 + 5;
            int pes_header_data_len = sBuffer.getByte(baseOffset);
            baseOffset += 1 + pes_header_data_len;
            // Only payloads opening with a 00 00 00 01 start code are checked further.
            int audioOrVideo = (sBuffer.getByte(baseOffset) << 24) | (sBuffer.getByte(baseOffset + 1) << 16) | (sBuffer.getByte(baseOffset + 2)
                << 8) | sBuffer.getByte(baseOffset + 3);
            if (audioOrVideo != 0x1) {
                index += 188;
                continue;
            }

            // Each candidate gets a fresh pooled buffer, and the previous one is returned first,
            // so only one is held at a time.
            if (frameBuffer == null) {
                frameBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
            } else {
                StreamBuffer.getInstance().recycle(frameBuffer);
                frameBuffer = StreamBuffer.getInstance().obtainBuffer("REMUXER");
            }
            int packetNum = 1;
            int frameBufferpos = frameBuffer.getWritePos();
            int data_length = index + 188 - baseOffset;
            frameBuffer.writeSBufferData(sBuffer, baseOffset, frameBufferpos, data_length);

            // collect the following packets of the same PES
            int nextIndex = index + 188;
            // Looks at up to four following packets, stopping at any payload-start packet; packets
            // of other PIDs use up a look-ahead slot without being copied.
            while (packetNum < 5) {
                packetNum += 1;

                boolean next_payload_unit_start_indicator = ((sBuffer.getByte(nextIndex + 1) >> 6) & 0x1) == 1;
                int nextPid = ((sBuffer.getByte(nextIndex + 1) & 0x1F) << 8) | sBuffer.getByte(nextIndex + 2);
                if (next_payload_unit_start_indicator) {
                    break;
                }

                if (nextPid == pid) {
                    int nextBaseOffset = nextIndex + 3;
                    boolean nextHasField = ((sBuffer.getByte(nextBaseOffset) >> 5) & 0x1) == 1; // hasField
                    nextBaseOffset += 1;
                    if (nextHasField) {
                        nextBaseOffset += sBuffer.getByte(nextBaseOffset) + 1;
                    }
                    frameBufferpos = frameBuffer.getWritePos();
                    data_length = nextIndex + 188 - nextBaseOffset;
                    frameBuffer.writeSBufferData(sBuffer, nextBaseOffset, frameBufferpos, data_length);
                }
                nextIndex += 188;
            }

            int hasSPS = 0;
            int hasPPS = 0;
            // H.264 scan on 3-byte start codes with the NAL type in the low 5 bits: SEI (6) and
            // delimiter (9) are skipped, types up to 4 before both SPS (7) and PPS (8) end the
            // scan, and IDR (5) after both accepts.
            int datalen = frameBuffer.getWritePos();
            for (int j = 0; j < datalen - 4; j++) {
                if (frameBuffer.getByte(j) == 0 && frameBuffer.getByte(j + 1) == 0 && frameBuffer.getByte(j + 2) == 1) {
                    int nalType = frameBuffer.getByte(j + 3) & 0x1F;
                    if (nalType == 6 || nalType == 9) {
                        j += 3;
                        continue;
                    }

                    if (nalType <= 4) {
                        if (hasSPS == 0 || hasPPS == 0) {
                            break;
                        }
                    }

                    if (nalType == 7) {
                        hasSPS = 1;
                    } else if (nalType == 8) {
                        hasPPS = 1;
                    } else if (nalType == 5) {
                        if (hasSPS == 1 && hasPPS == 1) {
                            codecFound = true;
                            videoPos = index;
                            Logger2.info("multi isH264: " + videoPos);
                            break;
                        }
                    }

                }
            }

            if (videoPos != -1) {
                return index - offset;
            }

            boolean h265IdrSlice = false;
            hasSPS = 0;
            hasPPS = 0;
            int nals = 0;
            for (int k = 0; k < datalen; k++) {
                nals = (nals << 8) + (frameBuffer.getByte(k));
                // Each byte is shifted into a 32-bit window, so a match means the last four bytes
                // are 00 00 01 h; for example h 0x42 gives (0x42 & 0x7E) >> 1 = 33, an SPS, and h
                // 0x26 gives 19.
                if ((nals & 0xFFFFFF00) == 0x100) {
                    // NAL type is bits 1..6 of the first header byte; suffix SEI (39) is skipped,
                    // types up to 9 before VPS/SPS/PPS reject, and IDR or CRA types 19 to 21
                    // after SPS and PPS accept.
                    int nalType = ((nals & 0x7E) >> 1);
                    if (nalType == 39) {
                        k += 2;
                        continue;
                    }

                    if (nalType <= 9) {
                        if (hasSPS == 0 || hasPPS == 0) {
                            break;
                        }
                    }

                    if (nalType == 33) {
                        hasSPS = 1;
                    } else if (nalType == 34) {
                        hasPPS = 1;
                    } else if ((nalType == 19 || nalType == 20 || nalType == 21) && hasSPS == 1 && hasPPS == 1) {
                        h265IdrSlice = true;
                        break;
                    }
                }

            }

            if (h265IdrSlice) {
                codecFound = true;
                videoPos = index;
                Logger2.info("multi is HEVC: " + videoPos);
                return index - offset;
            }

            // No match: resume at the packet after the last one looked at.
            index = nextIndex;
        }

        return index - offset;
    }

    public void cancel() {
        TaskManager2.getInstance().cancelTask(task);
    }

}
