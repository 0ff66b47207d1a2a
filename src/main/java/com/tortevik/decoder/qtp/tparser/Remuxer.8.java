package com.tortevik.decoder.qtp.tparser;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.params.StructCodecInfo;

public class Remuxer {

    private final TSFrame mp4InputCache = new TSFrame();

    /** 输出TS数据 */
    private final RemuxerData remuxerOutput = new RemuxerData();
    private PlayStatus playStatus = new PlayStatus();

    private int audio_counter = 0;

    private final StructCodecInfo structCodecInfo = new StructCodecInfo();

    private class PesStream {

        private boolean isAudio;
        private boolean isVideo;
        private long streamPTS = -1;
        private long vStreamPTS = -1;

        private int stream_id = 0;
        private final byte[] start_code = {0, 0, 1};
        private byte[] aTSPacket = new byte[188];

        int mElementaryPID;

        // codec 为 PMT 中的 stream_type
        void setAudioOrVideoFlag(int codec){
            switch (codec){
                case -1:
                    break;
                case 15:
                case 129:
                case 135:
                    isAudio = true;
                    structCodecInfo.audioCodec = codec;
                    structCodecInfo.audioPid = mElementaryPID;
                    break;
                case 27:
                case 36:
                    isVideo = true;
                    structCodecInfo.videoCodec = codec;
                    structCodecInfo.videoPid = mElementaryPID;
                    break;
                default:
                    LoggerUtil.w("REMUXERWARNING, stream codec not supported: " + codec);
            }
        }

        /**
         * Writes a PES header starting at offset i and returns the offset just past it. The header
         * is always 14 bytes: start code, stream id, 2-byte length, 3 flag bytes and a 5-byte
         * timestamp.
         */
        int tryPackagePesHeader(int i, long dts, int sPlen){
            int k;
            //写入3个字节的起始码 00 00 01
            for (k = 0; k < 3; k++) {
                aTSPacket[i] = start_code[k];
                i++;
            }
            aTSPacket[i++] = (byte) stream_id;

            // The PES length counts the bytes after the length field: 3 flag/length bytes plus 5
            // timestamp bytes, then the sPlen payload bytes.
            int packetlen = 8 + sPlen;

            aTSPacket[i++] = (byte) (packetlen >> 8);
            aTSPacket[i++] = (byte) (packetlen & 0xff);

            aTSPacket[i++] = (byte) 0x80;
            // 0x80 in the second flag byte sets only the PTS flag, so the 5 below means exactly
            // one 5-byte timestamp follows.
            aTSPacket[i++] = (byte) 0x80;
            aTSPacket[i++] = 5;

            long dts2 = dts;
            long dts1 = dts;

            // The 33-bit timestamp is split into 3, 15 and 15 bits, each group followed by a
            // marker bit of 1. For example, dts = 90000 gives dts1 = 0, dts2 = 2 and a low part of
            // 24464.
            dts1 >>= 30;
            dts2 >>= 15;
            dts2 &= 0x7fff;
            dts &= 0x7fff;

            // 0x2 前缀：头中只带一个时间戳
            aTSPacket[i++] = (byte) ((0x2L << 4) | (dts1 << 1) | 1);
            aTSPacket[i++] = (byte) (dts2 >> 7);
            aTSPacket[i++] = (byte) ((dts2 & 0x7fL) << 1 | 1);
            aTSPacket[i++] = (byte) (dts >> 7);
            aTSPacket[i++] = (byte) ((dts & 0x7fL) << 1 | 1);
            return i;
        }

        /**
         * sConit is the payload left to copy and stream_index is the room left in the packet.
         * Returns the payload offset, or -1 when the payload does not fit.
         */
        int tryPackagePesAdaption(int sConit, int stream_index, int sflag, int i, boolean dadapt0){
            if (sConit == stream_index) {
                // sflag is ORed into the low nibble, the continuity-counter field.
                aTSPacket[i++] = (byte) (0x10 | sflag);
            } else if (sConit < stream_index) {
                //填充足够多的 FF 搞成188 大小
                aTSPacket[i++] = (byte) (0x30 | sflag);
                stream_index--;
                // The adaptation length excludes its own byte. With 184 bytes of room and 100 of
                // payload, it is 83: one flag byte and 82 bytes of 0xFF.
                stream_index -= sConit;
                aTSPacket[i++] = (byte) stream_index;
                if (stream_index == 0)
                    return i;
                aTSPacket[i++] = (byte) (dadapt0 ? 0x40 : 0x00);

                stream_index--;
                for (int k = 0; k < stream_index; k++)
                    aTSPacket[i++] = (byte) 0xff;
            } else
                return -1;
            return i;
        }

        void tsPacketHeaderFill(int srcOff, int srcRemainLen, boolean dadapt0, int sflag, long dts, int sPlen) {
            int destOff = 0;
            aTSPacket[0] = 0x47;
            if (dadapt0)
                aTSPacket[1] = (byte) (0x40 | (mElementaryPID >> 8));
            else
                aTSPacket[1] = (byte) (mElementaryPID >> 8);
            aTSPacket[2] = (byte) mElementaryPID;

            // A packet that starts a PES loses 4 TS header bytes and 14 PES header bytes, which
            // leaves 170 bytes of room. Other packets leave 184.
            destOff = tryPackagePesAdaption(srcRemainLen, dadapt0 ? 188 - 18 : 188 - 4, sflag , 3, dadapt0);
            if(dadapt0){
                destOff = tryPackagePesHeader(destOff, dts, sPlen);
            }
            // If the layout does not end at exactly 188 bytes, including the -1 case, nothing is
            // copied or pushed.
            if (188 - destOff != srcRemainLen) //校验一下
                return;

            mp4InputCache.getSBuffer().readData(srcOff, aTSPacket, destOff, srcRemainLen);

            if(playStatus.isCached()){
                audio_counter = checkAndRepairCounter(aTSPacket, audio_counter);
            }

            remuxerOutput.pushAudioData(aTSPacket, 0, 188, streamPTS, vStreamPTS);
        }

    }

    private class VideoPara {
        int streamNum;
        int vType;
        int aType;
        int aDuration;
        int vDuration;
        long lastVideoPlayPTS;
        long lastVideoPlayDTS;
        long lastAudioPlayPTS;
        long lastVideoStreamPTS;
        long lastVideoStreamDTS;
        long lastAudioStreamPTS;
        int lastVideoFrameRate;

        {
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

        /**
         * Keep this in step with the initializer block above so that a reset matches a fresh
         * instance.
         */
        void init(){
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

}
