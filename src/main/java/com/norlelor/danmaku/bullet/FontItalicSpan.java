/*
 * Records an italic angle for the character range between startIndex and endIndex.
 */
package com.norlelor.danmaku.bullet;

public class FontItalicSpan {
    float angle;
    int endIndex;
    int startIndex;

    public FontItalicSpan(float angle, int startIndex, int endIndex) {
        this.angle = angle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
