/*
 * Groups the playback capability constants: status codes, playback-method flags, String feature
 * names and long bit masks. The status and method values are final ints, and the feature names are
 * final Strings. The masks are plain long values that the capability manager's long feature
 * parameters can take.
 */
package com.norlelor.sdk.player;

public class IPlayerCapability {

    /**
     * Enabled states are positive (1, 2) and disabled states are zero or negative (0, -1), so the
     * sign alone tells enabled from disabled.
     */
    public static final class CapabilityStatus {
        public static final int UNKNOWN_DISABLE = 0;//未知不可用
        public static final int UNKNOWN_ENABLE = 2; //未知可用
        public static final int KNOWN_DISABLE = -1; //已知不可用
        public static final int KNOWN_ENABLE = 1;   //已知可用
    }

    /**
     * Values are reused across groups: each SYSTEM constant is 0x01 and each PUMA constant is
     * 0x02. They are distinct bits, so they can be combined with bitwise OR and tested with AND.
     */
    public static final class PlaybackMethod {
        public static final int IDLE = 0x00;
        public static final int VIDEO_SYSTEM = 0x01;
        public static final int VIDEO_PUMA = 0x01 << 1;
        public static final int SPEED_SYSTEM = 0x01;
        public static final int SPEED_PUMA =  0x01 << 1;
        public static final int DOLBY_SYSTEM_ATSC = 0x01;
        public static final int DOLBY_PUMA = 0x01 << 1;
        /**
         * 0x0b also sets the 0x01 and 0x02 bits as well as 0x08, so an AND test against
         * DOLBY_SYSTEM_ATSC or DOLBY_PUMA also matches this value.
         */
        public static final int DOLBY_SYSTEM_DVB = 0x0b;
    }

    /**
     * Most formats appear twice, once with a vod prefix and once with a live prefix, often with
     * further H264 and H211 codec variants. Each constant's value is its name in camel case.
     */
    public static final class CapabilityFeature {
        public static final String SPEED_PLAYBACK = "SpeedPlayback";
        public static final String PUMA_PLAYER = "PumaPlayer";
        /**
         * 2160P
         */
        public static final String VOD_4K_H264 = "vod4KH264";
        public static final String VOD_4K_H211 = "vod4KH211";
        public static final String VOD_VOD_4K_HIGH = "vod4KHigh";
        /**
         * 1080P50
         */
        public static final String VOD_1080P50 = "vod1080P50";
        public static final String VOD_1080P50_H264 = "vod1080P50H264";
        public static final String VOD_1080P50_H211 = "vod1080P50H211";
        /**
         * 1080P
         */
        public static final String VOD_X1080P = "vodX1080P";
        public static final String VOD_X1080P_H264 = "vodX1080PH264";
        public static final String VOD_X1080P_H211 = "vodX1080PH211";
        /**
         * 8K
         */
        public static final String VOD_8K = "vod8K";
        /**
         * 60帧
         */
        public static final String VOD_60 = "vodP60";

        public static final String VOD_HDR10 = "vodHdr10";
        public static final String VOD_EDR = "vodEdr";
        public static final String VOD_EDR_H211 = "vodEdrH211";
        public static final String VOD_EDR_H264 = "vodEdrH264";
        public static final String VOD_DOLBYVISION = "vodDolbyVision";

        public static final String VOD_DOLBY = "vodDolby";

        public static final String VOD_DTS = "vodDts";

        public static final String VOD_H264 = "vodH264";

        public static final String VOD_H211 = "vodH211";


        /**
         * 直播
         */

        public static final String LIVE_8K = "live8K";

        public static final String LIVE_DOLBY = "liveDolby";

        public static final String LIVE_DOLBYVISION = "liveDolbyVision";

        public static final String LIVE_DTS = "liveDts";

        public static final String LIVE_HDR10 = "liveHdr10";
        public static final String LIVE_EDR_H264 = "liveEdrH264";
        public static final String LIVE_EDR_H211 = "liveEdrH211";
        public static final String LIVE_H264 = "liveH264";
        public static final String LIVE_H211 = "liveH211";
        public static final String LIVE_1080P50_H264 = "live1080P50H264";
        public static final String LIVE_1080P50 = "live1080P50";
        public static final String LIVE_1080P50_H211 = "live1080P50H211";
        public static final String LIVE_X1080P = "liveX1080P";
        public static final String LIVE_X1080P_H264 = "liveX1080PH264";
        public static final String LIVE_X1080P_H211 = "liveX1080PH211";
        public static final String LIVE_4K_H264 = "live4KH264";
        public static final String LIVE_4K_H211 = "live4KH211";

        /*
         * 能力位掩码
         */
        public static long sPumaPlayer = 36938L;

        /**
         * These masks are public static but not final, so any code can reassign them at runtime
         * and every reader then sees the new value. Each 60 variant is its 25 counterpart plus
         * 4096, for example sHevc4K60Sdr 41168 = sHevc4K25Sdr 37072 + 4096.
         */
        public static long sAvcFps60Base = 41032L;

        public static long sHevcFps60Base = 41040L;

        public static long sAvc1080P25Sdr = 36936L;

        /**
         * Same value as sAvcFps60Base, but the two are separate fields, so reassigning one does
         * not change the other.
         */
        public static long sAvc1080P60Sdr = 41032L;

        public static long sAvc4K25Sdr = 37064L;

        public static long sHevc1080P25Sdr = 36944L;

        /**
         * Same value as sHevcFps60Base, and, like every duplicated pair here, the two fields do
         * not stay linked after a reassignment.
         */
        public static long sHevc1080P60Sdr = 41040L;

        public static long sHevc4K25Sdr = 37072L;

        public static long sHevc4K60Sdr = 41168L;

        public static long sHevc4KHigh25Sdr = 37136L;

        public static long sHevc4KHigh60Sdr = 41232L;

        public static long sFps60 = 8192L;

        public static long sFastSpeedBase = 33591360L;

        public static long sHevc1080P25Edr = 69712L;

        public static long sAvc1080P25Edr = 69704L;

        public static long sAvc4K25Edr = 69832L;

        /**
         * Holds the same number as sFastSpeedBase.
         */
        public static long s1080P25SdrFastSpeed = 33591360L;

        /**
         * Each Base mask in this group is its plain counterpart plus 4160: for example,
         * sHevcDVBase 135248 = sHevcDV 131088 + 4160. The Hdr10 and Edr pairs follow the same
         * pattern.
         */
        public static long sHevcDVBase = 135248L;

        public static long sHevcDV = 131088L;

        /**
         * Holds the same number as sHevcDVBase.
         */
        public static long sHevc1080P25DV = 135248L;

        public static long sHevc1080P25Hdr10 = 102480L;

        /**
         * Holds the same number as sHevc1080P25Hdr10.
         */
        public static long sHevcHdr10Base = 102480L;

        public static long sHevcHdr10 = 98320L;

        /**
         * Holds the same number as sHevc1080P25Edr.
         */
        public static long sHevcEdrBase = 69712L;

        public static long sHevcEdr = 65552L;

        /**
         * Holds the same number as sAvc1080P25Edr.
         */
        public static long sAvcEdrBase = 69704L;

        public static long sAvcEdr = 65544L;

        public static long sEac3Base = 524288L;

        /**
         * Holds the same number as sEac3Base, so either field can be used until one of them is
         * reassigned.
         */
        public static long sEac3 = 524288L;

        public static long sFastSpeed = 33554432L;
    }
}
