package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.abs.key.DrmProxy;
import com.tortevik.decoder.params.StructCodecInfo;

import java.util.ArrayList;
import java.util.List;

public class Remuxer {
    private DrmProxy drmProxy;
    private int              chunkIndex         = -1;
    private boolean          chunkDown          = false;
    private int              pmtPID             = -1;
    private boolean          needRepairTime     = false;
    private final StreamOutput      streamOutput       = new StreamOutput();
    private final TSFrame    drmCache           = new TSFrame();
    private final TSFrame    startCacheTemp     = new TSFrame();
    private final RemuxerData       remuxerOutput      = new RemuxerData();
    private int              interTrustCacheSize = 0;
    private byte[]           interTrustCache     = null;
    private ExtraTrackOutput mExtraTrackOutput   = null;
    private PlayStatus               playStatus          = new PlayStatus();
    private int mp4_pts_delta = 0;
    private PesStream[] pesStreams = new PesStream[8192];
    private List<Integer>    pesPids            = new ArrayList<Integer>(2);
    private TSFrame[] tsFrames = new TSFrame[8192];
    private float            streamSpeed        = 1.0f;
    private int audio_counter = 0;
    private final StructCodecInfo structCodecInfo = new StructCodecInfo();
    private long dataParseStartTime = 0;

    private int parseInterTrustData(TSInput data) {

        // A null result from the DRM proxy makes this call return -3 and leaves the carried tail
        // as it was.
        byte[] decryptData = drmProxy.decryptIntertrustDrmData(data.videoData, data.videoLen, data.chunkDone);
        if (decryptData == null) {
            return -3;
        }

        // keep whole 188-byte packets, carry the remainder over to the next call
        int len = decryptData.length;
        // Only whole 188-byte TS packets are passed on; the tail goes into interTrustCache for the
        // next call. Example: 100 cached bytes plus 500 new gives 600, so realLength is 564,
        // offset is 464 new bytes and outofL is 36 carried over.
        int realLength = (interTrustCacheSize + len) / 188 * 188;
        // offset counts only bytes of decryptData, since the cached bytes are pushed ahead of
        // them.
        int offset = realLength - interTrustCacheSize;
        int outofL = len - offset;
        // drmCache holds only this call's packets, so it is cleared before the cached tail and the
        // new data are pushed.
        drmCache.reset();
        if (interTrustCache == null) {
            // The carry buffer is 188 bytes because a remainder is always shorter than one packet.
            interTrustCache = new byte[188];
            if (outofL != 0) {
                System.arraycopy(decryptData, offset, interTrustCache, 0, outofL);
            }
            interTrustCacheSize = outofL;
            drmCache.pushPacket(decryptData, 0, offset);
        } else {
            if (interTrustCacheSize != 0) {
                // The carried tail must be pushed before the new bytes, because together they
                // complete the first packet.
                drmCache.pushPacket(interTrustCache, 0, interTrustCacheSize);
            }
            if (outofL != 0) {
                System.arraycopy(decryptData, offset, interTrustCache, 0, outofL);
            }
            interTrustCacheSize = outofL;
            drmCache.pushPacket(decryptData, 0, offset);
        }
        return extrackFrameAndParse(data, drmCache.getSBuffer(), drmCache.pos);
    }

    public static Moov parseMoov(byte[] data) {
        return new MP4Box(data).output();
    }

    private StreamOutput parseNoTrackData(TSInput data) {
        return produceOutStream(data, false);
    }

    private void parsePAT(CooperBitReader reader) {
        reader.skipBits(12);  // table_id, section_syntax_indicator, reserved bits
        int msglen = reader.get12Bits(); // section_length
        reader.skipBits(16 + 2 + 5 + 1 + 8 + 8);  // Skip transport_stream_id, reserved, version_number,
        // current_next_indicator, section_number, last_section_number
        int tableLen = msglen - 5 - 4; // table data start at here, and have 4bytes crc at end

        // Each PAT entry is 4 bytes: 16-bit program_number, 3 reserved bits and a 13-bit PID.
        for (int i = 0; i < tableLen / 4; ++i) {
            int pnum = reader.getTwoBytes(); // program_number
            reader.skipBits(3);
            // Program number 0 carries the network PID, not a PMT PID, so it is skipped.
            if (pnum == 0) {
                reader.skipBits(13); // network_PID
            } else {
                int pid = reader.get13Bits(); // program_map_PID
                if (pmtPID == -1) {
                    pmtPID = pid;
                } else if (pmtPID != pid) {
                    LoggerUtil.w("pmtPid changed " + pmtPID + " to " + pid);
                    pmtPID = pid;
                }
            }
        }

        reader.skipBits(32); // CRC_32
    }

    private int parseProgramMap(TSInput data, CooperBitReader reader) {
        reader.skipBits(12);
        int msglen = reader.get12Bits(); // section_length
        reader.skipBits(60); // program_number, version_number, current_next_indicator,
        // section_number, last_section_number, PCR_PID and reserved bits
        int pilen = reader.get12Bits(); // program_info_length
        reader.skipBits(pilen * 8);
        // tableLen is the ES loop length: section_length minus the 9 fixed header bytes after it,
        // the program info and the 4-byte CRC.
        int tableLen = msglen - 9 - pilen - 4;
        // If PIDs were already known, this PMT may describe a new program, so the first unknown
        // PID or unknown stream type drops every existing stream once.
        boolean needResetPes = (pesPids.size() > 0 ? true : false);
        // Each ES entry is at least 5 bytes: stream_type, PID and ES_info_length.
        while (tableLen >= 5) {
            int streamType = reader.getOneBytes();
            reader.skipBits(3);
            int epid = reader.get13Bits();

            reader.skipBits(4);
            int esInfoLen = reader.get12Bits();
            reader.skipBits(esInfoLen * 8); // pes info length

            // needResetPes goes false after the first reset, so later entries in the same PMT are
            // added without clearing the new streams.
            if (needResetPes) {
                if (pesStreams[epid] == null) {
                    pesStreamReset();
                    pesStreamInit(epid, streamType);

                    needResetPes = false;
                    LoggerUtil.w("discontinuity for pid");
                } else if (streamType != structCodecInfo.videoCodec && streamType != structCodecInfo.audioCodec) {
                    pesStreamReset();
                    pesStreamInit(epid, streamType);

                    needResetPes = false;
                    LoggerUtil.w("discontinuity for streamType");
                }
            } else {
                if (pesStreams[epid] == null) {
                    pesStreamInit(epid, streamType);
                }
            }
            tableLen -= 5 + esInfoLen;
        }

        // A nonzero remainder means the ES entry lengths did not add up to the section length; it
        // is only logged.
        if (tableLen != 0) {
            LoggerUtil.w("Section data remains unconsumed");
        }

        reader.skipBits(32); // CRC_32
        return 0;
    }

    // split a sample into TS packet payloads
    private void parseSample(StreamBuffer.SBuffer inBuffer, int offset, int size, boolean isAudio) {
        // The first TS packet of a sample holds less payload than the rest, leaving room for the
        // headers added with it; audio and video use 0xa3 and 0xaa bytes. Example: a 500-byte
        // video sample is split into 170, 184 and 146 bytes.
        int firstlen = 0xa3;
        if (isAudio) {
            // For audio, firstlen stays 0xa3 unless the whole sample fits in the first packet.
            if (size <= 0xa3) {
                firstlen = size;
            }
        } else {
            if (size <= 0xaa) {
                firstlen = size;
            } else {
                firstlen = 0xaa;
            }
        }

        sampleToPacket(inBuffer, offset, firstlen, true, isAudio);

        int left = size - firstlen;
        offset = offset + firstlen;
        if (left > 0) {
            // Each following packet carries up to 0xb8 (184) bytes, a full TS payload after the
            // 4-byte header.
            while (left > 0xb8) {
                // Continuation packets are always sent with isAudio false, so any audio-only
                // handling applies only to the first packet.
                sampleToPacket(inBuffer, offset, 0xb8, false, false);
                left -= 0xb8;
                offset += 0xb8;
            }
            if (left > 0) {
                sampleToPacket(inBuffer, offset, left, false, false);
            }
        }
    }

    private StreamOutput parseSpeedData(TSInput data) {
        long max = remuxerOutput.getLastVideoRPTS();
        Tool tool = Tool.getInstance();
        // Fills the gap with generated audio packets up to the last video play PTS, keeping audio
        // and video timelines aligned.
        while (tool.nextPTS <= max) {
            tool.setAudioPTS(tool.nextPTS, Tool.getInstance().AACTSPacket);
            remuxerOutput.pushAudioData(tool.AACTSPacket, 0, 188, tool.nextPTS, tool.nextPTS);
            // 2089 is the PTS step between generated audio packets, in 90 kHz ticks.
            tool.nextPTS += 2089; // step to the next audio packet PTS
        }

        return produceOutStream(data, false);
    }

    private StreamOutput parseStartInTrack(TSInput data) {
        // Nothing is done until enough TS data has been cached to read the start timestamps.
        if (!isCachedTS()) {
            return null;
        }
        needRepairTime = true;
        playStatus.setStatus(257);

        PesStream videoStream = getPesStream(structCodecInfo.videoPid);
        PesStream audioStream = getPesStream(structCodecInfo.audioPid);

        long streamStartPTS = -1;
        long streamStartDTS = -1;

        long audioStartPTS;

        if (videoStream != null) {
            streamStartPTS = videoStream.streamStartPTS;
            streamStartDTS = videoStream.streamStartDTS;
        }

        audioStartPTS = audioStream != null ? audioStream.streamStartPTS : -1;
        checkAudioTrack(audioStartPTS);

        // the extra track's first PTS takes part in the start time
        long trackStartPTS = mExtraTrackOutput.getFirstFrameOPTS();
        // The smallest of video PTS, DTS and the extra track start is the shared zero point, so no
        // stream gets a negative play time.
        long minStartPTS = getMinStartPTSOrDTS(streamStartPTS, streamStartDTS, trackStartPTS);

        if (videoStream != null) {
            videoStream.init();

            videoStream.streamStartPTS = streamStartPTS;
            videoStream.streamStartDTS = streamStartDTS;
            videoStream.vStreamStartPTS = streamStartPTS - minStartPTS;
            videoStream.vStreamStartDTS = streamStartDTS - minStartPTS;
        }

        // mp4_pts_delta shifts extra track timestamps into the same play timeline; it is cast to
        // int.
        mp4_pts_delta = (int)-minStartPTS;

        // shift the cached extra track packets by the same start offset
        int extraTrackinfoCout = mExtraTrackOutput.getNum();
        // Exactly the frames counted now are read back and rewritten, so this loop passes once
        // over the cache and rewrites each frame's PTS.
        while (extraTrackinfoCout > 0) {
            --extraTrackinfoCout;
            ExtraTrackOutput.ExtraTrackFrame frame = mExtraTrackOutput.readData();
            if (frame.first_packet) {
                // Only the first packet of a frame carries a PES header with a PTS to rewrite.
                repairePTS(frame.data, frame.oriPTS + mp4_pts_delta);
            }

            byte buff[] = mExtraTrackOutput.getBuff();
            // If the track buffer runs out, parsing stops and the caller gets null.
            if (buff == null) {
                System.out.println("ERROR,cause init buff is not enough");
                return null;
            }

            System.arraycopy(frame.data, 0, buff, 0, 188);
            mExtraTrackOutput.writeDataInfo(frame.oriPTS, frame.oriPTS + mp4_pts_delta, 188,
                    frame.first_packet);
        }

        // The cached packets are copied out before remuxerOutput.init() clears them, then parsed
        // again with the new start offsets.
        fillTSCache();
        startCacheTemp.reset();
        startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());

        remuxerOutput.init();

        int r = extrackFrameAndParse(data, startCacheTemp.getSBuffer(), startCacheTemp.pos);
        startCacheTemp.reset();
        if (r != 0) {
            return processErrorOutput(data, r);
        }

        // Extra track data is pushed only after video is parsed, since its limit is the last video
        // play PTS.
        int pt = pushTrackData(data);
        if (pt != 0) {
            return processErrorOutput(data, pt);
        }

        StreamOutput sOutput = produceOutStream(data, false);
        if (sOutput == null) {
            return null;
        }

        LoggerUtil.d("stream info, start PTS " + "{" + streamStartPTS + ", " + streamStartDTS + ", " + trackStartPTS
                + "}, stream time {" + sOutput.videoStreamTimeMS + ", " + sOutput.audioStreamTimeMS +
                "}, play time {" + sOutput.videoPlayTimeMS + ", " + sOutput.audioPlayTimeMS + "}");
        return sOutput;
    }

    // no tracks
    private StreamOutput parseStartNoTrack(TSInput data) {
        long streamStartPTS;
        long streamStartDTS;
        long audioStartPTS;
        PesStream videoStream;
        PesStream audioStream;
        int r;

        if (!isCachedTS()) {
            return null;
        }

        LoggerUtil.w("parseStartNoTrack  start");

        videoStream = getPesStream(structCodecInfo.videoPid);
        audioStream = getPesStream(structCodecInfo.audioPid);

        streamStartPTS = -1;
        streamStartDTS = -1;
        audioStartPTS = -1;

        if (videoStream != null) {
            streamStartPTS = videoStream.streamStartPTS;
            streamStartDTS = videoStream.streamStartDTS;
        }

        if (audioStream != null) {
            audioStartPTS = audioStream.streamStartPTS;
        }

        // Here audio, not an extra track, takes part in the shared start time.
        long minStartPTS = getMinStartPTSOrDTS(streamStartPTS, streamStartDTS, audioStartPTS);

        // Time repair is only needed when the streams do not already start at zero.
        if (minStartPTS > 0) {
            needRepairTime = true;
        }

        if (videoStream != null) {
            videoStream.init();
            videoStream.streamStartPTS = streamStartPTS;
            videoStream.streamStartDTS = streamStartDTS;
            videoStream.vStreamStartPTS = streamStartPTS - minStartPTS;
            videoStream.vStreamStartDTS = streamStartDTS - minStartPTS;
            LoggerUtil.d("video stream start PTS & DTS " + "{" + streamStartPTS + ", " + streamStartDTS +
                    "}, play start PTS & DTS {" + videoStream.vStreamStartPTS + ", " + videoStream.vStreamStartDTS + "}");
        }

        if (audioStream != null) {
            audioStream.init();
            audioStream.streamStartPTS = audioStartPTS;
            audioStream.vStreamStartPTS = audioStartPTS - minStartPTS;
            LoggerUtil.d("audio stream start PTS: " + audioStream.streamStartPTS + ", play start PTS: "
                    + audioStream.vStreamStartPTS);
        }

        fillTSCache();
        startCacheTemp.reset();
        startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());

        remuxerOutput.init();

        playStatus.setStatus(258);

        r = extrackFrameAndParse(data, startCacheTemp.getSBuffer(), startCacheTemp.pos);

        startCacheTemp.reset();
        if (r != 0) {
            return processErrorOutput(data, r);
        }

        StreamOutput sOutput = produceOutStream(data, false);
        if (sOutput == null) {
            return null;
        }

        LoggerUtil.d("cache time resume: " + (System.currentTimeMillis() - dataParseStartTime) + ", cache size: " + sOutput.getSize());
        LoggerUtil.d("stream PTS " + "{" + streamStartPTS + ", " + streamStartDTS + ", " + audioStartPTS + "}, stream time {" +
                sOutput.videoStreamTimeMS + ", " + sOutput.audioStreamTimeMS + "}, play time {" + sOutput.videoPlayTimeMS + ", " +
                sOutput.audioPlayTimeMS + "}, duration {" + structCodecInfo.videoFrameInterval + ", "
                + structCodecInfo.audioFrameInterval + "}");
        return sOutput;
    }

    // speed with video only
    private StreamOutput parseStartSpeed(TSInput data) {
        if (!isCachedTSVideo()) {
            return null;
        }

        PesStream videoStream = getPesStream(structCodecInfo.videoPid);
        playStatus.setStatus(256);
        needRepairTime = true;

        long vStreamStartPTS;
        long vStreamStartDTS;
        // isCachedTSVideo is checked first, so the video stream is expected here and is not
        // null-checked.
        long streamStartPTS = videoStream.streamStartPTS;
        long streamStartDTS = videoStream.streamStartDTS;
        long minStartPTS;
        // A DTS of -1 means none was seen, so only the PTS sets the zero point.
        if (streamStartDTS != -1) {
            minStartPTS = Math.min(streamStartPTS, streamStartDTS);
        } else {
            minStartPTS = streamStartPTS;
        }

        videoStream.init();
        videoStream.streamStartPTS = streamStartPTS;
        videoStream.streamStartDTS = streamStartDTS;
        videoStream.vStreamStartPTS = streamStartPTS - minStartPTS;
        videoStream.vStreamStartDTS = streamStartDTS - minStartPTS;
        vStreamStartPTS = videoStream.vStreamStartPTS;
        vStreamStartDTS = videoStream.vStreamStartDTS;
        LoggerUtil.d("video stream start PTS & DTS " + "{" + streamStartPTS + ", " + streamStartDTS + "}, " +
                "play start PTS & DTS {" + vStreamStartPTS + ", " + vStreamStartDTS + "}");

        fillTSCache();
        startCacheTemp.reset();
        startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());

        remuxerOutput.init();

        int r = extrackFrameAndParse(data, startCacheTemp.getSBuffer(), startCacheTemp.pos);
        startCacheTemp.reset();
        if (r != 0) {
            return processErrorOutput(data, r);
        }
        StreamOutput sOutput = produceOutStream(data, false);
        if (sOutput == null) {
            return null;
        }

        LoggerUtil.d("stream PTS " + "{" + streamStartPTS + ", " + streamStartDTS + "}, stream time: "
                + sOutput.videoStreamTimeMS + ", play time: " + sOutput.videoPlayTimeMS);
        return sOutput;
    }

    /**
     * pesStreams and tsFrames are indexed by the 13-bit PID, hence their 8192 entries.
     */
    private void pesStreamInit(int pid, int streamType) {
        pesPids.add(Integer.valueOf(pid));
        pesStreams[pid] = new PesStream(pid, streamType);
        tsFrames[pid] = new TSFrame();
    }

    /**
     * Every PID recorded in pesPids has a TSFrame, so tsFrames[pid] is not null here.
     */
    private void pesStreamReset() {
        for (Integer pid : pesPids) {
            pesStreams[pid] = null;
            tsFrames[pid].reset();
            tsFrames[pid] = null;
        }

        pesPids.clear();
    }

    private StreamOutput processErrorOutput(TSInput data, int err) {
        LoggerUtil.e("REMUXERERROR chunkIndex: " + data.chunkIndex);
        StreamOutput sOutput = new StreamOutput();
        sOutput.errType = err;
        sOutput.drmType = data.drmType;
        return sOutput;
    }

    private StreamOutput produceOutStream(TSInput data, boolean reset) {
        // Output is held back while no frame exists unless the chunk is done, and never taken
        // twice from the same buffer.
        if ((!remuxerOutput.hasFrame() && !chunkDown) || !remuxerOutput.buffValid) {
            return null;
        }

        streamOutput.reset();
        streamOutput.structCodecInfo = structCodecInfo;
        // Clearing buffValid marks this buffer as taken until it is filled again.
        remuxerOutput.buffValid = false;

        streamOutput.chunkSize = data.chunkSize;
        streamOutput.chunkDuration = data.chunkDuration;
        streamOutput.chunkDone = data.chunkDone;
        streamOutput.chunkIndex = data.chunkIndex;
        streamOutput.segmentIndex = data.segmentIndex;
        if (remuxerOutput.hasAudioFrame()) {
            streamOutput.audioDurationMS = remuxerOutput.getAudioDuration();
            streamOutput.audioStreamTimeMS = remuxerOutput.getAudioOrigTimeMS();
            streamOutput.audioPlayTimeMS = remuxerOutput.getAudioRepaTimeMS();
        } else {
            streamOutput.audioDurationMS = -1;
            streamOutput.audioStreamTimeMS = -1;
        }

        if (remuxerOutput.hasVideoFrame()) {
            streamOutput.videoDurationMS = remuxerOutput.getVideoDuration();

            // clamp negative durations
            if (streamOutput.videoDurationMS < 0) {
                streamOutput.videoDurationMS = 0;
            }
            streamOutput.videoStreamTimeMS = remuxerOutput.getVideoOrigTimeMS();
            streamOutput.videoPlayTimeMS = remuxerOutput.getVideoRepaTimeMS();
            streamOutput.isIDRFrame = remuxerOutput.isIDRFrame;
            streamOutput.sliceStartPos = remuxerOutput.sliceStartPos;
        } else {
            streamOutput.videoDurationMS = -1;
            streamOutput.videoStreamTimeMS = -1;
        }

        // A stream speed is applied only if the output still holds the default speed of 1.0.
        if (streamSpeed != 1.0f && streamOutput.playSpeed == 1.0f) {
            streamOutput.playSpeed = streamSpeed;
        }

        streamOutput.needReset = reset;

        streamOutput.tvid = data.tvid;
        streamOutput.streamId = data.streamId;
        streamOutput.trackId = data.trackId;
        streamOutput.streamName = data.streamName;
        streamOutput.remuxerData = remuxerOutput;
        streamOutput.drmType = data.drmType;

        if (drmProxy != null) {
            streamOutput.drmInfo = drmProxy.getInfo();
        }

        streamOutput.videoInAdId = data.videoInAdId;

        return streamOutput;
    }

    private int pushTrackData(TSInput data) {
        long max = remuxerOutput.getLastVideoRPTS();
        // Extra track packets are released only up to the last video play PTS, so audio never runs
        // ahead of video.
        while (mExtraTrackOutput.hasData() && mExtraTrackOutput.getFirstFrameRPTS() <= max) {
            ExtraTrackOutput.ExtraTrackFrame Frame = mExtraTrackOutput.readData();
            // Continuity counters are rewritten because the track packets are merged into a new
            // sequence.
            audio_counter = checkAndRepairCounter(Frame.data, audio_counter);
        	remuxerOutput.pushAudioData(Frame.data, 0, 188, Frame.oriPTS, Frame.repPTS);
        }
        if (data.chunkDone) {
            if(mExtraTrackOutput.hasData()){
                LoggerUtil.d("track chunkDown, next track PTS" + "{ "
                        + mExtraTrackOutput.getFirstFrameOPTS() + ", " + mExtraTrackOutput.getFirstFrameRPTS() + "}");
            }else{
            	// track data ends too far before the video
            	if(max - mExtraTrackOutput.lastReadStreamPTS >= 135000.0){
                    PesStream videoStream = getPesStream(structCodecInfo.videoPid);
            		if (videoStream != null) {
                        LoggerUtil.e("track chunkDown, warning: " + data.chunkIndex +
                                ", videoPTS {" + videoStream.lastStreamPTS +
                                ", " + videoStream.lastPlayPTS + "}, trackPTS {" +
                                mExtraTrackOutput.lastReadStreamPTS +
                                ", " + mExtraTrackOutput.lastReadPlayPTS + "}");
                    }

            		return -1;
            	}
                PesStream videoStream = getPesStream(structCodecInfo.videoPid);
            	if (videoStream != null) {
                    LoggerUtil.w("track chunkDown, warning: " + data.chunkIndex +
                            ", videoPTS {" + videoStream.lastStreamPTS +
                            ", " + videoStream.lastPlayPTS + "}, trackPTS {" +
                            mExtraTrackOutput.lastReadStreamPTS +
                            ", " + mExtraTrackOutput.lastReadPlayPTS + "}");
                }

            }
        }

        return 0;
    }

    // rewrite audio stream types in a PMT packet and recompute the section CRC
    private void repairPMT(StreamBuffer.SBuffer buff, int newStreamType) {
        boolean adaptation = ((buff.getByte(3) >> 0x5) & 0x01) == 0x01;
        // With an adaptation field, the payload starts after its length byte and its length.
        int offset = adaptation ? buff.getByte(4) + 1 : 4;
        if (offset < 0 || offset >= 188) {
            return;
        }
        // Skips the pointer_field and the bytes it points over to reach the section start.
        offset += 1 + buff.getByte(offset);
        int sectionStart = offset;
        // The 3-byte section header, 7 fixed bytes and the 2-byte program_info_length must lie
        // within the packet.
        if (offset < 0 || offset + 3 + 7 + 2 > 188) {
            return;
        }
        int remainLen = ((buff.getByte(offset + 1) & 0x0f) << 8) | buff.getByte(offset + 2);

        offset += 3 + 7;
        int pilen = ((buff.getByte(offset) & 0x0f) << 8) | buff.getByte(offset + 1);
        offset += 2 + pilen;
        // remainLen becomes the ES loop length, as in parseProgramMap.
        remainLen -= 9 + pilen + 4;

        while (remainLen >= 5) {
            // Entries reaching past the packet stop the rewrite, leaving the CRC as it was.
            if (offset + 5 > 188) {
                return;
            }
            if (isAudioType(buff.getByte(offset))) {
                buff.setByte(offset, newStreamType);
            }

            int esInfoLen = ((buff.getByte(offset + 3) & 0x0f) << 8) | buff.getByte(offset + 4);
            offset += 5 + esInfoLen;
            remainLen -= 5 + esInfoLen;
        }

        if (offset + 4 > 188) {
            return;
        }
        // The CRC covers the section from table_id up to, not including, the CRC field, and is
        // written big-endian.
        int crc = CRC32.calc(buff, sectionStart, offset - sectionStart);
        buff.setByte(offset, (crc >> 24) & 0xff);
        buff.setByte(offset + 1, (crc >> 16) & 0xff);
        buff.setByte(offset + 2, (crc >> 8) & 0xff);
        buff.setByte(offset + 3, crc & 0xff);
    }
}
