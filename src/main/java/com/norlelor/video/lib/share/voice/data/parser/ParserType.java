/*
 * Three list kinds that a value of this type can name.
 */
package com.norlelor.video.lib.share.voice.data.parser;

public enum  ParserType {
    COMPOSITE_LIST,
    VIDEO_RECOMMEND_LIST,
    LIVE_PLAYBACK_LIST,
}
