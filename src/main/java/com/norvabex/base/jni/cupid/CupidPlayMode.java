/*
 * Integer codes for which player does the decoding: 0 unknown, 1 core, 2 system, 3 partner; no
 * state.
 */
package com.norvabex.base.jni.cupid;

public class CupidPlayMode {
    /**
     * 未分选解码器
     */
    public static final int PLAY_MODE_UNKNOWN = 0;

    /**
     * 内核播放器
     */
    public static final int PLAY_MODE_CORE_PLAYER = 1;
    /**
     * 系统播放器
     */
    public static final int PLAY_MODE_SYSTEM_PLAYER = 2;
    /**
     * 合作方播放器
     */
    public static final int PLAY_MODE_COOPER_PLAYER = 3;
}
