package com.norlelor.video.app.epg.ui.search.dvbvoice;

/**
 * The type of the VoiceBarData
 */
public enum VoiceBarDataType {
    /**
     * DEFAULT is the initial type a VoiceBarData holds before its constructor runs.
     */
    HOT, SUGGEST, RESULT, SCROLL_TO_RIGHT, SCROLL_TO_LEFT, REGISTER_PAGE, DEFAULT;
}
