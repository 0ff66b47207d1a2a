/*
 * Finds, in a growing TS byte buffer, where the first video PES that opens with SPS, PPS and a key
 * frame begins, so a consumer can start from there. A background task, submitted by the
 * constructor, walks the buffer one 188-byte packet at a time in three phases. First it finds the
 * PAT and reads the PMT PID. Then it finds that PMT and reads the video PID and codec. Finally it
 * gathers each video PES into a separate probe buffer and tests it when the next PES begins.
 * Results are shared through the volatile idrStartPos and the saved PAT/PMT packets that
 * copySpiData hands out; stop ends the task.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;

public class MpegtsParses {

    /**
     * Raw copies of the PAT and PMT packets, filled when each phase finds them; until then
     * copySpiData hands out the arrays' initial zeros.
     */
    private byte[] patData = new byte[188];
    private byte[] pmtData = new byte[188];
    /**
     * Byte offset of the key-frame PES in the input buffer: -1 while still searching, -2 once the
     * PAT or PMT yields no usable PID. Declared volatile, so a polling thread sees the task's
     * write.
     */
    public volatile int idrStartPos = -1;
    /**
     * Video stream type chosen by parsePMT (0x1B for H.264, 0x24 for H.265); it selects which NAL
     * scan mpegTSIDRProbe runs.
     */
    private volatile int vCodec = -1;
    private final StreamBuffer.SBuffer quoteSBuffer;
    private volatile ITask<?> iTask;

    /**
     * The parse task is submitted here, so scanning of quoteSBuffer begins as soon as the object
     * exists.
     */
    public MpegtsParses(StreamBuffer.SBuffer quoteSBuffer) {
        this.quoteSBuffer = quoteSBuffer;
        this.iTask = TaskManager.getInstance().addTask(new MpegtsParserTask());
    }

    private class MpegtsParserTask implements ITask<Boolean> {

        @Override
        public Boolean call() {
            StreamBuffer.SBuffer sBuffer = quoteSBuffer;
            StreamBuffer.SBuffer probeSBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
            try {
                boolean isActive = false;
                // pos moves in whole 188-byte steps from offset 0, so packets must be aligned at 0
                // in the buffer; a packet whose first byte is not 0x47 is simply stepped over,
                // with no resync.
                int pos = 0, pmtPID = -1, vPID = -1;
                int patPos = -1, pmtPos = -1, idrPos = -1;
                int vpos = -1;
                boolean mpegtsStart = true;
                long pidrTime = 0;
                while (!Thread.interrupted()) {
                    // Acts only when more than three packets lie beyond pos, so the header reads
                    // at pos+1 and pos+2 stay within written data; otherwise the task sleeps 1 ms
                    // and polls again.
                    if (sBuffer.getWritePos() - pos > 188 * 3) {
                        if (mpegtsStart) {
                            mpegtsStart = false;
                            LoggerUtil.w("wgxtsstart: " + sBuffer.getWritePos());
                        }
                        // idrPos is set while a packet is being handled, so the success return
                        // happens on the next iteration that has enough data.
                        if (idrPos != -1) {
                            LoggerUtil.e("wgxtsliu has find");
                            return true;
                        }
                        if (patPos == -1) {
                            int val = sBuffer.getByte(pos);
                            // The PUSI bit and 13-bit PID come from header bytes 1 and 2. For
                            // example, bytes 0x41 0x00 give start true and pid (0x01 << 8) | 0x00
                            // = 256.
                            boolean start = ((sBuffer.getByte(pos + 1) >> 6) & 0x1) == 1;
                            int pid = ((sBuffer.getByte(pos + 1) & 0x1F) << 8) |
                                    sBuffer.getByte(pos + 2);
                            if (val == 0x47 && start && pid == 0) {
                                sBuffer.readData(pos, patData, 0, 188);
                                pmtPID = parsePAT(sBuffer, pos, 188);
                                if (pmtPID == -1) {
                                    LoggerUtil.w("no find pmtpid");
                                    // Failure is published as idrStartPos = -2 before the task
                                    // ends.
                                    idrStartPos = -2;
                                    return false;
                                }
                                patPos = pos;
                                LoggerUtil.d("pat packet pos: " + patPos + ", " + pmtPID);
                            }
                        } else if (pmtPos == -1) {
                            int val = sBuffer.getByte(pos);
                            boolean start = ((sBuffer.getByte(pos + 1) >> 6) & 0x1) == 1;
                            int pid = ((sBuffer.getByte(pos + 1) & 0x1F) << 8) |
                                    sBuffer.getByte(pos + 2);
                            if (val == 0x47 && start && pid == pmtPID) {
                                sBuffer.readData(pos, pmtData, 0, 188);
                                vPID = parsePMT(sBuffer, pos, 188);
                                if (vPID == -1) {
                                    LoggerUtil.w("no find videoPid");
                                    idrStartPos = -2;
                                    return false;
                                }
                                pmtPos = pos;
                                LoggerUtil.d("pmt packet pos: " + pmtPos + ", " + vCodec);
                            }
                        } else {
                            long timeA = System.currentTimeMillis();
                            int val = sBuffer.getByte(pos);
                            boolean start = ((sBuffer.getByte(pos + 1) >> 6) & 0x1) == 1;
                            int pid = ((sBuffer.getByte(pos + 1) & 0x1F) << 8) |
                                    sBuffer.getByte(pos + 2);
                            // Video packets without PUSI count only after a first PES start has
                            // been seen (isActive); every other packet is skipped.
                            if (val == 0x47 && vPID == pid) {
                                if (start) {
                                    // A new PES start means the previous PES is complete in
                                    // probeSBuffer, so it is probed now; at the very first start
                                    // the probe buffer is empty and is not probed.
                                    if (probeSBuffer.getWritePos() > 0) {
                                        // This local vCodec shadows the field and holds the
                                        // probe's result: the field's stream type on success, -1
                                        // otherwise.
                                        int vCodec = mpegTSIDRProbe(probeSBuffer, probeSBuffer.getWritePos(), MpegtsParses.this.vCodec);
                                        if (vCodec == 0x1B || vCodec == 0x24) {
                                            // vpos still holds where the just-probed PES began,
                                            // and that becomes the reported start; idrPos is the
                                            // packet that ended it.
                                            idrStartPos = vpos;
                                            idrPos = pos;
                                            LoggerUtil.d("idr startPos: " +
                                                    idrStartPos + ", " + idrPos + ", " + sBuffer.getWritePos() + ", " + (System.currentTimeMillis() + pidrTime - timeA));
                                        } else {
                                            // After a failed probe the collected PES is dropped
                                            // for a fresh buffer, so each probe sees exactly one
                                            // PES starting at offset 0, which is the layout
                                            // mpegTSIDRProbe reads.
                                            StreamBuffer.getInstance().recycleBuffer(probeSBuffer);
                                            probeSBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
                                        }
                                    }
                                    vpos = pos;
                                    isActive = true;
                                }
                                // Appends the packet at the probe buffer's current end.
                                if (isActive) {
                                    probeSBuffer.writeSBufferData(sBuffer, pos, probeSBuffer.getWritePos(), 188);
                                }
                            }
                            // Adds up the time spent in the video phase; the success log includes
                            // it.
                            pidrTime += System.currentTimeMillis() - timeA;
                        }
                        pos += 188;
                    }
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The probe buffer is returned on every exit, including the true and false
                // returns.
                StreamBuffer.getInstance().recycleBuffer(probeSBuffer);
            }
            // Reached when the thread is interrupted or an exception is caught; an interrupt
            // during Thread.sleep raises InterruptedException and also ends up here.
            return null;
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public void setRunning(boolean b) {

        }

        @Override
        public void cleanup() {

        }
    }

    /**
     * Returns the PMT PID from the PAT packet at pos, or -1 if the sync byte is wrong or no
     * non-zero program is listed. With several programs, the last entry wins because each one
     * overwrites pmtpid. The length argument is replaced before it is used.
     */
    private int parsePAT(StreamBuffer.SBuffer sBuffer, int pos, int length) {
        int val = sBuffer.getByte(pos);
        if (val != 0x47) {
            return -1;
        }
        pos += 3;
        // Bit 5 of header byte 3 marks an adaptation field; when it is set, its length byte and
        // body are skipped.
        int hasAdaptation = (sBuffer.getByte(pos) >> 5) & 0x1;
        pos++;
        if (hasAdaptation == 1) {
            length = sBuffer.getByte(pos);
            pos += (length + 1);
        }
        // Skips the pointer field, the bytes it counts, and the table_id byte, landing on
        // section_length.
        pos = pos + 1 + sBuffer.getByte(pos) + 1;
        length = ((sBuffer.getByte(pos) & 0xF) << 8) | sBuffer.getByte(pos + 1);
        pos += 2;
        // Skips transport_stream_id, the version byte and both section numbers (5 bytes); removing
        // those and the 4-byte CRC leaves only the program loop.
        pos += 5;
        length -= 5;
        length -= 4;
        int pNum = 0;
        int pmtpid = -1;
        // Each entry is 4 bytes. For example, section_length 13 gives 13 - 5 - 4 = 4, so one
        // entry; program number 0 is skipped.
        for (int i = 0; i < (length / 4); i++) {
            pNum = (sBuffer.getByte(pos) << 8) | sBuffer.getByte(pos + 1);
            pos += 2;
            if (pNum != 0) {
                pmtpid = ((sBuffer.getByte(pos) & 0x1F) << 8) | sBuffer.getByte(pos + 1);
            }
            pos += 2;
        }
        return pmtpid;
    }

    /**
     * Returns the PID of the first H.264 or H.265 stream listed in the PMT packet at pos and
     * stores its stream type in vCodec. Returns -1 when no such stream is listed or the sync byte
     * is wrong.
     */
    private int parsePMT(StreamBuffer.SBuffer sBuffer, int pos, int length) {
        int val = sBuffer.getByte(pos);
        if (val != 0x47) {
            return -1;
        }
        pos += 3;
        int hasAdaptation = (sBuffer.getByte(pos) >> 5) & 0x1;
        pos++;
        if (hasAdaptation == 1) {
            length = sBuffer.getByte(pos);
            pos += (length + 1);
        }
        pos = pos + 1 + sBuffer.getByte(pos) + 1;
        length = ((sBuffer.getByte(pos) & 0xF) << 8) | sBuffer.getByte(pos + 1);
        int secLen = length;
        // Steps over section_length and the next 7 bytes (program_number, version, both section
        // numbers, PCR_PID) to reach program_info_length, then skips the program descriptors.
        pos = pos + 2 + 7;
        length = ((sBuffer.getByte(pos) & 0xF) << 8) | sBuffer.getByte(pos + 1);
        pos = pos + 2 + length;
        // Removes the 9 fixed bytes after section_length, the descriptors and the CRC. For
        // example, section_length 18 with no descriptors leaves 5, exactly one stream entry.
        length = secLen - (9 + length + 4);
        int esInfo_length = 0;
        while (length >= 5) {
            int streamType = sBuffer.getByte(pos);
            pos++;
            int pid = ((sBuffer.getByte(pos) & 0x1f) << 8) | sBuffer.getByte(pos + 1);
            pos++;
            pos++;
            // es_info_length
            esInfo_length = ((sBuffer.getByte(pos) & 0xf) << 8) | sBuffer.getByte(pos + 1);
            // Adding 2 also steps over the ES_info_length field itself, so subtracting 3 +
            // esInfo_length consumes the whole entry.
            esInfo_length += 2;
            pos += esInfo_length;
            length -= (3 + esInfo_length);
            // find video pid
            switch (streamType) {
                case 0x24: //H.265
                case 0x1B: { //H.264
                    vCodec = streamType;
                    return pid;
                }
            }
        }
        return -1;
    }

    /**
     * Checks whether buffer, holding one video PES as whole TS packets from offset 0, shows SPS
     * and PPS before a key frame. Returns vStreamType on success and -1 otherwise; max_len bounds
     * the byte scan.
     */
    private int mpegTSIDRProbe(StreamBuffer.SBuffer buffer, int max_len, int vStreamType) {
        int pos = 0;
        int sps = 0, pps = 0;
        int val = 0;

        // Expect PUSI is set and a non-zero adaptation field control
        if ((buffer.getByte(1) & 0x40) == 0) {
            return -1;
        } else if (((buffer.getByte(3) >> 4) & 0x3) == 0) {
            return -1;
        }

        // The payload starts after the 4-byte header, or after the adaptation field's length byte
        // and body when one is present.
        pos = 4;
        // Adaptation field
        if (((buffer.getByte(3) >> 4) & 0x3 & 0x2) > 0) { //  与0x2是否相同
            int adv = buffer.getByte(4);
            pos += adv + 1;
        }
        // PES Header
        val = (buffer.getByte(pos) << 16) | (buffer.getByte(pos + 1) << 8) | (buffer.getByte(pos + 2));
        if (val != 0x01) {
            LoggerUtil.e("pes start code: 0x" + Integer.toHexString(val));
            return -1;
        }
        val = buffer.getByte(pos + 3);
        int esPos;
        if (val != 0xBC      // program_stream_map
                && val != 0xBF      // private_stream_2
                && val != 0xF0      // ECM
                && val != 0xF1      // EMM
                && val != 0xFF      // program_stream_directory
                && val != 0xF2      // DSMCC
                && val != 0xF8) {   // H.222.1 type E
            // Other stream IDs carry the optional header: 6 fixed bytes, 2 flag bytes, then
            // PES_header_data_length bytes. For example, a length of 5 puts the payload at pos +
            // 14.
            esPos = pos + 8 + buffer.getByte(pos + 8) + 1;
        } else {
            LoggerUtil.w("there is frame not have header");
            esPos = pos + 6;
        }

        val = (buffer.getByte(esPos) << 24) |
                (buffer.getByte(esPos + 1) << 16) |
                (buffer.getByte(esPos + 2) << 8) |
                (buffer.getByte(esPos + 3));

        // The NAL scan starts at the first elementary start code, one byte later for a four-byte start code
        pos = esPos;
        // val == 1 means 00 00 00 01, and val >>> 8 == 1 means 00 00 01 XX; in both cases pos ends
        // up on the 00 00 01.
        if (val == 0x01) {
            pos++;
        } else if ((val >>> 8) != 0x01) {
            LoggerUtil.w("cannot find start code: 0x" + buffer.getByte(esPos) + buffer.getByte(esPos + 1)
                    + buffer.getByte(esPos + 2) + buffer.getByte(esPos + 3));
            return -1;
        }

        if (vStreamType == 0x1B) {
            while (pos < max_len - 4) {
                if (buffer.getByte(pos) == 0x00 && buffer.getByte(pos + 1) == 0x00 &&
                        buffer.getByte(pos + 2) == 0x01) {
                    val = buffer.getByte(pos + 3);
                    val &= 0x1F;//  0x1f取后5位

                    // A non-IDR slice (types 1 to 4) seen before an IDR fails the probe at once.
                    if (val >= 1 && val <= 4) {
                        LoggerUtil.w("wgxtstest find pb");
                        return -1; // No IDR, probe failed
                    }

                    // SEI and access unit delimiters are stepped over; SPS and PPS only set flags.
                    if (val == 0x06 || val == 0x09) {
                        pos += 3;
                    } else if (val == 0x07) {
                        sps = 1;
                    } else if (val == 0x08) {
                        pps = 1;
                    } else if (val <= 4 && (sps == 0 || pps == 0)) {
                        break;
                    } else if (val == 0x05 && sps == 1 && pps == 1) {
                        LoggerUtil.e("wgxtstest find idr");
                        return vStreamType; // H.264, IDR found
                    }
                }
                pos++;
            }
            LoggerUtil.e("wgxtstest finfend");
            return -1;
        } else if (vStreamType == 0x24) {
            val = 0;
            while (pos < max_len) {
                // Keeps a rolling window of the last four bytes; when it reads 00 00 01 XX, XX is
                // the first NAL header byte.
                val = (val << 8) + buffer.getByte(pos);
                pos++;
                if ((val & 0xFFFFFF00) == 0x100) {
                    // The NAL type is bits 1 to 6 of that byte. For example, 0x42 gives 33 (SPS),
                    // 0x44 gives 34 (PPS) and 0x26 gives 19.
                    int nalType = (val & 0x7E) >> 1;
                    if (nalType == 39) {    // Skip SEI
                        pos += 2;
                        continue;
                    }
                    // Types 0 to 9 are VCL slices; one that arrives before both SPS and PPS ends
                    // the probe.
                    if (nalType <= 9 && (sps == 0 || pps == 0)) {
                        break;
                    }
                    if (nalType == 33) {
                        sps = 1;
                    } else if (nalType == 34) {
                        pps = 1;
                    } else if (nalType == 19 || nalType == 20 || nalType == 21) {
                        return vStreamType; // HEVC, IDR found
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Writes the saved PAT into quoteData[0..187] and the PMT into [188..375], so quoteData needs
     * at least 376 bytes.
     */
    public void copySpiData(byte[] quoteData) {
        System.arraycopy(patData, 0, quoteData, 0, 188);
        System.arraycopy(pmtData, 0, quoteData, 188, 188);
    }

    public void stop() {
        TaskManager.getInstance().stopTask(iTask);
        iTask = null;
    }
}
