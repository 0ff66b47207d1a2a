package com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam;

/**
 * An image of an interactive block's UI: its id and url (relative to the script's folder when not absolute).
 */
public class InteractUIParamImgs {
    private String mId;
    private String mUrl;

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(final String url) {
        this.mUrl = url;
    }
}
