package com.norvabex.player.mctoplayer;

import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;

/**
 * The native media player's audio/video setting: bitstream, audio track and subtitle language.
 */
public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream bitstream = null;
    public MctoPlayerAudioTrackLanguage audiotrack_lang = null;
    public int subtitle_lang = 0;
}
