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
    public String borderColor;
    /**
     * Raised by the sender when the action button's state changes; the style then draws it anew.
     */
    public int version;
    /**
     * The drawn icon's size and the click area's x, kept for hit tests.
     */
    public int iconWidth;
    public int iconHeight;
    public int clickX;
    private boolean imageLoaded;
    private CanvasTarget<?> canvas;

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

    public boolean hasIcon() {
        return iconUrl != null && !iconUrl.isEmpty();
    }

    public int getVersion() {
        return version;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }

    /**
     * The target the danmaku was last drawn on.
     */
    public void bindCanvas(CanvasTarget<?> canvas) {
        this.canvas = canvas;
    }
}
