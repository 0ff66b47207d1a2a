package com.norlelor.danmaku.danmaku.model;

/**
 * A system danmaku (a notice of the player): an icon or image before the text, an optional action
 * button ("add" or "ok" with its text) or tail (a hint and an arrow), and its own colours.
 */
public class ExtendedDanmaku extends BaseDanmaku {
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String iconUrl;
    public String tailHint;
    public String textColor;
    public String bgColor;
    public boolean shown;
    public boolean iconOnly;
    public boolean tail;
    public boolean addAction;
    public String actionText;

    /**
     * Only the icon shows, without text or background.
     */
    public boolean isIconOnly() {
        return iconOnly;
    }

    public boolean hasAction() {
        return actionText != null && !actionText.isEmpty();
    }

    public boolean isAddAction() {
        return addAction;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean hasTail() {
        return tail;
    }
}
