package com.norvabex.player.mcto;

/**
 * 已获取的音频元.回调OnGotAudioData时使用.
 */
public class MctoPlayerAudioMeta {
    public double   decode_pts = -1;  //[in]decode_pts    解码pts
    public double   clock_pts = -1;   //[in]clock_pts 当前时钟pts
}
