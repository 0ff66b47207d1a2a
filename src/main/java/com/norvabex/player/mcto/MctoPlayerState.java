/*
 * Two independent groups of integer codes, PS_ values for the player's lifecycle state and CS_
 * values for the control command. Each non-zero value is a distinct power of two, with 0x0004
 * unused in the PS_ group, so codes within a group can be combined with bitwise OR and tested with
 * AND; Idle and CS_Idle are zero.
 */
package com.norvabex.player.mcto;

/**
 * 播放器状态.
 */
public final class MctoPlayerState {
    public static final int Idle = 0x0000;
    public static final int PS_Initialized = 0x0001;   //已初始化
    public static final int PS_Preparing = 0x0002;     //加载中
    public static final int PS_PlayingAd = 0x0008;     //正在播ad
    public static final int PS_PlayingMovie = 0x0010;  //正在播正片 movie
    public static final int PS_PlayEnd = 0x0020;       //播放结束
    public static final int PS_PlayError = 0x0040;     //发生错误
    public static final int PS_PlayFinish = 0x0080;    //完全结束

    public static final int CS_Idle = 0x0000;
    public static final int CS_Play = 0x0001;           //播放
    public static final int CS_PAUSE = 0x0002;          //暂停
    public static final int CS_STOP = 0x0004;           //停止
}
