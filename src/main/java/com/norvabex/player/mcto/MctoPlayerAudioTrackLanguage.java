/*
 * Identifies an audio track by language, type and channel type, with extension text, an id and a
 * level carried as extra data. equals compares only lang, type and channel_type; clear resets all
 * six fields to their initial values, and valueOf copies all six from another instance.
 */
package com.norvabex.player.mcto;

/**
 * 音频语言轨道.用于区别不同音频.
 */
public class MctoPlayerAudioTrackLanguage {
    public int      lang = 0;                            //语言ID
    public int      type = 0;                            //类型
    public int      channel_type = 2;                    //声道类型
    public String   extend_info = "";                    //扩展信息
    public String   audioID = "in_video";                //音频ID
    public int      audioLevelID = 300;                 //音频等级ID

    public MctoPlayerAudioTrackLanguage() {}
    /**
     * Tracks that differ only in extend_info, audioID or audioLevelID compare as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MctoPlayerAudioTrackLanguage))
            return false;
        MctoPlayerAudioTrackLanguage other = (MctoPlayerAudioTrackLanguage) obj;
        if (lang != other.lang || type != other.type
                || channel_type != other.channel_type)
            return false;
        return true;
    }

    public void clear() {
        this.lang = 0;
        this.type = 0;
        this.channel_type = 2;
        this.extend_info = "";

        this.audioID = "in_video";
        this.audioLevelID = 300;
    }

    /**
     * Copies in place; a null source leaves this object unchanged.
     */
    public void valueOf(MctoPlayerAudioTrackLanguage src)
    {
        if (src != null)
        {
            this.lang = src.lang;
            this.type = src.type;
            this.channel_type = src.channel_type;
            this.extend_info = src.extend_info;

            this.audioID = src.audioID;
            this.audioLevelID = src.audioLevelID;
        }
    }

    /**
     * audioID and audioLevelID keep their field defaults, in_video and 300.
     */
    public MctoPlayerAudioTrackLanguage(int lang, int type, int channel_type, String extend_info) {
        this.lang = lang;
        this.type = type;
        this.channel_type = channel_type;
        this.extend_info = extend_info;
    }
}
