/*
 * Integer state codes that a demuxer reports. The numbers are not contiguous (1 to 7, then 11, 22
 * and 111), so compare them by name and never use them as a range or an array index.
 */
package com.tortevik.decoder.localserver;

public final class DemuxerState {
    /**
     * 数据初始化准备完毕
     */
    public static final int READY = 1;

    /**
     * Demuxer从start状态开始解析数据。这个状态一般持续到正查播放。也就是在这个状态下Demuxer会持续报解析进度。
     * <p>
     * 注意，当播放不正常的时候，Demuxer会发送 stuck on/off状态通知，在on-off之间会有一个 STUCK状态。
     */
    public static final int START = 2;

    /**
     * 播放不顺畅或者卡住了。
     */
    public static final int STUCK_ON = 3;
    public static final int STUCK_OFF = 4;
    public static final int SPLICE_FAIL = 5;
    public static final int STOP = 6;
    public static final int ERROR = 7;
    public static final int PREPARED_PLAY = 22;
    public static final int GET_W_H = 11;
    public static final int DRM_READY = 111;

}
