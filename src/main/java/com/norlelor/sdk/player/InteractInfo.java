package com.norlelor.sdk.player;

/**
 * Interactive-video information the player reports for a media: whether it is on, its type and
 * the script url.
 */
public class InteractInfo {
    private boolean enable;
    private int type;
    private String url;

    public InteractInfo(boolean enable, int type, String url) {
        this.enable = enable;
        this.type = type;
        this.url = url;
    }

    public boolean getEnable() {
        return enable;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
