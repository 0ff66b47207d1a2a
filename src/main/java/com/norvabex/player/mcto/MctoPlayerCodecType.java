package com.norvabex.player.mcto;

/**
 * 编解码类型.
 */
public final class MctoPlayerCodecType {
    public static final int Software = 0;// 软解
    public static final int SystemPlayer = 1;// 系统播放器
    public static final int ACC_By_SDK = 2;// 硬解 SDK
    public static final int ACC_By_StageFright = 3;// 硬解 Android.Stagefright
    public static final int ACC_By_MediaCodec = 4;// 硬解 Android.MediaCodec
    public static final int ACC_By_MediaCodecEGL = 5;// 硬解 Android.MediaCodec EGL
    public static final int Online_SystemPlayer = 6;// 系统在线播放器
}
