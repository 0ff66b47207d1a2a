package com.norlelor.video.lib.share.sdk.player.ui;

/**
 * A menu content with its tag (the title shown for it) and type.
 */
public class ContentHolder {
    private final String tag;
    private final int type;
    private final ContentPanel<?, ?> content;

    public ContentHolder(String tag, int type, ContentPanel<?, ?> content) {
        this.tag = tag;
        this.type = type;
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public ContentPanel<?, ?> getContent() {
        return content;
    }
}
