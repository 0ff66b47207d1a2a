package com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam;

/**
 * A text of an interactive block's UI (its title): its id and text.
 */
public class InteractUIParamMetas {
    private String mId;
    private String mText;

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        this.mText = text;
    }
}
