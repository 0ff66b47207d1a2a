/*
 * Holds one batch of danmaku display settings: levels for transparency, font size, speed and
 * density, a keyword list, and blocking flags, plus a bit mask fixed at construction that says
 * which of these settings the batch carries. A reader tests each bit with hasType before using the
 * matching value. Fields with no setter keep Java defaults: false for the flags and null for the
 * keyword list.
 */
package com.renberia.sdk.displayconfig;

import java.util.List;

public class DanmakuSettings {


    private int transparency;// 透明度

    private int fontSize; //字号

    private int speed; //速度

    /**
     * Bit mask of the setting codes this object carries; only the constructor sets it.
     */
    private int typeMask;

    private boolean blockScrolling;// 禁止滚动

    private boolean blockColours;// 禁止彩色

    private boolean blockSubtitleArea; // 字幕保护区

    private boolean blockImageEmoji; // 屏蔽图片表情

    private boolean blockSystem; // 屏蔽系统弹幕

    private List<String> keywords; // 屏蔽的关键字

    private int density; // 密度

    private boolean blockFixed;//禁止固定弹幕



    public DanmakuSettings(int typeMask) {
        this.typeMask = typeMask;
    }

    /**
     * True only when every bit of type is set in the mask, so a combined code such as 3 needs both
     * 1 and 2. With mask 16383, which covers bits 1 through 8192, any single code in that range
     * passes, and 0 always passes.
     */
    public boolean hasType(int type) {
        return (this.typeMask & type) == type;
    }

    public void setReserved(boolean reserved) {

    }

    public int getDensity() {
        return density;
    }

    public int getFontSize() {
        return fontSize;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTransparency() {
        return transparency;
    }

    public boolean isBlockScrolling() {
        return blockScrolling;
    }

    public boolean isBlockColours() {
        return blockColours;
    }

    public boolean isBlockSubtitleArea() {
        return blockSubtitleArea;
    }

    public boolean isBlockImageEmoji() {
        return blockImageEmoji;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setBlockColours(boolean blockColours) {
        this.blockColours = blockColours;
    }

    public void setBlockSubtitleArea(boolean blockSubtitleArea) {
        this.blockSubtitleArea = blockSubtitleArea;
    }

    public void setBlockImageEmoji(boolean blockImageEmoji) {
        this.blockImageEmoji = blockImageEmoji;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public boolean isBlockSystem() {
        return blockSystem;
    }

    public boolean isBlockFixed() {
        return blockFixed;
    }
}
