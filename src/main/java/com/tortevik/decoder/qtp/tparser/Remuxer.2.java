package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.params.StructCodecInfo;
import com.tortevik.decoder.player.fparser.FLVParser;
import com.tortevik.decoder.player.mparser.MP4Parser;

import java.util.ArrayList;
import java.util.List;

public class Remuxer {

    private boolean         needRepairTime              = false;                        //需要修复时间
    private final TSFrame   mp4InputCache               = new TSFrame();                //处理MP4 Audio，MP4帧不够时，保存数据

    private final TSFrame   startCacheTemp              = new TSFrame();                //通断时，缓存PES包

    private final RemuxerData remuxerOutput             = new RemuxerData();            //输出数据
    private PlayStatus      playStatus                  = new PlayStatus();             //播放状态
    private Moov            moov                        = null;                         //MP4 音频轨信息
    private int             mp4Pos                      = -1;                           //MP4 音频数据位置
    private int             mp4Index                    = -1;                           //MP4 音频sample 序号
    private int             mp4SampleSize               = 0;                            //当前sample 大小
    private VideoPara       oldVideoPara                = new VideoPara();              //上一段流的参数

    private PesStream[]     pesStreams                   = new PesStream[8192];          //PES数据
    private List<Integer>   pesPids                      = new ArrayList<>(2);           //PES PID 列表

    private TSFrame[]       tsFrames                     = new TSFrame[8192];            //TS包数据
    private byte[]          adtsHeader                   = new byte[7];                  //ADTS 头

    private MP4Parser       mp4Parser                    = null;

    private float           streamSpeed                  = 1.0f;                        //流倍速
    private long            startValidPTS                = -1L;

    private class VideoPara {
        int streamNum = -1;
        int vType = -1;
        int aType = -1;
        int aDuration = -1;
        int vDuration = -1;
        long lastVideoPlayPTS = -1L;
        long lastVideoPlayDTS = -1L;
        long lastAudioPlayPTS = -1L;
        long lastVideoStreamPTS = -1L;
        long lastVideoStreamDTS = -1L;
        long lastAudioStreamPTS = -1L;
        int lastVideoFrameRate = -1;

        void init() {
            streamNum = -1;
            vType = -1;
            aType = -1;
            aDuration = -1;
            vDuration = -1;
            // Clears the stored parameters of the previous stream segment, so every field falls
            // back to -1. That is the same sentinel used at construction, and it never matches a
            // real stream count, codec or frame rate.
            lastAudioPlayPTS = -1L;
            lastVideoPlayPTS = -1L;
            lastVideoPlayDTS = -1L;
            lastVideoStreamPTS = -1L;
            lastVideoStreamDTS = -1L;
            lastAudioStreamPTS = -1L;
            lastVideoFrameRate = -1;
        }
    }


    private void feedMP4Data(TSInput param){
        TSInput input = param;
        // A jump in the demuxer's audio position means a seek or a discontinuity. The sample index
        // is then recomputed from the new position, and any partial sample already cached is still
        // completed from the start of this input.
        if(mp4Pos != input.mp4aPos){
            if(mp4Pos != -1) {
                LoggerUtil.w( "REMUXERWARN, mp4Pos: {" + mp4Pos + " ---> " + input.mp4aPos+"}");
            }

            mp4Pos = input.mp4aPos;
            mp4Index = moov.positionToIndex(mp4Pos);
            LoggerUtil.d("Track info, seek pos: " + mp4Pos);
        }
        // mp4Pos is advanced past the whole chunk here, before it is split into samples. The next
        // call's comparison therefore expects input.mp4aPos to equal this position plus this track
        // length.
        mp4Pos += input.getTrackLen();
        mp4SampleSize = moov.indexForSampleSize(mp4Index);
        int len = input.getTrackLen();
        int pos = 0;

        // A previous call left an incomplete sample in the cache. needCopy bytes from the head of
        // this input complete it. For example, a 300-byte sample with 120 cached bytes takes 180
        // bytes here before the loop sees the rest.
        if(mp4InputCache.pos > 0){
            int needCopy = mp4SampleSize - mp4InputCache.pos;
            mp4InputCache.pushPacket(input.audioTrackBuffer,0,needCopy);
            // Stream type 0x0F is AAC, whose raw MP4 samples carry no framing. An ADTS header is
            // built first, and parseSample is told to prepend it.
            if(moov.streamType == 0x0F){
                fillADTSHeader(moov.audio_object_type,moov.freIndex,moov.channels,7+mp4SampleSize);
                parseSample(mp4InputCache.getSBuffer(),0,mp4SampleSize,true);
            }else{
                parseSample(mp4InputCache.getSBuffer(),0,mp4SampleSize,false);
            }

            len -= needCopy;
            pos += needCopy;

            mp4InputCache.reset();
            mp4SampleSize = moov.indexForSampleSize(++mp4Index);
        }

        // Whole samples are sliced out in sample-table order. mp4SampleSize is refreshed after
        // each one, because every sample may have its own size.
        while(len >= mp4SampleSize){
            if(moov.streamType == 0x0F){
                fillADTSHeader(moov.audio_object_type,moov.freIndex,moov.channels,7+mp4SampleSize);
                parseSample(input.audioTrackBuffer,pos,mp4SampleSize,true);
            }else{
                parseSample(input.audioTrackBuffer,pos,mp4SampleSize,false);
            }
            len -= mp4SampleSize;
            pos += mp4SampleSize;

            mp4SampleSize = moov.indexForSampleSize(++mp4Index);
        }

        // The leftover tail is shorter than the next sample. It is kept in mp4InputCache until the
        // following call supplies the remaining bytes.
        if(len > 0){
            mp4InputCache.reset();
            mp4InputCache.pushPacket(input.audioTrackBuffer,pos,len);
        }
    }

    /**
     * Builds a 7-byte ADTS header with no CRC. In byte 1, 0xF1 sets MPEG-4 and protection_absent.
     * Size must include the 7 header bytes, and it is split over 13 bits: 2 bits in byte 3, 8 bits
     * in byte 4 and 3 bits in byte 5. 0x7FF in bytes 5 and 6 marks a variable buffer fullness.
     */
    private void fillADTSHeader(int audio_object_type, int freIndex, int channels, int size){
        if(adtsHeader == null){
            adtsHeader = new byte[7];
        }

        adtsHeader[0] = (byte) 0xFF;
        adtsHeader[1] = (byte) 0xF1;
        // ADTS stores the profile as audio object type minus one. For example, AAC LC has object
        // type 2, which is stored as 1.
        adtsHeader[2] = (byte) (((audio_object_type-1) << 6) + (freIndex << 2) + (channels >> 2));
        adtsHeader[3] = (byte) (((channels&3) << 6) + (size >> 11));
        adtsHeader[4] = (byte) ((size&0x7FF) >> 3 );
        adtsHeader[5] = (byte) (((size&7) << 5) + 0x1F);
        adtsHeader[6] = (byte)  0xFC;
    }

    /**
     * @Description 填充TS 缓存数据
     */
    private void fillTSCache(){
        // Every cached TS packet of each known PES PID goes back into the output unchanged. The
        // -11 PTS and DTS act as a marker for data with no timing of its own.
        for (Integer pid:pesPids){
            TSFrame frame = tsFrames[pid];
            if(frame != null){
                remuxerOutput.pushData(frame.getSBuffer(),0,frame.pos,-11L,-11L);
                frame.reset();
            }
        }
    }

    private List<Integer> framStartPosLits       = new ArrayList<>();

    /**
     * find Frame Start Pos
     */
    private void findFrameStartPos(TSFrame frame) {
        framStartPosLits.clear();
        StreamBuffer.SBuffer buffer = frame.getSBuffer();
        int size = frame.pos;
        int index = 0;
        // Scans for the 00 00 00 01 start code followed by 0x09. Each match records the offset of
        // its first zero byte, which is i-5 after the five increments. Stopping at size-4 leaves
        // room to read ahead.
        for(int i = index; i < (size-4); i++){
            if(buffer.getByte(i) == 0x00){
                i++;
                if(buffer.getByte(i) == 0x00){
                    i++;
                    if(buffer.getByte(i) == 0x00){
                        i++;
                        if(buffer.getByte(i) == 0x01){
                            i++;
                            if(buffer.getByte(i) == 0x09){
                                i++;
                                framStartPosLits.add(i-5);
                            }
                        }
                    }
                }
            }

        }
    }

    private FLVParser  flvParser = null;

    private StreamOutput flvDataParse(TSInput param) {
        TSInput input = param;
        int ret = 0;

        if (flvParser == null) {
            flvParser = new FLVParser();
            LoggerUtil.i("FLV stream");
        }

        input = flvParser.feedFLVData(input);
        if(input == null){
            return processErrorOutput(param, -1);
        }

        if(input.videoLen == 0){
            return null;
        }

        // Remuxed FLV data must be whole 188-byte TS packets that start with the 0x47 sync byte.
        // Anything else is reported as an error rather than parsed.
        if((input.videoLen % 188) != 0
                || input.tsCache == null
                || input.tsCache.getByte(0) != 0x47){
            return processErrorOutput(input, -1);
        }

        if(checkWrongPlayStatus(input)){
            return processErrorOutput(input, -1);
        }

        if(!remuxerOutput.buffValid){
            remuxerOutput.init();
        }

        ret = extrackFrameAndParse(input,input.tsCache,input.videoLen);
        if (ret != 0){
            return processErrorOutput(input, ret);
        }

        // The status values fall into three groups. 0 to 2 are start-up states, 16 to 18 are ABS
        // states and 256 to 258 are steady playback. Each state has its own handler, which
        // receives the original input.
        switch (playStatus.getStatus()){
            case 0:
                return parseStartSpeed(param);
            case 1:
                return parseStartInTrack(param);
            case 2:
                return parseStartNoTrack(param);
            case 16:
                return parseABSSpeedData(param);
            case 17:
            case 18:
                return parseABSSwitchData(param);
            case 256:
                return parseSpeedData(param);
            case 257:
                return parseInTrackData(param);
            case 258:
                return parseNoTrackData(param);
            default:
                LoggerUtil.e("REMUXERERROR, feedTsData in wrong status: "
                        + playStatus.getStatus()
                );
                return processErrorOutput(param, -1);
        }
    }

    /**
     * @Description 获取ADTS 帧数据，多个返回
     */
    private List<byte[]> getAACFrameList(byte[] audio, int size) {
        List<byte[]> list = new ArrayList<>();
        int pos = 0;

        // Each ADTS frame needs at least 6 bytes to read its length, hence size-5. The check for
        // 0xFFF sync bits ignores the layer and protection bits through the 0xF6 mask.
        for(;pos < (size -5);){
            if((audio[pos]&0xFF) != 0xFF
                    || ((audio[pos+1]&0xFF)&0xF6) != 0xF0){
                LoggerUtil.w( "not sync header");
                break;
            }

            // The 13-bit frame_length spans bytes 3 to 5 and already includes the header. For
            // example, bytes 3 to 5 of 0x01, 0x00 and 0x20 give 2048 + 0 + 1 = 2049.
            int frameLen = ((audio[pos + 3] & 3) << 11)
                    + ((audio[pos + 4] & 0xFF) << 3)
                    + ((0xFF & audio[pos + 5]) >> 5);

            // A length that runs past the buffer ends the split, and only complete frames are
            // returned.
            if(frameLen <= 0 || frameLen > size - pos){
                LoggerUtil.w( "invalid adts frame length: " + frameLen);
                break;
            }

            byte[] frame = new byte[frameLen];
            System.arraycopy(audio,pos,frame,0,frameLen);
            pos += frameLen;

            list.add(frame);
        }

        return list;
    }

    /**
     * @Description 从PES 数据中拆分音频帧
     */
    private List<byte[]> getAudioFrameListFromPES(byte[] pesHeader, int size, int type){
        if(type == 0x0F){
            return getAACFrameList(pesHeader,size);
        }

        List<Integer> lits = new ArrayList<>();
        // Types 0x81 and 0x87 are split at each 0x0B 0x77 sync word. Every frame runs up to the
        // next sync word, and the last one runs to size. Bytes before the first sync word are
        // dropped, and null is returned if no sync word is found.
        for(int i = 0; i < size-1; i++){
            if(  (type == 0x87
                    || type == 0x81)
                    && pesHeader[i] == 0x0B
                    && pesHeader[i+1] == 0x77){
                lits.add(i);
            }
        }
        if(lits.size()==0){
            return null;
        }

        List<byte[]> list = new ArrayList<>(lits.size());

        for(int i = 0; i < lits.size()-1; i++){
            byte[] frame = new byte[lits.get(i+1) - lits.get(i)];
            System.arraycopy(pesHeader,lits.get(i),frame,0,lits.get(i+1) - lits.get(i));
            list.add(frame);
        }

        byte[] frame = new byte[size - lits.get(lits.size()-1)];
        System.arraycopy(pesHeader,lits.get(lits.size()-1),frame,0,size - lits.get(lits.size()-1));
        list.add(frame);


        return list;

    }

    /**
     * @Description 获取音频帧个数
     */
    private int getAudioFrameNum(byte[] audio, int size, int type){

        // Sync words are counted by their 0x0B 0x77 bytes, so a payload byte pair that happens to
        // match is counted too.
        if(type == 0x87
                || type == 0x81){
            int count = 0;
            for(int i = 0; i < size-1; i++){
                if((audio[i]&0xFF) == 0x0B
                        && (audio[i+1]&0xFF) == 0x77){
                    count++;
                }
            }
            return count;
        }

        int pos = 0;
        int frameNum = 0;

        for(;pos < (size -5);){
            if((audio[pos]&0xFF) != 0xFF
                    || ((audio[pos+1]&0xFF)&0xF6) != 0xF0){
                LoggerUtil.w( "not sync header");
                return 0;
            }

            int frameLen = ((audio[pos + 3] & 3) << 11)
                    + ((audio[pos + 4] & 0xFF) << 3)
                    + ((0xFF & audio[pos + 5]) >> 5);

            // A zero length would loop forever, so counting stops there. Unlike the splitter, a
            // length past the end is still counted as one frame.
            if(frameLen <= 0){
                LoggerUtil.w( "invalid adts frame length: " + frameLen);
                break;
            }

            pos += frameLen;
            frameNum++;
        }

        return frameNum;
    }

    /**
     * @Description 获取最小的起始值，-1 表示无效
     */
    private long getMinStartPTSOrDTS(long pts1, long pts2, long pts3){

        // Any argument may be -1, meaning unknown. If pts1 is unknown, pts3 is returned as it is,
        // even if it is also -1.
        if(pts1 == -1){
            return pts3;
        }else if(pts3 == -1){
            if(pts2 == -1){
                return pts1;
            }else{
                return Math.min(pts1,pts2);
            }
        }else{
            if(pts2 == -1){
                return Math.min(pts1,pts3);
            }else{
                return Math.min(Math.min(pts1,pts2),pts3);
            }

        }
    }

    private PesStream getPesStream(int pid){
        // Only PIDs 1 to 8191 index the table. PID 0 and out-of-range values give null.
        if(pid > 0 && pid < 8192){
            return pesStreams[pid];
        }
        return null;
    }

    /**
     * @Description 检查是不是缓存了所有数据
     */
    private boolean isCachedTS(){

        // The start-up cache is complete once every announced stream has a frame. Two PIDs need
        // both audio and video, and one PID needs either. Success also clears startValidPTS.
        if( (pesPids.size() == 2 && remuxerOutput.hasAudioFrame() && remuxerOutput.hasVideoFrame())
                || (pesPids.size() == 1 && (remuxerOutput.hasVideoFrame() || remuxerOutput.hasAudioFrame()) )){
            startValidPTS = -1;
            return true;
        }else{
            return false;
        }
    }

    /**
     * @Description 仅检查视频数据是不是缓存完成
     */
    private boolean isCachedTSVideo(){

        if(remuxerOutput.hasVideoFrame()){
            startValidPTS = -1;
            return true;
        }else{
            return false;
        }
    }

    /**
     * @Description 检查新流能否与上一段流拼接，不能时需要清除重新开始
     */
    private boolean isNeedClearForNoTrack(){
        // The new stream may continue the previous timeline only if it has the same stream count
        // and video codec, a positive and unchanged frame rate and no HEVC CRA start. The audio
        // codec and frame interval must also match, but that is checked only at 1.0x speed.
        if(oldVideoPara.streamNum != pesPids.size()){
            LoggerUtil.w("splice fail, streamNum { " + oldVideoPara.streamNum + ", " + pesPids.size()+"}");
            return true;
        }

        if(structCodecInfo.isCRAStart){                //hevc start with CRA frame
            LoggerUtil.w("splice fail, hevc start with CRA");
            return true;
        }

        //检查视频
        PesStream varStream = getPesStream(structCodecInfo.videoPid);
        if(varStream != null){
            //视频格式修改了
            if(oldVideoPara.vType != structCodecInfo.videoCodec){
                LoggerUtil.w("splice fail, video {" + oldVideoPara.vType + ", "+ structCodecInfo.videoCodec+"}" );
                return true;
            }

            //检查帧率
            if(oldVideoPara.lastVideoFrameRate != structCodecInfo.videoFrameRate
                    || oldVideoPara.lastVideoFrameRate <= 0
                    || structCodecInfo.videoFrameRate <= 0){
                LoggerUtil.w("splice fail, video frameRate {" + oldVideoPara.lastVideoFrameRate
                        + ", " + structCodecInfo.videoFrameRate);
                return true;
            }
        }

        //正常播放时，才进行音频的检查
        if(streamSpeed == 1.0f){
            //检查音频
            PesStream audStream = getPesStream(structCodecInfo.audioPid);
            if(audStream != null){
                //音频格式修改
                if(oldVideoPara.aType != structCodecInfo.audioCodec
                        || oldVideoPara.aDuration != structCodecInfo.audioFrameInterval){
                    LoggerUtil.w("splice fail, audio {" + oldVideoPara.aType + ", "+ oldVideoPara.aDuration
                            + ", " + structCodecInfo.audioCodec +", "+ structCodecInfo.audioFrameInterval+"}" );
                    return true;
                }
            }
        }

        return false;
    }

    private final StructCodecInfo structCodecInfo = new StructCodecInfo();

    private MP4ToTS         mp4ToTS                         = null;
    private StreamOutput mp4DataParse(TSInput param) {
        TSInput tsInput;
        int ret = 0;

        // A different parser instance means a new MP4 source. The old converter is cleared and
        // replaced so no state carries over.
        if(mp4ToTS == null){
            mp4Parser = (MP4Parser)param.mp4Parser;
            mp4ToTS = new MP4ToTS();
            LoggerUtil.i("MP4 stream");
        }else if(mp4Parser != param.mp4Parser){
            mp4Parser = (MP4Parser)param.mp4Parser;
            mp4ToTS.clear();
            mp4ToTS = new MP4ToTS();
            LoggerUtil.i("MP4 stream");
        }

        tsInput = mp4ToTS.parseMP4Data(param);
        if(tsInput == null){
            return processErrorOutput(param, -1);
        }

        if(tsInput.videoLen == 0){
            return null;
        }

        if((tsInput.videoLen % 188) != 0
                || tsInput.tsCache == null
                || tsInput.tsCache.getByte(0) != 0x47){
            return processErrorOutput(tsInput, -1);
        }

        if(checkWrongPlayStatus(tsInput)){
            return processErrorOutput(tsInput, -1);
        }

        if(!remuxerOutput.buffValid){
            remuxerOutput.init();
        }

        ret = extrackFrameAndParse(tsInput,tsInput.tsCache,tsInput.videoLen);
        if (ret != 0){
            return processErrorOutput(tsInput, ret);
        }

        switch (playStatus.getStatus()){
            case 0:
                return parseStartSpeed(param);
            case 1:
                return parseStartInTrack(param);
            case 2:
                return parseStartNoTrack(param);
            case 16:
                return parseABSSpeedData(param);
            case 17:
            case 18:
                return parseABSSwitchData(param);
            case 256:
                return parseSpeedData(param);
            case 257:
                return parseInTrackData(param);
            case 258:
                return parseNoTrackData(param);
            default:
                LoggerUtil.e("REMUXERERROR, feedTsData in wrong status: "
                        + playStatus.getStatus()
                );
                return processErrorOutput(param, -1);
        }
    }




    /**
     * @Description 倍速起播时，处理缓存数据，更新视频的起始播放时间
     */
    private StreamOutput parseABSSpeedData(TSInput input) {
        if (isCachedTSVideo()){
            needRepairTime = true;

            long streamPTS = -1;
            long streamDTS = -1;
            boolean needReset = false;
            PesStream varStream = getPesStream(structCodecInfo.videoPid);
            if(varStream != null){
                streamPTS = varStream.streamStartPTS;
                streamDTS = varStream.streamStartDTS;
                // The smaller of PTS and DTS becomes the zero point, so a fresh timeline never
                // gets negative play timestamps.
                long streamBase = streamPTS;
                if(streamDTS != -1){
                    streamBase = Math.min(streamPTS,streamDTS);
                }

                // init wipes the stream state, so the original start PTS and DTS are saved
                // beforehand and restored afterwards.
                varStream.init();
                varStream.streamStartPTS = streamPTS;
                varStream.streamStartDTS = streamDTS;

                needReset = isNeedClearForNoTrack();
                if(needReset){
                    varStream.vStreamStartPTS = streamPTS - streamBase;
                    varStream.vStreamStartDTS = streamDTS - streamBase;
                }else{
                    // When splicing, play time continues one frame duration, scaled by the speed,
                    // after the last played frame. For example, at 2x speed with vDuration 3600 it
                    // advances by 1800.
                    varStream.vStreamStartPTS = oldVideoPara.lastVideoPlayPTS + (long)(oldVideoPara.vDuration/streamSpeed);
                    varStream.vStreamStartDTS = oldVideoPara.lastVideoPlayDTS + (long)(oldVideoPara.vDuration/streamSpeed);
                }

                LoggerUtil.d("video stream start PTS & DTS {"
                        +streamPTS + ", "+ streamDTS+"}, play start PTS & DTS {" + varStream.vStreamStartPTS + ", " + varStream.vStreamStartDTS +"}");
            }

            //还原原始封装, 保存数据
            fillTSCache();
            startCacheTemp.reset();
            startCacheTemp.pushPacket(remuxerOutput.getSBuffer(),0,remuxerOutput.getSize());
            remuxerOutput.init();        //reset

            //切换时，播放标志位
            playStatus.setStatus(256);        //播放

            int ret = extrackFrameAndParse(input,startCacheTemp.getSBuffer(),startCacheTemp.pos);
            startCacheTemp.reset();
            if (ret != 0){
                return processErrorOutput(input, ret);
            }

            StreamOutput streamOutput =  produceOutStream(input,needReset);
            if(streamOutput == null){
                return null;
            }else{
                LoggerUtil.d("stream info, video PTS{"
                        +streamPTS + ", "+ streamDTS+"}, video stream time: "
                        +streamOutput.videoStreamTimeMS + ", {" + oldVideoPara.lastVideoPlayPTS + " ---> "
                        +streamOutput.videoPlayTimeMS + "}");
            }


            return streamOutput;
        }
        return null;
    }


}
