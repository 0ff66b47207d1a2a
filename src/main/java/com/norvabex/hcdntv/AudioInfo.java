/*
 * Holds one audio track's data: its language code, size, id, load state, a track-language
 * descriptor and a list of fragments, each with an index, size and url.
 */
package com.norvabex.hcdntv;

import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;

import java.util.ArrayList;
import java.util.List;

public class AudioInfo {
    public java.util.List<Object> segments = new java.util.ArrayList<Object>();
    public int language = -1;
    /**
     * -1 marks a size that is not yet known.
     */
    public long fileSize = -1;
    public String audioId = "";
    public List<AudioFragment> fragments = new ArrayList<>();
    public int loadState = 0;
    public MctoPlayerAudioTrackLanguage trackLanguage = new MctoPlayerAudioTrackLanguage();

    public static class AudioFragment {
        public AudioFragment(int index, int size, String url) {
            this.index = index;
            this.size = size;
            this.url = url;
        }
        
        public int index;
        public int size;
        public String url;
    }
}
