package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.params.StructCodecInfo;
import java.util.List;

public class Remuxer {

    private int pmtPID = -1;

    private boolean needRepairTime		= false;
    private final TSFrame				audioPESTempCache = new TSFrame();
    private final TSFrame				startCacheTemp = new TSFrame();

    private final RemuxerData			remuxerOutput = new RemuxerData();

    private ExtraTrackOutput			mExtraTrackOutput = null;
    private PlayStatus					playStatus = new PlayStatus();

    private Moov                        moov = null;

    private class VideoPara {
        int streamNum = -1;
        int vType = -1;
        int aType = -1;
        int aDuration = -1;
        int vDuration = -1;
        long lastVideoPlayPTS = -1;
        long lastVideoPlayDTS = -1;
        long lastAudioPlayPTS = -1;
        long lastVideoStreamPTS = -1;
        long lastVideoStreamDTS = -1;
        long lastAudioStreamPTS = -1;
        int lastVideoFrameRate = -1;

        void init() {
            streamNum = -1;
            vType = -1;
            aType = -1;
            aDuration = -1;
            vDuration = -1;
            lastAudioPlayPTS = -1;
            lastVideoPlayPTS = -1;
            lastVideoPlayDTS = -1;
            lastVideoStreamPTS = -1;
            lastVideoStreamDTS = -1;
            lastAudioStreamPTS = -1;
            lastVideoFrameRate = -1;
        }
    }

    private VideoPara oldVideoPara = new VideoPara();
    private float streamSpeed = 1;
    private long startValidPTS = -1;

    private int sdt_dounter = 0;
    private int pat_counter = 0;
    private int pmt_counter = 0;
    private boolean hasSDTData = false;
    private byte[] patData = new byte[188];
    private byte[] pmtData = new byte[188];
    private byte[] sdtData = new byte[188];
    private final StructCodecInfo structCodecInfo = new StructCodecInfo();

    /*
     * Handle a stream switch: realign the start PTS/DTS of the new stream to the
     * previous play position, then parse the cached stream and produce the output.
     */
    private StreamOutput parseABSSwitchData(TSInput input) {

        if(playStatus.getStatus() == 18 ) {
            if( isCachedTS( ) ){
                PesStream streamVideo = getPesStream(structCodecInfo.videoPid);
                PesStream streamAudio = getPesStream(structCodecInfo.audioPid);
                long videoPTS = -1;
                long videoDTS = -1;
                long audioPTS = -1;
                if(streamVideo != null) {
                    videoPTS = streamVideo.streamStartPTS;
                    videoDTS = streamVideo.streamStartDTS;
                }
                if(streamAudio != null)
                    audioPTS = streamAudio.streamStartPTS ;
                // All start times are rebased against the earliest of the video PTS, video DTS and
                // audio PTS, so every track's play start is zero or higher.
                long minPTS = getMinStartPTSOrDTS(videoPTS, videoDTS, audioPTS);

                needRepairTime = true;

                // When the clear-for-no-track check holds, the new stream starts fresh from its
                // own minimum. Otherwise, play time continues from the previous stream's last play
                // PTS plus one frame duration.
                boolean ret = isNeedClearForNoTrack();
                if(ret) {

                    if(streamVideo != null) {
                        streamVideo.init();
                        streamVideo.streamStartPTS = videoPTS;
                        streamVideo.streamStartDTS = videoDTS;
                        streamVideo.vStreamStartPTS = videoPTS - minPTS;
                        streamVideo.vStreamStartDTS = videoDTS - minPTS;
                        LoggerUtil.d("video stream start PTS & DTS {" + videoPTS + ", " + videoDTS + "}, play start PTS & DTS {" + streamVideo.vStreamStartPTS
                                + ", " + streamVideo.vStreamStartDTS + "}");
                    }
                    if(streamAudio != null ) {
                        streamAudio.init();
                        streamAudio.streamStartPTS = audioPTS;
                        streamAudio.vStreamStartPTS = audioPTS - minPTS;
                        LoggerUtil.d("audio stream start PTS: " + audioPTS + ", play start PTS: " + streamAudio.vStreamStartPTS);
                    }
                }
                else {

                    if( streamAudio != null ) {
                        //calculate audio stream rpts and opts repeated pts
                        int deltaTime = (int)((videoPTS - (oldVideoPara.lastVideoPlayPTS + oldVideoPara.vDuration)) - (audioPTS - (oldVideoPara.lastAudioPlayPTS + oldVideoPara.aDuration)));
                        // Rounds toward zero to a whole number of audio frames, because only whole
                        // frames can be dropped or repeated. For example, with an interval of
                        // 1920, a difference of 5000 becomes 3840.
                        int temp = deltaTime / structCodecInfo.audioFrameInterval;
                        deltaTime = temp * structCodecInfo.audioFrameInterval;
                        if(deltaTime != 0)
                            LoggerUtil.w("abs delta " + deltaTime);
                        streamAudio.init();
                        // A positive repeatPTS makes parseFrame drop leading audio frames, and a
                        // negative one makes it duplicate the first frame. Either way, the value
                        // is cleared once it has been applied.
                        streamAudio.repeatPTS = deltaTime;
                        streamAudio.streamStartPTS = audioPTS + deltaTime;
                        streamAudio.vStreamStartPTS = oldVideoPara.lastAudioPlayPTS + oldVideoPara.aDuration;
                        LoggerUtil.d("audio stream start PTS : " + streamAudio.streamStartPTS + ", play start PTS : " + streamAudio.vStreamStartPTS);
                    }
                    if(streamVideo != null ) {
                        streamVideo.init();
                        streamVideo.streamStartPTS = videoPTS;
                        streamVideo.streamStartDTS = videoDTS;
                        streamVideo.vStreamStartPTS = oldVideoPara.lastVideoPlayPTS + oldVideoPara.vDuration;
                        streamVideo.vStreamStartDTS = oldVideoPara.lastVideoPlayDTS + oldVideoPara.vDuration;
                        LoggerUtil.d("video stream start PTS & DTS {" + videoPTS + ", " + videoDTS + "}, play start PTS & DTS {" + streamVideo.vStreamStartPTS
                                + ", " + streamVideo.vStreamStartDTS + "}");
                    }
                }

                // The cached TS is copied into a temporary buffer and the output is reset, so the
                // re-parse writes fresh output instead of appending to the cached bytes.
                fillTSCache();
                startCacheTemp.reset();
                startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());
                remuxerOutput.init();
                //parse cached stream.
                playStatus.setStatus(258);
                int handleRet = extrackFrameAndParse(input, startCacheTemp.getSBuffer(), startCacheTemp.pos);
                startCacheTemp.reset();
                if(handleRet != 0) {
                    return processErrorOutput(input, handleRet);
                }

                StreamOutput absOutput = produceOutStream(input, ret);
                if(absOutput == null)
                    return null;

                LoggerUtil.d("old play PTS {" + oldVideoPara.lastVideoPlayPTS + ", "  + oldVideoPara.lastAudioPlayPTS
                        + "}, stream PTS {" + videoPTS + ", " + videoDTS + ", " + audioPTS + "}, play time {"
                        + absOutput.videoPlayTimeMS + ", " + absOutput.audioPlayTimeMS
                        + "}, stream time {" + absOutput.videoStreamTimeMS + ", " + absOutput.audioStreamTimeMS + "}");
                return absOutput;
            }
        }
        else if(isCachedTSVideo()){
            needRepairTime = true;

            LoggerUtil.d("absstream start {" + mExtraTrackOutput.getFirstFrameOPTS() + ", " + mExtraTrackOutput.getFirstFrameRPTS() + "}");

            // Audio is aligned to where the previous audio stream ended, that is, its last stream
            // PTS plus one audio duration.
            checkAudioTrack(oldVideoPara.lastAudioStreamPTS + oldVideoPara.aDuration);

            LoggerUtil.d("absstream end: " + mExtraTrackOutput.getFirstFrameOPTS() + ", " + mExtraTrackOutput.getFirstFrameRPTS());

            PesStream streamVideo = getPesStream(structCodecInfo.videoPid);
            if(streamVideo != null) {
                long videoPTS = streamVideo.streamStartPTS ;
                long videoDTS = streamVideo.streamStartDTS ;
                streamVideo.init();
                streamVideo.streamStartPTS = videoPTS;
                streamVideo.streamStartDTS = videoDTS;
                streamVideo.vStreamStartPTS = oldVideoPara.lastVideoPlayPTS + oldVideoPara.vDuration;
                streamVideo.vStreamStartDTS = oldVideoPara.lastVideoPlayDTS + oldVideoPara.vDuration;
                LoggerUtil.d("video stream start PTS & DTS {" + videoPTS + ", " + videoDTS + "}, play start PTS & DTS {" + streamVideo.vStreamStartPTS
                        + ", " + streamVideo.vStreamStartDTS + "}");
            }
            fillTSCache();
            startCacheTemp.reset();
            startCacheTemp.pushPacket(remuxerOutput.getSBuffer(), 0, remuxerOutput.getSize());
            remuxerOutput.init();
            //parse cached stream.
            playStatus.setStatus(257);
            int handleRet = extrackFrameAndParse(input, startCacheTemp.getSBuffer(), startCacheTemp.pos);
            startCacheTemp.reset();
            if(handleRet != 0) {
                return processErrorOutput(input, handleRet);
            }

            handleRet = pushTrackData(input);
            if(handleRet != 0) {
                return processErrorOutput(input, handleRet);
            }

            StreamOutput absOutput = produceOutStream(input, false);
            // A null output is passed on as an error here, whereas the branch for status 18
            // returns null directly.
            if(absOutput == null)
                return processErrorOutput(input, handleRet);

            LoggerUtil.d("old stream PTS info {" + oldVideoPara.lastVideoStreamPTS + "/" + oldVideoPara.lastAudioStreamPTS
                    + ", " + oldVideoPara.lastVideoPlayPTS + "/" + oldVideoPara.lastAudioPlayPTS + "}, cur stream Time info {"
                    + absOutput.videoStreamTimeMS + "/" + absOutput.audioStreamTimeMS + ", " + absOutput.videoPlayTimeMS + "/"
                    + absOutput.audioPlayTimeMS + "}");

            return absOutput;
        }
        return null;
    }

    private int parseAdaptationField(CooperBitReader bitReader) {
        int adaptation_field_length = bitReader.getOneBytes();
        if (adaptation_field_length > 0) {
            bitReader.skipBits(3);

            int pcr_flag;
            pcr_flag = bitReader.getOneBits(4);

            int skipLen = 4;
            if(pcr_flag == 1) {
                // A PCR needs at least 52 bits after the length byte, so a shorter field is
                // rejected before any PCR bits are read.
                if(adaptation_field_length * 8 < 52) {
                    LoggerUtil.e("REMUXERERROR, adaptation_field_length is wrong : " + adaptation_field_length);
                    return -1;
                }
                bitReader.skipBits(4);

                // The 33-bit PCR base is assembled from 32 bits read as two 16-bit halves, then
                // shifted left once with the next bit appended as the low bit.
                long pcr = (long) bitReader.getTwoBytes() << 16 | (long) bitReader.getTwoBytes();
                pcr = (pcr << 1) | bitReader.getOneBits(7);
                bitReader.skipBits(6);
                long pcr_ext = (long) bitReader.getOneBits(0) << 1 | bitReader.getOneBytes();
                // PCR base counts 90 kHz ticks and the 9-bit extension counts 27 MHz ticks, so
                // base*300 + ext gives one 27 MHz value. For example, base 1000 with ext 5 gives
                // 300005.
                pcr = (pcr*300) + pcr_ext;
                if(playStatus.isCached() == true ){
                    //adjust PCR
                    if(streamSpeed == 0.5)
                        pcr = pcr*2;
                    else if(streamSpeed == 2.0f)
                        pcr = pcr/2;
                    // The scaled 27 MHz value is split back into base and extension before
                    // rewriting. For example, 600010 gives ext 10 and base 2000.
                    pcr_ext = pcr % 300;
                    pcr = pcr/300;

                    // Rewinds the 48 bits just consumed, which are the 6 PCR bytes, so the write
                    // position points at the start of the PCR field and it can be overwritten in
                    // place.
                    bitReader.fallBack(48);

                    int pos = bitReader.getWritePos();
                    // The first four bytes hold the upper 32 bits of the 33-bit base, which is
                    // pcr>>1.
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) >> 24));
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) >> 16 & 0xff));
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) >> 8 & 0xff));
                    bitReader.getSBuffer().setByte(pos++, (int)((pcr>>1) & 0xff));
                    // The fifth byte's top bit carries the base's lowest bit, and its bottom bit
                    // carries the extension's ninth bit. The six bits between them are kept as
                    // they are.
                    if((byte)(pcr&0x1) == 0x0 ) {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos)& 0x7f);
                    } else {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos)|  0x80);
                    }
                    if((byte)(pcr_ext>>8) == 0x0) {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos) & 0xfe);
                    } else {
                        bitReader.getSBuffer().setByte(pos, bitReader.getSBuffer().getByte(pos) | 0x1);
                    }
                    pos++;
                    bitReader.getSBuffer().setByte(pos++, (int)(pcr_ext&0xff));

                    // Re-reads the rewritten field with the same bit pattern as the first read, so
                    // the reader ends at the same position whether or not the PCR was rewritten.
                    bitReader.getTwoBytes();
                    bitReader.getTwoBytes();
                    bitReader.getOneBits(7);
                    bitReader.skipBits(6);
                    bitReader.getOneBits(0);
                    bitReader.getOneBytes();
                }
                // A PCR field moves the reader by 56 bits in total: the 8 flag bits plus the 48
                // PCR bits. The remaining bytes of the adaptation field are skipped relative to
                // this.
                skipLen = 56;
            }
            // Skips whatever is left of the adaptation field, such as OPCR, splice or stuffing
            // bytes. Without this, the payload would be read from the wrong offset.
            bitReader.skipBits((adaptation_field_length)*8 - skipLen);
        }
        return 0;
    }

    /*
     * Parse one frame
     * return 0		OK
     * return <0	error
     */
    private int parseFrame(TSInput input, TSFrame tsCache, PesStream audioVideoStream) {
        StructCodecInfo codecInfo = structCodecInfo;

        int video_PID = codecInfo.videoPid;
        int audio_PID = codecInfo.audioPid;

        int Packet_ID = tsCache.pid;
        CooperBitReader bitReader = new CooperBitReader();
        bitReader.init(tsCache.getSBuffer(), 0, tsCache.pos);

        bitReader.skipBits(24);

        //adaption_field_control  2b
        if (((bitReader.getOneBytes() >> 5) & 0x1) == 1) {
            if (parseAdaptationField(bitReader) != 0) {
                LoggerUtil.e("adaption");
                return -1;
            }
        }

        if (Packet_ID == 0) {    // PAT
            // Skips the pointer_field bytes before the PSI section.
            bitReader.skipBits(bitReader.getOneBytes() * 8);
            parsePAT(bitReader);
            if(playStatus.isCached() == true ){
                //keep new pat
                pat_counter = backupSPIInfo(tsCache.getSBuffer(), pat_counter, patData, patData.length - 188);
            }
            remuxerOutput.pushData(tsCache.getSBuffer(), 0, tsCache.pos, -1, -1);
            return 0;
        }
        else if (Packet_ID == pmtPID) {
            bitReader.skipBits(bitReader.getOneBytes() * 8);
            int handleRet = parseProgramMap(input, bitReader);
            if (handleRet != 0)
                return handleRet;
            if(playStatus.isCached() == true ){
                //keep new pmt
                if(playStatus.getStatus() == 256 ){
                    // Status 256 needs a video track, so a PMT with no video PID stops parsing
                    // with -2.
                    if(codecInfo.videoPid == -1)// no video track found
                        return -2;
                    replacePMT(tsCache, pmtPID, video_PID, codecInfo.videoCodec);
                }
                else if(playStatus.getStatus() == 17 || playStatus.getStatus() == 257 ){
                    if(moov != null ){//if audio type changed, then need change PMT
                        // The PMT is rewritten when there is no audio PID, or when the audio codec
                        // differs from the moov stream type, so that the advertised audio type
                        // matches what is muxed.
                        if(audio_PID == -1 || codecInfo.audioCodec != moov.streamType ) {
                            repairPMT(tsCache.getSBuffer(), moov.streamType);
                        }
                    }
                }
                pmt_counter = backupSPIInfo(tsCache.getSBuffer(), pmt_counter, pmtData, 0);
            }

            remuxerOutput.pushData(tsCache.getSBuffer(), 0, tsCache.pos, -1, -1);
            return 0;
        }
        else if(Packet_ID == 17) {    // SDT
            if(playStatus.isCached() == true ){
                //keep new sdt
                hasSDTData = true;
                sdt_dounter = backupSPIInfo(tsCache.getSBuffer(), sdt_dounter, sdtData, sdtData.length - 188);
            }
            remuxerOutput.pushData(tsCache.getSBuffer(), 0, tsCache.pos, -1, -1);
            return 0;
        }
        else if (Packet_ID != video_PID && Packet_ID != audio_PID) {

            //Probe private stream video or audio
            int pes_id = PrivatePES.getInstance().mpegTSProbe(tsCache.getSBuffer(),tsCache.pos);
            if( 27  == pes_id
                    ||  36 == pes_id ) {
                audioVideoStream.isVideo = true;
                codecInfo.videoPid = tsCache.pid;
                codecInfo.videoCodec = pes_id;
            }
            else if(15 == pes_id
                    || 129 == pes_id
                    || 135 == pes_id)
            {
                audioVideoStream.isAudio = true;
                codecInfo.audioPid = tsCache.pid;
                codecInfo.audioCodec = pes_id;
            }
            else
                return 0;
        }
        //Video
        if (tsCache.pid == video_PID ) {
            // The HEVC start NAL type is checked only once per codecInfo, on the first video
            // packet.
            if (codecInfo.videoCodec == 36 && codecInfo.checkCRAStart == false) {
                codecInfo.checkCRAStart = true;
                codecInfo.isCRAStart = checkCRAtoBLANal(tsCache.getSBuffer());
                LoggerUtil.w("HEVC nalu start type is: " + codecInfo.isCRAStart);
            }
            if (input.drmType == 5 && playStatus.isCached() == true) {
                //decrypt data
                int ret = audioVideoStream.findIDRStartPos(tsCache.getSBuffer(), bitReader.getWritePos() + 10, tsCache.pos);
                // -11 from the IDR search makes parsing stop with -2. -1 means there is nothing to
                // decrypt.
                if (ret == -11)
                    return -2;
                if (ret != -1) {
                    ret = decryptAndMux( tsCache, bitReader.getWritePos(), ret );
                    if (ret != 0)
                        return ret;
                }

                // Decryption may rewrite the packet, so the reader is reset and the header and
                // adaptation field are parsed again before the PES is read.
                bitReader.init(tsCache.getSBuffer(), 0, tsCache.pos);
                bitReader.skipBits(24);
                //adaption_field_control  2b
                if (((bitReader.getOneBytes() >> 5) & 0x1) == 1) {
                    if (parseAdaptationField(bitReader) != 0) {
                        return -1;
                    }
                }
            }
            int ret = audioVideoStream.parsePES(bitReader, tsCache, audioVideoStream );
            if(ret != 0) {
                LoggerUtil.d("parse video error");
                return ret;
            }

        }
        else {
            //audio need repair PTS
            //keep last audio data.
            if(input.chunkDone) {
                audioPESTempCache.reset();
                audioPESTempCache.pushPacket(tsCache.getSBuffer(), 0, tsCache.pos);
            }
            if(audioVideoStream.repeatPTS != 0) {

                //discard audio frames
                //calculate delta audio frame
                byte[] data = new byte[tsCache.pos];
                int dataLen = extractPESFrame(tsCache.getSBuffer(), data, tsCache.pos);
                //get packet pts
                long curPTS = calPESPacketPTS(tsCache.getSBuffer());
                int frameNum = getAudioFrameNum(data, dataLen, codecInfo.audioCodec);
                int bitOffset = 0;
                if(audioVideoStream.repeatPTS > 0) {

                    // positive repeat PTS: drop leading audio frames
                    int needDiscardNum = (int)(audioVideoStream.repeatPTS / codecInfo.audioFrameInterval);

                    LoggerUtil.w("need discard frame num: " + needDiscardNum );
                    if(needDiscardNum > 0) {
                        if(frameNum <= needDiscardNum) {
                            LoggerUtil.w("has discard frame num: " + frameNum);

                            // When the whole packet falls inside the span to drop, the packet is
                            // dropped and the remaining debt is reduced by its frame count. Later
                            // packets then continue the discard.
                            audioVideoStream.repeatPTS -= (frameNum * codecInfo.audioFrameInterval );
                            return 0;
                        }
                        else {
                            LoggerUtil.w("need discard partial frame");

                            List<byte[]> frames = getAudioFrameListFromPES(data, dataLen, codecInfo.audioCodec);
                            if(frames == null) {
                                LoggerUtil.w("REMUXERWARNING, cannot get pesdata");
                                return 0;
                            }
                            tsCache.reset();
                            //The key point is that we shall repair the frame pts avoiding discord audio time.
                            long preTime = codecInfo.audioFrameInterval;
                            preTime *= needDiscardNum;
                            preTime += curPTS;
                            int pesID = audioVideoStream.stream_id;

                            int dataIndex = 0;
                            for(int i=needDiscardNum; i < frames.size(); i++) {
                                byte[] newData = frames.get(i);
                                System.arraycopy(newData, 0, data, dataIndex, newData.length);
                                dataIndex += newData.length;
                            }

                            //make new pes packet
                            tsCache.newSBuffer();
                            tsCache.pos = audioFrameToPacket(data, dataIndex, tsCache.getSBuffer(), 0, preTime, audio_PID, pesID);
                            LoggerUtil.d("total discard " + needDiscardNum + " frames, " + needDiscardNum
                                    + ", " + frames.size() + ", " + tsCache.pos);

                            audioVideoStream.repeatPTS = 0;
                        }
                    }
                    else {
                        LoggerUtil.d("no need discard frame: " + needDiscardNum + ", " + audioVideoStream.repeatPTS
                                + ", " + codecInfo.audioFrameInterval);
                        audioVideoStream.repeatPTS = 0;
                    }
                }
                else {

                    bitOffset = 0;
                    int repeatNum = (int)((-audioVideoStream.repeatPTS) / codecInfo.audioFrameInterval);

                    LoggerUtil.w("need fill: " + repeatNum + ", " + frameNum );
                    if(repeatNum > 0) {

                        List<byte[]> frames =  null;

                            frames = getAudioFrameListFromPES(data, dataLen, codecInfo.audioCodec);


                        if(frames == null || frames.size() == 0) {
                            LoggerUtil.w("REMUXERWARNING, cannot get pesdata");
                            return 0;
                        }
                        byte[] newData = frames.get(0);

                        int newDataLen = dataLen + (repeatNum * newData.length ) ;

                        byte[] newDatas = new byte[newDataLen];

                        int dataIndex =0;
                        for(int i=0; i <repeatNum; i++) {
                            System.arraycopy(newData, 0, newDatas, dataIndex, newData.length);
                            dataIndex += newData.length;
                        }
                        System.arraycopy(data, 0, newDatas, dataIndex, dataLen);

                        // Prepended copies of the first frame move the PTS back by their total
                        // duration. If it goes below zero, the PTS is clamped to 0 and the
                        // overshoot is passed to the reader as deltaPTS.
                        curPTS -= repeatNum*codecInfo.audioFrameInterval;
                        if(curPTS < 0) {
                            bitOffset = (int)(0 - curPTS);
                            curPTS = 0;
                        }

                        tsCache.reset();
                        tsCache.newSBuffer();
                        int pos = audioFrameToPacket(newDatas , newDataLen, tsCache.getSBuffer(), tsCache.pos, curPTS,
                                audio_PID, audioVideoStream.stream_id);
                        tsCache.pos += pos;


                    }
                    audioVideoStream.repeatPTS = 0;
                }
                //prepare the buffer
                bitReader.init(tsCache.getSBuffer(), 0, tsCache.pos);
                bitReader.deltaPTS = bitOffset;
                bitReader.skipBits(24);
                //adaption_field_control  2b
                if (((bitReader.getOneBytes() >> 5) & 0x1) == 1) {
                    // Rebuilt packets only skip the adaptation field, so the PCR is not scaled a
                    // second time.
                    bitReader.skipBits(bitReader.getOneBytes()*8);
                }
            }
            // A positive parsePES result means the frame is not complete yet, and it is not
            // treated as an error. Frames before startValidPTS are skipped.
            if((playStatus.noTrack() && playStatus.noSpeed()) || playStatus.getStatus() == 1 ) {
                int ret = audioVideoStream.parsePES(bitReader, tsCache, audioVideoStream);
                if (ret < 0){
                    return ret;
                }
                if (ret > 0){
                    return 0;
                }
                if(startValidPTS != -1 && audioVideoStream.streamPTS < startValidPTS )
                    return 0;

                audioVideoStream.fillAudioDirectly(tsCache);
            }
        }
        return 0;
    }


    //parseData
    private StreamOutput parseInTrackData(TSInput input) {
        int ret = pushTrackData(input);
        if(ret != 0) {
            return processErrorOutput(input, ret);
        }
        return produceOutStream(input, false);
    }
}
