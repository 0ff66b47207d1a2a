/*
 * Wraps an integer code that is set once at construction.
 */
package com.norlelor.video.app.epg.ui.bgplay.event;

public class BgPlayEventCode {
	
    private int code = -1;

    public BgPlayEventCode(int code) {
        this.code = code;
    }
}
