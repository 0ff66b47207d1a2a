/*
 * Optional bitstream, audio track and subtitle choice; Prepare copies these into its PlayerState
 * only when the whole setting is non-null.
 */
package com.norvabex.player.mcto;

/**
 * 播放器音画设置. 配置播放器码率/音轨/字幕.
 */
public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream        bitstream = null;           //码率
    public MctoPlayerAudioTrackLanguage audiotrack_lang = null;     //音轨
    public int                          subtitle_lang = 0;          //字幕
}
