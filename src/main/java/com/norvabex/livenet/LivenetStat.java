/*
 * Groups named integer codes for the livenet interface into nested classes by topic: stream
 * status, play status, stream type, seek type, block completion, block notify state, notification
 * level and RTC data type. The codes are non-static instance fields of non-static inner classes.
 * Reading one therefore needs an instance of the inner class, which in turn needs an enclosing
 * LivenetStat.
 */
package com.norvabex.livenet;

/**
 * This class defines some related const variable for livenet reference. Include
 * all data names,code and state defination which can be used by livenet 
 * interface.
 * 
 */

public class LivenetStat {

    /**
     * Stream states run from -1 for unknown up to 5.
     */
    class L6_STREAM_STAT {

        int L6_STREAM_UNKNOW = -1;

        int L6_STREAM_PLAY = 0;

        int L6_STREAM_IDLE = 1;

        int L6_STREAM_STOP = 2;

        int L6_STREAM_PUSH_LAG = 3;

        int L6_STREAM_RECONNECT = 4;

        int L6_STREAM_INFO = 5;

    }

    /**
     * Play codes run from 0 to 10 and cover start and stop phases, seek phases and PCM callback
     * on/off.
     */
    class L6_PLAY_STAT {

        int L6_PLAY_UNKNOW = 0;

        int L6_PLAY_STARTING = 1;

        int L6_PLAY_STARTED = 2;

        int L6_PLAY_IDLE = 3;

        int L6_PLAY_DOWORK = 4;

        int L6_PLAY_STOPING = 5;

        int L6_PLAY_STOPED = 6;

        int L6_SEEK_STARTING = 7;

        int L6_SEEK_STARTED = 8;

        int L6_PCM_CALLBACK_ON = 9;

        int L6_PCM_CALLBACK_OFF = 10;

    }

    /**
     * Stream type codes start at 1, not 0, and run to 10.
     */
    class L6_STREAM_TYPE {

        int L6_STREAM_TYPE_HCDN = 1;

        int L6_STREAM_TYPE_CDN = 2;

        int L6_STREAM_TYPE_REALTIME_RTMP = 3;

        int L6_STREAM_TYPE_REALTIME_HTTP = 4;

        int L6_STREAM_TYPE_HCDN_TS = 5;

        int L6_STREAM_TYPE_CDN_TS = 6;

        int L6_STREAM_TYPE_REALTIME_HTTP_TS = 7;

        int L6_STREAM_TYPE_RTC_TS = 8;

        int L6_STREAM_TYPE_RTC_RAW_DATA = 9;

        int L6_STREAM_TYPE_RTC_FLV = 10;

    }

    class L6_SEEK_TYPE {
        int L6_SEEK_TYPE_NORMAL = 0;

        int L6_SEEK_TYPE_BACKFRONT = 1;
    }

    class L6_BLOCK_CMP_STAT {

        int L6_BLCMP_ST_NOT_FINISH = 0;

        int L6_BLCMP_ST_FINISH = 1;

    }

    class L6_BLOCK_NOTIFY_STAT {

        int L6_BLOCK_NOTIFY_CONTINUE = 0;

        int L6_BLOCK_NOTIFY_NOT_CONTINUE = 1;
    }

    class L6_NOTIFY_STAT {

        int L6_NOTIFY_INFORMATION = 0;

        int L6_NOTIFY_WARNING = 1;

        int L6_NOTIFY_ERROR = 2;
    }

    /**
     * Codes run from 0 to 5, with the audio kinds first and the video kinds after.
     */
    class CL6_RTC_DATA_TYPE {

        int L6_RTC_DATA_Header_Audio = 0;

        int L6_RTC_DATA_PCM_Audio = 0x0001;

        int L6_RTC_DATA_Encode_OPUS_Audio = 0x0002;

        int L6_RTC_DATA_Header_Video = 0x0003;

        int L6_RTC_DATA_Encode_H264_Video = 0x0004;

        int L6_RTC_DATA_Encode_H265_Video = 0x0005;

    }

}
