/*
 * Holds five int settings for a tips popup: background, colour, max number, size and Y offset.
 * They are set through chained setters that each return this and read back through matching
 * getters; a value never set reads as 0.
 */
package com.norlelor.video.widget.episode;

public class PopWindowParams {

    private int mTipsBgResId, mTipsTextColor, mTipsMaxTextNum, mTipsTextSize, mOffsetY;

    public PopWindowParams setBg(int bg) {
        mTipsBgResId = bg;
        return this;
    }

    public PopWindowParams setColor(int color) {
        mTipsTextColor = color;
        return this;
    }

    public PopWindowParams setMaxNum(int maxNum) {
        mTipsMaxTextNum = maxNum;
        return this;
    }

    public PopWindowParams setSize(int size) {
        mTipsTextSize = size;
        return this;
    }

    public PopWindowParams setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    public int getBg() {
        return mTipsBgResId;
    }

    public int getColor() {
        return mTipsTextColor;
    }

    public int getMaxNum() {
        return mTipsMaxTextNum;
    }

    public int getSize() {
        return mTipsTextSize;
    }

    public int getOffsetY() {
        return mOffsetY;
    }
}
