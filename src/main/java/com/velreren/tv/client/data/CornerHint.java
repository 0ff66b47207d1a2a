package com.velreren.tv.client.data;

/**
 * tips for the bottom corner of a video.
 */
public final class CornerHint {
    /**
     * These are distinct codes, not bit flags: HINT_1080P is 3, which equals HINT_720P |
     * HINT_H265, so values must never be combined with OR.
     */
    public static final int HINT_NO = 0; // no tips.
    public static final int HINT_720P = 0x00000001; // 720P.
    public static final int HINT_H265 = 0x00000002; // H265.
    public static final int HINT_1080P = 0x00000003; // 1080P.
    public static final int HINT_DOLBY = 0x00000004; // Dolby.
    public static final int HINT_3D = 0x00000005; // 3D.
    public static final int HINT_4K = 0x00000006; // 4K.
    public static final int HINT_VIP = 0x00000007; // VIP.
    public static final int HINT_EXCLUSIVE = 0x00000008; // Exclusive.
}
