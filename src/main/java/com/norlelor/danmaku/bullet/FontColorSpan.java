package com.norlelor.danmaku.bullet;

/**
 * Text colour applied to the characters from startIndex to endIndex.
 */
public class FontColorSpan {
	int color;
	int startIndex;
	int endIndex;

	public FontColorSpan(int color, int startIndex, int endIndex) {
		this.color = color;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}
