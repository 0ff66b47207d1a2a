/*
 * Mutable holder describing one chunk of audio data for OnGotAudioData: raw bytes with their size,
 * sample rate, channel and bit depth, zero or null by default.
 */
package com.norvabex.player.mcto;

/**
 * 音频格式.回调OnGotAudioData时的参数类型.
 */
public class MctoPlayerAudioFormat {
    public int      type = 0;                    //[in]类型
    public byte []  data = null;                 //[in]数据
    public int      size = 0;                   //[in]大小
    public int      sample_rate = 0;            //[in]采样频率
    public int      channel = 0;                //[in]声道
    public int      bits_per_sample = 0;        //[in]采样bit位

}
