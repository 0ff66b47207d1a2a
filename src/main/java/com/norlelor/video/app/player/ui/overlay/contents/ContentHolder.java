package com.norlelor.video.app.player.ui.overlay.contents;

/**
 * A holder class for content instances.
 */
public class ContentHolder {
    /**
     * The tag and type are fixed at construction and have no setters.
     */
    private String tag;
    private int type;
    private WaterFallContentView<?, ?> content;

    /**
     * Never changed in this class. It always reads false and is used only in toString.
     */
    private boolean visible = false;

    /**
     * Constructor.
     *
     * @param tag the tag of the content item.
     * @param type the type of the item.
     * @param content the content instance.
     */
    public ContentHolder(String tag, int type, WaterFallContentView<?, ?> content) {
        this.content = content;
        this.tag = tag;
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public WaterFallContentView<?, ?> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ContentHolder{" +
                "tag='" + tag + '\'' +
                ", type=" + type +
                ", visible=" + visible +
                ", content=" + content +
                '}';
    }
}
