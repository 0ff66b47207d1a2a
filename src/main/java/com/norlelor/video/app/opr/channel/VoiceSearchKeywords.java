/*
 * Holds shared static constants: a list of sample voice phrases that the static block fills once
 * when the class loads, and seven type-label strings that the same block assigns.
 */
package com.norlelor.video.app.opr.channel;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchKeywords {
    /**
     * Mutable and shared by all code that reads it. The static block adds seven entries, so
     * callers see them from their first access to the class.
     */
    public static final List<String> phrases = new ArrayList<String>();

    public static String vodType;
    public static String starType;
    public static String liveType;
    public static String windowType;
    public static String channelType;
    public static String playbackType;
    public static String programmeType;


    static {
        phrases.add("我想看直播");
        phrases.add("打开节目回看");
        phrases.add("打开我的回看");
        phrases.add("播放中央一台");
        phrases.add("我想看芒果台");
        phrases.add("播放江苏卫视");
        phrases.add("浙江卫视");
        vodType = "vod";
        starType = "star";
        liveType = "live";
        windowType = "window";
        channelType = "channel";
        playbackType = "playback";
        programmeType = "programme";
    }
}
