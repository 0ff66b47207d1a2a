package com.norlelor.danmaku.danmaku.model;

/**
 * A punchline danmaku: a line with a logo (image or icon), drawn over a mask filled from its mask
 * colours, at half speed.
 */
public class PunchlineDanmaku extends BaseDanmaku {
    public String imageUrl;
    public String iconUrl;
    public String textColor;
    public String bgColor;
    public boolean shown;
    private int[] maskColors;

    public int[] getMaskColors() {
        return maskColors;
    }

    public void setMaskColors(int[] maskColors) {
        this.maskColors = maskColors;
    }
}
